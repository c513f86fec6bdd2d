/*
 * Encodes a request pairing an order identifier, a 64-bit value at field 1, with a minute count, a
 * 32-bit value at field 2. The class is its own protostuff schema, shared through
 * DEFAULT_INSTANCE, and Java serialisation runs through GraphIOUtil into mergeFrom and writeTo.
 * Both fields are required: isInitialized needs both non-null, and writeTo throws
 * UninitializedMessageException for whichever is missing first.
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
 * Request of tt.taxi.driver.OrderAddTime.
 */
public final class OrderAddTimeRqProto implements Externalizable, Message<OrderAddTimeRqProto>, Schema<OrderAddTimeRqProto>
{

    public static Schema<OrderAddTimeRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAddTimeRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single shared schema and default instance. Leave its fields null, because every caller of
     * getDefaultInstance gets this same object.
     */
    static final OrderAddTimeRqProto DEFAULT_INSTANCE = new OrderAddTimeRqProto();

    private Long orderID;
    private Integer minutes;

    public OrderAddTimeRqProto()
    {

    }

    /**
     * Sets both required fields at once; with non-null arguments the result passes isInitialized.
     */
    public OrderAddTimeRqProto(
        Long orderID,
        Integer minutes
    )
    {
        this.orderID = orderID;
        this.minutes = minutes;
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

    // minutes

    public Integer getMinutes()
    {
        return minutes;
    }

    public void setMinutes(Integer minutes)
    {
        this.minutes = minutes;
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

    public Schema<OrderAddTimeRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAddTimeRqProto newMessage()
    {
        return new OrderAddTimeRqProto();
    }

    public Class<OrderAddTimeRqProto> typeClass()
    {
        return OrderAddTimeRqProto.class;
    }

    public String messageName()
    {
        return OrderAddTimeRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAddTimeRqProto.class.getName();
    }

    public boolean isInitialized(OrderAddTimeRqProto message)
    {
        // True only when both values are present, which is exactly when writeTo can finish without
        // throwing.
        return
            message.orderID != null
            && message.minutes != null;
    }

    public void mergeFrom(Input input, OrderAddTimeRqProto message) throws IOException
    {
        // Field 1 is read as a 64-bit integer and field 2 as a 32-bit one, each boxed into its
        // wrapper. A 0 from readFieldNumber marks the end of the message and returns, so fields
        // absent from the stream keep their current values.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.orderID = input.readInt64();
                    break;
                case 2:
                    message.minutes = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, OrderAddTimeRqProto message) throws IOException
    {
        // orderID is checked and written before minutes is checked, so a message with only orderID
        // set writes field 1 and then throws.
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.orderID, false);

        if(message.minutes == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(2, message.minutes, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderID";
            case 2: return "minutes";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "minutes" yields 2, while a misspelt or unknown name yields 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
        __fieldMap.put("minutes", 2);
    }

}
