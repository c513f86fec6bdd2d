/*
 * Wraps one required 64-bit order id and is also its own protostuff schema. The shared
 * DEFAULT_INSTANCE is handed out by getSchema, getDefaultInstance and cachedSchema as the codec.
 * Decoding loops through mergeFrom and encoding goes through writeTo, and readExternal and
 * writeExternal route Java serialization through the same pair via GraphIOUtil. orderID is
 * required: isInitialized fails and writeTo throws while it is null.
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
 * Request of tt.taxi.driver.GetOrderOfferStatus.
 */
public final class GetOrderOfferStatusRqProto implements Externalizable, Message<GetOrderOfferStatusRqProto>, Schema<GetOrderOfferStatusRqProto>
{

    public static Schema<GetOrderOfferStatusRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderOfferStatusRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetOrderOfferStatusRqProto DEFAULT_INSTANCE = new GetOrderOfferStatusRqProto();

    /**
     * Required field 1. The name is spelled with a capital D, and getFieldName and __fieldMap use
     * the same spelling.
     */
    private Long orderID;

    public GetOrderOfferStatusRqProto()
    {

    }

    /**
     * Sets the required id at construction, so the object passes isInitialized without a further
     * setter call.
     */
    public GetOrderOfferStatusRqProto(
        Long orderID
    )
    {
        this.orderID = orderID;
    }

    // getters and setters

    // orderID

    public Long getOrderID()
    {
        return orderID;
    }

    public void setOrderID(Long orderID)
    {
        this.orderID = orderID;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited message from the stream into this object, with this object
        // acting as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetOrderOfferStatusRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetOrderOfferStatusRqProto newMessage()
    {
        return new GetOrderOfferStatusRqProto();
    }

    public Class<GetOrderOfferStatusRqProto> typeClass()
    {
        return GetOrderOfferStatusRqProto.class;
    }

    public String messageName()
    {
        return GetOrderOfferStatusRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetOrderOfferStatusRqProto.class.getName();
    }

    public boolean isInitialized(GetOrderOfferStatusRqProto message)
    {
        // True only once orderID has a value, whether from the constructor, the setter or field 1
        // in the input.
        return
            message.orderID != null;
    }

    public void mergeFrom(Input input, GetOrderOfferStatusRqProto message) throws IOException
    {
        // Each pass reads the next field number. 0 marks the end of the message and ends the loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The primitive long from readInt64 is boxed into the Long field, and a
                    // repeated field 1 overwrites the earlier value.
                    message.orderID = input.readInt64();
                    break;
                default:
                    // Unrecognised numbers are handed to handleUnknownField and do not change this
                    // message.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetOrderOfferStatusRqProto message) throws IOException
    {
        // Throws before writing anything, so a message without an id never produces partial
        // output.
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.orderID, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderID";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // The lookup is case-sensitive, so getFieldNumber("orderID") gives 1 and
        // getFieldNumber("orderId") gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
    }

}
