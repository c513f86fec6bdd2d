/*
 * Carries a request with one optional 64-bit id and acts as its own protostuff schema through
 * DEFAULT_INSTANCE. Since the id may be absent, isInitialized always returns true and writeTo
 * writes field 1 only when the id is non-null. mergeFrom reads tags until 0, and Java
 * serialization goes through the same two methods via GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request of tt.taxi.driver.SetParkingPoint.
 * Without id the driver leaves the parking.
 */
public final class SetParkingPointRqProto implements Externalizable, Message<SetParkingPointRqProto>, Schema<SetParkingPointRqProto>
{

    public static Schema<SetParkingPointRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetParkingPointRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SetParkingPointRqProto DEFAULT_INSTANCE = new SetParkingPointRqProto();

    /**
     * Null and a set value travel differently: null sends no field 1 at all, while any set value,
     * 0 included, is sent.
     */
    private Long id;

    public SetParkingPointRqProto()
    {

    }

    // getters and setters

    // id

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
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

    public Schema<SetParkingPointRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetParkingPointRqProto newMessage()
    {
        return new SetParkingPointRqProto();
    }

    public Class<SetParkingPointRqProto> typeClass()
    {
        return SetParkingPointRqProto.class;
    }

    public String messageName()
    {
        return SetParkingPointRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetParkingPointRqProto.class.getName();
    }

    public boolean isInitialized(SetParkingPointRqProto message)
    {
        // No field is required, so a message with a null id still counts as complete.
        return true;
    }

    public void mergeFrom(Input input, SetParkingPointRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The last field 1 in the stream decides the id; other tags go to
                    // handleUnknownField.
                    message.id = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetParkingPointRqProto message) throws IOException
    {
        // No exception here for a null id, unlike messages that have a required field.
        if(message.id != null)
            output.writeInt64(1, message.id, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "id" returns 1, and an unknown name returns 0, the end-of-message tag.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
    }

}
