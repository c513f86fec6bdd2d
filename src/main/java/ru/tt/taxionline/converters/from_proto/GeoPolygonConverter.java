/*
 * Turns a polygon message into a Polygon whose vertex array mirrors the message's vertex list
 * index for index.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.common.desc.GeoPointProto;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;

import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.geo.Polygon;

public class GeoPolygonConverter implements Converter<GeoPolygonProto, Polygon> {
    @Override
    public Polygon convert(GeoPolygonProto object) {
        assert object != null;

        return new Polygon(convertPoints(object.getVerticesList()));
    }

    private Polygon.Point[] convertPoints(List<GeoPointProto> verticesList) {
        // The list must be non-null; an empty list yields a zero-length point array.
        assert verticesList != null;
        Polygon.Point[] points = new Polygon.Point[verticesList.size()];
        // Index i of the array holds vertex i, so vertex order is preserved; a three-vertex
        // triangle becomes a three-element array.
        for (int i = 0; i < points.length; i++)
            points[i] = convertPoint( verticesList.get(i));
        return points;
    }

    private Polygon.Point convertPoint(GeoPointProto geoPointProto) {
        // Only latitude and longitude are copied, into a fresh point for each vertex.
        Polygon.Point point = new Polygon.Point();
        point.latitude = geoPointProto.getLat();
        point.longitude = geoPointProto.getLon();
        return point;
    }
}
