/*
 * Carries a request with a required 64-bit address id and an optional boolean flag, and acts as
 * its own protostuff schema through the shared DEFAULT_INSTANCE. The required rule is kept in two
 * places: isInitialized reports whether addressId is set, and writeTo refuses to serialize without
 * it. mergeFrom fills fields as their tags arrive and does not check that rule itself, so a
 * decoded message with no field 1 keeps addressId null. readExternal and writeExternal send Java
 * serialization through the same mergeFrom and writeTo.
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
 * Request of tt.taxi.driver.SetCurrentAddress.
 */
public final class SetCurrentAddressRqProto implements Externalizable, Message<SetCurrentAddressRqProto>, Schema<SetCurrentAddressRqProto>
{

    public static Schema<SetCurrentAddressRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetCurrentAddressRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SetCurrentAddressRqProto DEFAULT_INSTANCE = new SetCurrentAddressRqProto();

    private Long addressId;
    private Boolean wantHome;

    public SetCurrentAddressRqProto()
    {

    }

    /**
     * Sets only the required field. wantHome stays null and is then left out when the message is
     * written.
     */
    public SetCurrentAddressRqProto(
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

    // wantHome

    public Boolean getWantHome()
    {
        return wantHome;
    }

    public void setWantHome(Boolean wantHome)
    {
        this.wantHome = wantHome;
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

    public Schema<SetCurrentAddressRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetCurrentAddressRqProto newMessage()
    {
        return new SetCurrentAddressRqProto();
    }

    public Class<SetCurrentAddressRqProto> typeClass()
    {
        return SetCurrentAddressRqProto.class;
    }

    public String messageName()
    {
        return SetCurrentAddressRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetCurrentAddressRqProto.class.getName();
    }

    public boolean isInitialized(SetCurrentAddressRqProto message)
    {
        // Only addressId decides this; wantHome may be absent.
        return
            message.addressId != null;
    }

    public void mergeFrom(Input input, SetCurrentAddressRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If field 1 appears twice, the later value overwrites the earlier one, so the
                    // last one in the stream wins.
                    message.addressId = input.readInt64();
                    break;
                case 2:
                    message.wantHome = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetCurrentAddressRqProto message) throws IOException
    {
        // Fails before anything is written, so no output ever holds field 2 without field 1.
        if(message.addressId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.addressId, false);

        // A null flag is skipped, while false is written as an explicit value.
        if(message.wantHome != null)
            output.writeBool(2, message.wantHome, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "addressId";
            case 2: return "wantHome";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "addressId" gives 1, "wantHome" gives 2, and any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below and only read after that. DEFAULT_INSTANCE is built
     * earlier during class initialization, which does no harm because the constructor never
     * touches this map.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("addressId", 1);
        __fieldMap.put("wantHome", 2);
    }

}
