/*
 * Carries a request naming a single order, a required 64-bit identifier at field 1, and acts as
 * its own protostuff schema through the shared DEFAULT_INSTANCE. readExternal and writeExternal
 * delegate to GraphIOUtil, which drives mergeFrom and writeTo. writeTo throws
 * UninitializedMessageException without an orderID, in line with isInitialized.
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
 * Request of tt.taxi.driver.OrderConfirmAdvance.
 */
public final class OrderConfirmAdvanceRqProto implements Externalizable, Message<OrderConfirmAdvanceRqProto>, Schema<OrderConfirmAdvanceRqProto>
{

    public static Schema<OrderConfirmAdvanceRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderConfirmAdvanceRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema alike; its orderID stays null
     * unless someone sets it, so it is not itself encodable.
     */
    static final OrderConfirmAdvanceRqProto DEFAULT_INSTANCE = new OrderConfirmAdvanceRqProto();

    private Long orderID;

    public OrderConfirmAdvanceRqProto()
    {

    }

    /**
     * Supplying a non-null orderID here is enough to make the message encodable.
     */
    public OrderConfirmAdvanceRqProto(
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
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderConfirmAdvanceRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderConfirmAdvanceRqProto newMessage()
    {
        return new OrderConfirmAdvanceRqProto();
    }

    public Class<OrderConfirmAdvanceRqProto> typeClass()
    {
        return OrderConfirmAdvanceRqProto.class;
    }

    public String messageName()
    {
        return OrderConfirmAdvanceRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderConfirmAdvanceRqProto.class.getName();
    }

    public boolean isInitialized(OrderConfirmAdvanceRqProto message)
    {
        // The only requirement is a non-null orderID.
        return
            message.orderID != null;
    }

    public void mergeFrom(Input input, OrderConfirmAdvanceRqProto message) throws IOException
    {
        // Field 1 is read as a 64-bit integer; a repeated field 1 overwrites the earlier value,
        // and 0 ends the loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.orderID = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, OrderConfirmAdvanceRqProto message) throws IOException
    {
        // Without this check the null Long would be unboxed into writeInt64 and fail with
        // NullPointerException instead of the protostuff exception.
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
        // Only "orderID" resolves, to 1; every other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
    }

}
