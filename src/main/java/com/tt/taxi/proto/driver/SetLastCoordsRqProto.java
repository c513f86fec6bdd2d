/*
 * Carries a position report made of a required nested GeoPointProto plus optional accuracy, speed
 * and provider text; the class serves as its own protostuff schema through DEFAULT_INSTANCE. The
 * nested point is encoded and decoded by handing it to GeoPointProto.getSchema(), so its inner
 * layout is defined there. writeTo checks that coords is present before writing anything, and
 * isInitialized reports the same rule. mergeFrom reads whatever tags arrive until the end marker.
 * Java serialization goes through GraphIOUtil and so through these same two methods.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPointProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request of tt.taxi.driver.SetLastCoords.
 * provider is the name of a LocationData.Providers constant.
 */
public final class SetLastCoordsRqProto implements Externalizable, Message<SetLastCoordsRqProto>, Schema<SetLastCoordsRqProto>
{

    public static Schema<SetLastCoordsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetLastCoordsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SetLastCoordsRqProto DEFAULT_INSTANCE = new SetLastCoordsRqProto();

    /**
     * Required as field 1. The three fields below are optional and stay null unless they are set
     * or read.
     */
    private GeoPointProto coords;
    private Double accuracy;
    private Double speed;
    private String provider;

    public SetLastCoordsRqProto()
    {

    }

    /**
     * Sets only the point, which is enough for writeTo to succeed; the optional fields stay null
     * and are not written.
     */
    public SetLastCoordsRqProto(
        GeoPointProto coords
    )
    {
        this.coords = coords;
    }

    // getters and setters

    // coords

    public GeoPointProto getCoords()
    {
        return coords;
    }

    public void setCoords(GeoPointProto coords)
    {
        this.coords = coords;
    }

    // accuracy

    public Double getAccuracy()
    {
        return accuracy;
    }

    public void setAccuracy(Double accuracy)
    {
        this.accuracy = accuracy;
    }

    // speed

    public Double getSpeed()
    {
        return speed;
    }

    public void setSpeed(Double speed)
    {
        this.speed = speed;
    }

    // provider

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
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

    public Schema<SetLastCoordsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetLastCoordsRqProto newMessage()
    {
        return new SetLastCoordsRqProto();
    }

    public Class<SetLastCoordsRqProto> typeClass()
    {
        return SetLastCoordsRqProto.class;
    }

    public String messageName()
    {
        return SetLastCoordsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetLastCoordsRqProto.class.getName();
    }

    public boolean isInitialized(SetLastCoordsRqProto message)
    {
        return
            message.coords != null;
    }

    public void mergeFrom(Input input, SetLastCoordsRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Passes the current coords in, so when field 1 appears more than once the
                    // later bytes are merged into the same point rather than replacing it. On a
                    // fresh message coords is null, and the library creates a new point.
                    message.coords = input.mergeObject(message.coords, GeoPointProto.getSchema());
                    break;
                case 2:
                    // Accuracy and speed take whatever double is read; no range check is made
                    // here.
                    message.accuracy = input.readDouble();
                    break;
                case 3:
                    message.speed = input.readDouble();
                    break;
                case 4:
                    // Provider is taken as free text; nothing in this class checks it against a
                    // set of allowed names.
                    message.provider = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetLastCoordsRqProto message) throws IOException
    {
        // Checked first, so an incomplete message throws UninitializedMessageException before any
        // bytes are written.
        if(message.coords == null)
            throw new UninitializedMessageException(message);
        // The point is written as field 1 using GeoPointProto's own schema for its contents.
        output.writeObject(1, message.coords, GeoPointProto.getSchema(), false);

        // Each optional field is written only when it is non-null, so an accuracy of 0.0 is still
        // sent while a null one is left out.
        if(message.accuracy != null)
            output.writeDouble(2, message.accuracy, false);

        if(message.speed != null)
            output.writeDouble(3, message.speed, false);

        if(message.provider != null)
            output.writeString(4, message.provider, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "coords";
            case 2: return "accuracy";
            case 3: return "speed";
            case 4: return "provider";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "speed" maps to 3 and an unknown name maps to 0, which no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("coords", 1);
        __fieldMap.put("accuracy", 2);
        __fieldMap.put("speed", 3);
        __fieldMap.put("provider", 4);
    }

}
