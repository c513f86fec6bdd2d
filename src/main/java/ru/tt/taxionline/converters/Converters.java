/*
 * Keeps a registry of converters from protocol message classes to model classes and dispatches
 * conversions through it. The single instance is built eagerly and fills the registry in its
 * constructor, so every pair is present before getInstance can return it. convert looks up a
 * converter by the object's runtime class and the requested destination class, then delegates to
 * it. Lookup is by exact class, so a subclass of a registered source finds nothing.
 */
package ru.tt.taxionline.converters;

import com.tt.core.proto.messages.desc.ContactDescProto;
import com.tt.core.proto.messages.desc.MessageDescProto;
import com.tt.taxi.proto.common.desc.ClientTariffProto;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;
import com.tt.taxi.proto.driver.DoneOrderProto;
import com.tt.taxi.proto.driver.DriverShiftProto;
import com.tt.taxi.proto.driver.DriverTariffInfoProto;
import com.tt.taxi.proto.driver.GetAccountRsProto;
import com.tt.taxi.proto.driver.GetProfileRsProto;
import com.tt.taxi.proto.driver.desc.OrderProto;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.util.Hashtable;
import java.util.Map;

import ru.tt.taxionline.converters.from_proto.AddressConverter;
import ru.tt.taxionline.converters.from_proto.AddressFromAddressProtoConverter;
import ru.tt.taxionline.converters.from_proto.BalanceConverter;
import ru.tt.taxionline.converters.from_proto.ChatMessageConverter;
import ru.tt.taxionline.converters.from_proto.ContactConverter;
import ru.tt.taxionline.converters.from_proto.DoneOrderConverter;
import ru.tt.taxionline.converters.from_proto.DriverProfileConverter;
import ru.tt.taxionline.converters.from_proto.DriverSessionConverter;
import ru.tt.taxionline.converters.from_proto.DriverTariffConverter;
import ru.tt.taxionline.converters.from_proto.GeoPolygonConverter;
import ru.tt.taxionline.converters.from_proto.OrderConverter;
import ru.tt.taxionline.converters.from_proto.TariffConverter;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.model.DriverSession;
import ru.tt.taxionline.model.DriverTariff;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.model.accounting.OrderOperation;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.model.geo.Polygon;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;

public class Converters {

    /**
     * Created at class load; the constructor registers every converter, so no lazy setup or
     * locking is needed later.
     */
    private static Converters instance = new Converters();
    /**
     * Two-level index: source class to (destination class to converter). Hashtable makes single
     * get and put calls synchronized.
     */
    private Map<Class<?>, Map<Class<?>, Converter<?, ?>>> converters = new Hashtable<Class<?>, Map<Class<?>, Converter<?, ?>>>();

    private Converters() {
        registerConverters();
    }

    /**
     * Null input yields null without any lookup. For convert(orderProto, Order.class) the lookup
     * goes OrderProto.class, then Order.class, to OrderConverter. With no registered pair the
     * converter is null and the call ends in an exception, from the assert when enabled or from
     * the convert call otherwise.
     */
    @SuppressWarnings("unchecked")
    public <TSource, TDestination> TDestination convert(TSource object,
                                                        Class<TDestination> destinationClass) {
        TDestination result;
        if (object == null) result = null;
        else {
            Converter<TSource, TDestination> converter = (Converter<TSource, TDestination>) getConverter(object.getClass(), destinationClass);
            assert converter != null;
            result = converter.convert(object);
        }
        return result;
    }

    /**
     * Returns null if either the source class or the destination class under it is missing; the
     * cast is unchecked because the map stores wildcard types.
     */
    @SuppressWarnings("unchecked")
    public <S, D> Converter<S, D> getConverter(Class<S> sourceClass, Class<D> destClass) {
        Map<Class<?>, Converter<?, ?>> convertersForSourceClass = converters.get(sourceClass);
        return convertersForSourceClass == null ? null : (Converter<S, D>) convertersForSourceClass.get(destClass);
    }

    /**
     * Address has two entries, one from OrderProto.Point and one from AddressProto; the source
     * object's class picks the converter.
     */
    private void registerConverters() {
        register(OrderProto.class, Order.class, new OrderConverter());
        register(OrderProto.Point.class, Address.class, new AddressConverter());
        register(ClientTariffProto.class, ServerTariff.class, new TariffConverter());
        register(DriverTariffInfoProto.class, DriverTariff.class, new DriverTariffConverter());
        register(GeoPolygonProto.class, Polygon.class, new GeoPolygonConverter());
        register(DriverShiftProto.class, DriverSession.class, new DriverSessionConverter());
        register(DoneOrderProto.class, OrderOperation.class, new DoneOrderConverter());
        register(GetAccountRsProto.class, Balance.class, new BalanceConverter());
        register(ContactDescProto.class, Contact.class, new ContactConverter());
        register(MessageDescProto.class, ChatMessage.class, new ChatMessageConverter());
        register(GetProfileRsProto.class, DriverProfile.class, new DriverProfileConverter());
        register(AddressProto.class, Address.class, new AddressFromAddressProtoConverter());
    }

    /**
     * Creates the inner map the first time a source class is seen; registering the same source and
     * destination pair again replaces the earlier converter.
     */
    private void register(Class<?> sourceClass, Class<?> destClass, Converter<?, ?> converter) {
        Map<Class<?>, Converter<?, ?>> convertersForSourceClass = converters.get(sourceClass);
        if (convertersForSourceClass == null) {
            convertersForSourceClass = new Hashtable<Class<?>, Converter<?, ?>>();
            converters.put(sourceClass, convertersForSourceClass);
        }
        convertersForSourceClass.put(destClass, converter);
    }

    /**
     * Every caller shares this one registry.
     */
    public static Converters getInstance() {
        return instance;
    }
}
