/*
 * Builds an Address from an operator address message, keeping its id as text plus street and house
 * number, passing null in the positions the order-point converter fills with city, porch and
 * place, and copying coordinates when present.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.operator.desc.AddressProto;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.Address;

public class AddressFromAddressProtoConverter implements Converter<AddressProto, Address> {
    @Override
    public Address convert(AddressProto object) {
        assert object != null;

        Address addr = new Address(object.getId().toString(), null,
                object.getStreet(),
                object.getHouseNum(),null, null);

        // The coords getter is called again for each field; lat and lon stay unset when no
        // coordinates were sent.
        if(object.getCoords() != null) {
            addr.lat = object.getCoords().getLat();
            addr.lon = object.getCoords().getLon();
        }

        return addr;
    }
}
