/*
 * Carries an optional address point and an optional wantHome flag for the current-address
 * response, and serves as its own protostuff schema. Java serialization passes this object to
 * GraphIOUtil as both message and schema, which calls mergeFrom and writeTo. The two fields are
 * independent: each is read or written only when present, and nothing here links the address to
 * the flag. getSchema, getDefaultInstance and cachedSchema all return the shared DEFAULT_INSTANCE.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Response of tt.taxi.driver.GetCurrentAddress.
 * address is the home address, shown only when wantHome is true.
 */
public final class GetCurrentAddressRsProto implements Externalizable, Message<GetCurrentAddressRsProto>, Schema<GetCurrentAddressRsProto>
{

    public static Schema<GetCurrentAddressRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCurrentAddressRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One schema instance shared by all callers, so fields set on it would be seen by every user
     * of getDefaultInstance.
     */
    static final GetCurrentAddressRsProto DEFAULT_INSTANCE = new GetCurrentAddressRsProto();

    private OrderProto.Point address;
    /**
     * Boxed, so there are three states. Null means not sent, while true and false are each written
     * explicitly.
     */
    private Boolean wantHome;

    public GetCurrentAddressRsProto()
    {

    }

    // getters and setters

    // address

    public OrderProto.Point getAddress()
    {
        return address;
    }

    public void setAddress(OrderProto.Point address)
    {
        this.address = address;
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
        // Merges a delimited graph stream into this instance. Fields the stream does not carry
        // keep their values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetCurrentAddressRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCurrentAddressRsProto newMessage()
    {
        return new GetCurrentAddressRsProto();
    }

    public Class<GetCurrentAddressRsProto> typeClass()
    {
        return GetCurrentAddressRsProto.class;
    }

    public String messageName()
    {
        return GetCurrentAddressRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCurrentAddressRsProto.class.getName();
    }

    public boolean isInitialized(GetCurrentAddressRsProto message)
    {
        // Both fields are optional, so any instance counts as complete.
        return true;
    }

    public void mergeFrom(Input input, GetCurrentAddressRsProto message) throws IOException
    {
        // Reads fields one by one until readFieldNumber returns 0.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The current address is passed in, so a repeated field 1, or a merge into a
                    // message that already has an address, merges into that OrderProto.Point
                    // instead of replacing it.
                    message.address = input.mergeObject(message.address, OrderProto.Point.getSchema());
                    break;
                case 2:
                    // A repeated field 2 overwrites the earlier flag.
                    message.wantHome = input.readBool();
                    break;
                default:
                    // Unknown field numbers are skipped, not rejected.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetCurrentAddressRsProto message) throws IOException
    {
        // A null address writes no field 1. The false flag marks it as a single value.
        if(message.address != null)
            output.writeObject(1, message.address, OrderProto.Point.getSchema(), false);

        // Boolean.FALSE is still written, because only null is left out.
        if(message.wantHome != null)
            output.writeBool(2, message.wantHome, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "address";
            case 2: return "wantHome";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 0 for any name other than "address" or "wantHome".
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps the two names to numbers 1 and 2, matching mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("address", 1);
        __fieldMap.put("wantHome", 2);
    }

}
