/*
 * Holds a point as two required doubles, lon as field 1 and lat as field 2, and moves it through
 * protostuff. mergeFrom reads fields until readFieldNumber gives 0 and passes unknown numbers to
 * the input. writeTo checks and writes the fields in number order and throws on the first missing
 * one. The class is its own schema through one shared DEFAULT_INSTANCE, which GeoPolygonProto uses
 * for each vertex, and Java serialization reuses it through GraphIOUtil.
 */
package com.tt.taxi.proto.common.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A point in degrees. The constructor takes longitude first, as the fields are numbered.
 */
public final class GeoPointProto implements Externalizable, Message<GeoPointProto>, Schema<GeoPointProto>
{

    public static Schema<GeoPointProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GeoPointProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GeoPointProto DEFAULT_INSTANCE = new GeoPointProto();

    /**
     * Both coordinates are boxed so that null can mean "not set"; isInitialized and writeTo
     * require both.
     */
    private Double lon;
    private Double lat;

    public GeoPointProto()
    {

    }

    /**
     * Both parameters are Double, so passing lat and lon in the wrong order still compiles; the
     * first argument is always stored as lon.
     */
    public GeoPointProto(
        Double lon,
        Double lat
    )
    {
        this.lon = lon;
        this.lat = lat;
    }

    // getters and setters

    // lon

    public Double getLon()
    {
        return lon;
    }

    public void setLon(Double lon)
    {
        this.lon = lon;
    }

    // lat

    public Double getLat()
    {
        return lat;
    }

    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GeoPointProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GeoPointProto newMessage()
    {
        return new GeoPointProto();
    }

    public Class<GeoPointProto> typeClass()
    {
        return GeoPointProto.class;
    }

    public String messageName()
    {
        return GeoPointProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GeoPointProto.class.getName();
    }

    public boolean isInitialized(GeoPointProto message)
    {
        return
            message.lon != null
            && message.lat != null;
    }

    public void mergeFrom(Input input, GeoPointProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each coordinate keeps the last value read if its field number repeats in the
                    // input.
                    message.lon = input.readDouble();
                    break;
                case 2:
                    message.lat = input.readDouble();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GeoPointProto message) throws IOException
    {
        // lon is checked and written before lat is checked, so for a point with lon set and lat
        // null, field 1 is already in the output when the exception is thrown.
        if(message.lon == null)
            throw new UninitializedMessageException(message);
        output.writeDouble(1, message.lon, false);

        if(message.lat == null)
            throw new UninitializedMessageException(message);
        output.writeDouble(2, message.lat, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "lon";
            case 2: return "lat";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "lon" gives 1, "lat" gives 2, and any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("lon", 1);
        __fieldMap.put("lat", 2);
    }

}
