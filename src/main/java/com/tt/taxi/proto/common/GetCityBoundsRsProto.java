/*
 * Carries one required embedded message, bounds, as field 1, and encodes and decodes it with
 * GeoPolygonProto's schema. mergeFrom reads until readFieldNumber gives 0 and merges each field 1
 * into the current polygon; any other number goes to the input's unknown-field handler. writeTo
 * throws when bounds is null. The class is its own schema through one shared DEFAULT_INSTANCE, and
 * Java serialization goes through GraphIOUtil with that schema.
 */
package com.tt.taxi.proto.common;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Response of tt.taxi.common.GetCityBounds.
 */
public final class GetCityBoundsRsProto implements Externalizable, Message<GetCityBoundsRsProto>, Schema<GetCityBoundsRsProto>
{

    public static Schema<GetCityBoundsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCityBoundsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetCityBoundsRsProto DEFAULT_INSTANCE = new GetCityBoundsRsProto();

    /**
     * Required: isInitialized and writeTo both reject null, but a polygon with zero vertices is
     * accepted.
     */
    private GeoPolygonProto bounds;

    public GetCityBoundsRsProto()
    {

    }

    public GetCityBoundsRsProto(
        GeoPolygonProto bounds
    )
    {
        this.bounds = bounds;
    }

    // getters and setters

    // bounds

    public GeoPolygonProto getBounds()
    {
        return bounds;
    }

    public void setBounds(GeoPolygonProto bounds)
    {
        this.bounds = bounds;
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

    public Schema<GetCityBoundsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCityBoundsRsProto newMessage()
    {
        return new GetCityBoundsRsProto();
    }

    public Class<GetCityBoundsRsProto> typeClass()
    {
        return GetCityBoundsRsProto.class;
    }

    public String messageName()
    {
        return GetCityBoundsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCityBoundsRsProto.class.getName();
    }

    public boolean isInitialized(GetCityBoundsRsProto message)
    {
        return
            message.bounds != null;
    }

    public void mergeFrom(Input input, GetCityBoundsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // mergeObject merges into the polygon already held instead of replacing it,
                    // and GeoPolygonProto's mergeFrom appends each vertex. Reading 4 vertices into
                    // a message that already holds 3 leaves 7, and a field 1 repeated in one input
                    // merges the same way.
                    message.bounds = input.mergeObject(message.bounds, GeoPolygonProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetCityBoundsRsProto message) throws IOException
    {
        // Checked before any write, so a missing polygon leaves the output untouched.
        if(message.bounds == null)
            throw new UninitializedMessageException(message);
        // Nested write: the polygon's vertices go out inside field 1 through GeoPolygonProto's
        // schema, and each vertex through GeoPointProto's.
        output.writeObject(1, message.bounds, GeoPolygonProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "bounds";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("bounds", 1);
    }

}
