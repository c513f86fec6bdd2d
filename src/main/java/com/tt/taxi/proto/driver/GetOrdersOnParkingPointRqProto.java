/*
 * Wraps one required 64-bit parking point id and acts as its own protostuff schema. getSchema,
 * getDefaultInstance and cachedSchema return the single DEFAULT_INSTANCE. Its schema methods act
 * only on the message passed in, so it can encode and decode any instance. mergeFrom fills the
 * field from field 1, writeTo emits it, and GraphIOUtil wraps both for Java serialization. The id
 * is required, so writing an instance without it throws.
 */
package com.tt.taxi.proto.driver;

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
 * Request of tt.taxi.driver.GetOrdersOnParkingPoint.
 */
public final class GetOrdersOnParkingPointRqProto implements Externalizable, Message<GetOrdersOnParkingPointRqProto>, Schema<GetOrdersOnParkingPointRqProto>
{

    public static Schema<GetOrdersOnParkingPointRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetOrdersOnParkingPointRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetOrdersOnParkingPointRqProto DEFAULT_INSTANCE = new GetOrdersOnParkingPointRqProto();

    /**
     * Required field 1. Null until a constructor, setter or decode provides it.
     */
    private Long parkingPointID;

    /**
     * Public no-arg constructor, used by newMessage and needed when Java deserializes this
     * Externalizable.
     */
    public GetOrdersOnParkingPointRqProto()
    {

    }

    /**
     * Sets the required id at once, so the object can be written without a further setter call.
     */
    public GetOrdersOnParkingPointRqProto(
        Long parkingPointID
    )
    {
        this.parkingPointID = parkingPointID;
    }

    // getters and setters

    // parkingPointID

    public Long getParkingPointID()
    {
        return parkingPointID;
    }

    public void setParkingPointID(Long parkingPointID)
    {
        this.parkingPointID = parkingPointID;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message from the stream and merges it into this object, using
        // this object as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetOrdersOnParkingPointRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetOrdersOnParkingPointRqProto newMessage()
    {
        return new GetOrdersOnParkingPointRqProto();
    }

    public Class<GetOrdersOnParkingPointRqProto> typeClass()
    {
        return GetOrdersOnParkingPointRqProto.class;
    }

    public String messageName()
    {
        return GetOrdersOnParkingPointRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetOrdersOnParkingPointRqProto.class.getName();
    }

    public boolean isInitialized(GetOrdersOnParkingPointRqProto message)
    {
        // Fails for a fresh instance from newMessage and for any decoded input that lacks field 1.
        return
            message.parkingPointID != null;
    }

    public void mergeFrom(Input input, GetOrdersOnParkingPointRqProto message) throws IOException
    {
        // Runs until readFieldNumber returns 0 at the end of the message. A field 1 appearing
        // twice leaves the last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The long from readInt64 is boxed into the Long field.
                    message.parkingPointID = input.readInt64();
                    break;
                default:
                    // Other field numbers are handed to handleUnknownField and do not change this
                    // message.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetOrdersOnParkingPointRqProto message) throws IOException
    {
        // Throws before any output, so an instance without an id yields no partial message.
        if(message.parkingPointID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.parkingPointID, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "parkingPointID";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Case-sensitive lookup: "parkingPointID" gives 1, and a differently cased name such as
        // "parkingPointId" gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("parkingPointID", 1);
    }

}
