/*
 * Builds an app Address from an order point message: city, street, building, porch and place go
 * into the constructor, with a null first argument, and coordinates are copied afterwards when
 * present.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.common.desc.GeoPointProto;
import com.tt.taxi.proto.driver.desc.OrderProto;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.Address;

public class AddressConverter implements Converter<OrderProto.Point, Address> {
    @Override
    public Address convert(OrderProto.Point object) {
        assert object != null;

        Address addr = new Address(null, object.getCity(), object.getStreet(),
                object.getBuilding(), object.getPorch(), object.getPlace());

        // Coordinates are optional; when absent, lat and lon keep whatever values the Address
        // constructor gave them.
        GeoPointProto coords = object.getCoords();
        if(coords != null) {
            addr.lat = coords.getLat();
            addr.lon = coords.getLon();
        }

        return addr;
    }
}
