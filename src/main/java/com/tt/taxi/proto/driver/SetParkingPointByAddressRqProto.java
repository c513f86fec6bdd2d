/*
 * Carries a request with a single required 64-bit address id and acts as its own protostuff schema
 * through DEFAULT_INSTANCE. isInitialized and writeTo both enforce that the id is present, while
 * mergeFrom simply records field 1 whenever it appears and stops at tag 0. The Externalizable
 * methods send Java serialization through that same read and write path.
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
 * Request of tt.taxi.driver.SetParkingPointByAddress.
 */
public final class SetParkingPointByAddressRqProto implements Externalizable, Message<SetParkingPointByAddressRqProto>, Schema<SetParkingPointByAddressRqProto>
{

    public static Schema<SetParkingPointByAddressRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetParkingPointByAddressRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SetParkingPointByAddressRqProto DEFAULT_INSTANCE = new SetParkingPointByAddressRqProto();

    private Long addressId;

    public SetParkingPointByAddressRqProto()
    {

    }

    /**
     * Takes the one required value, so a message built this way can be written at once.
     */
    public SetParkingPointByAddressRqProto(
        Long addressId
    )
    {
        this.addressId = addressId;
    }

    // getters and setters

    // addressId

    public Long getAddressId()
    {
        return addressId;
    }

    public void setAddressId(Long addressId)
    {
        this.addressId = addressId;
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

    public Schema<SetParkingPointByAddressRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetParkingPointByAddressRqProto newMessage()
    {
        return new SetParkingPointByAddressRqProto();
    }

    public Class<SetParkingPointByAddressRqProto> typeClass()
    {
        return SetParkingPointByAddressRqProto.class;
    }

    public String messageName()
    {
        return SetParkingPointByAddressRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetParkingPointByAddressRqProto.class.getName();
    }

    public boolean isInitialized(SetParkingPointByAddressRqProto message)
    {
        // False until addressId is set, either by the setter, the constructor or a decoded field
        // 1.
        return
            message.addressId != null;
    }

    public void mergeFrom(Input input, SetParkingPointByAddressRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A later field 1 replaces an earlier one; a stream with no field 1 leaves the
                    // id null, because this loop makes no check for it.
                    message.addressId = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetParkingPointByAddressRqProto message) throws IOException
    {
        // Throws before writing, so an unset id never produces a partial message.
        if(message.addressId == null)
            throw new UninitializedMessageException(message);
        // Passes false to writeInt64, marking field 1 as a single value rather than one element of
        // a repeated field.
        output.writeInt64(1, message.addressId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "addressId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "addressId" returns 1, and anything else, including a wrong-case
        // "addressid", returns 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Written only in the static block during class loading and read-only after that.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("addressId", 1);
    }

}
