/*
 * A request that carries one required int64 value in field 1 and implements the protostuff schema
 * for itself. All static accessors return the single DEFAULT_INSTANCE, whose schema methods take
 * the message to act on as an argument, so one schema object serves every instance. Externalizable
 * reads and writes delegate to GraphIOUtil with delimited framing.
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

public final class OrderRejectAdvanceRqProto implements Externalizable, Message<OrderRejectAdvanceRqProto>, Schema<OrderRejectAdvanceRqProto>
{

    public static Schema<OrderRejectAdvanceRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderRejectAdvanceRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final OrderRejectAdvanceRqProto DEFAULT_INSTANCE = new OrderRejectAdvanceRqProto();

    

    /**
     * No default is assigned, so the value must be set before writeTo or the call throws;
     * isInitialized reports the same condition.
     */
    private Long orderID;
    
    public OrderRejectAdvanceRqProto()
    {
        
    }
    
    /**
     * Passing null here yields an instance that cannot be written.
     */
    public OrderRejectAdvanceRqProto(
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

    public Schema<OrderRejectAdvanceRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each call yields a new request whose orderID stays null until mergeFrom or a setter fills
     * it.
     */
    public OrderRejectAdvanceRqProto newMessage()
    {
        return new OrderRejectAdvanceRqProto();
    }

    public Class<OrderRejectAdvanceRqProto> typeClass()
    {
        return OrderRejectAdvanceRqProto.class;
    }

    public String messageName()
    {
        return OrderRejectAdvanceRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderRejectAdvanceRqProto.class.getName();
    }

    public boolean isInitialized(OrderRejectAdvanceRqProto message)
    {
        return 
            message.orderID != null;
    }

    public void mergeFrom(Input input, OrderRejectAdvanceRqProto message) throws IOException
    {
        // Reads field numbers until readFieldNumber gives 0; field 1 becomes a boxed Long via
        // readInt64, and other numbers go to handleUnknownField, so input carrying extra field
        // numbers still parses.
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


    public void writeTo(Output output, OrderRejectAdvanceRqProto message) throws IOException
    {
        // Validation precedes the write, so nothing reaches the output for an unset ID.
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        // The false flag marks field 1 as a single, non-repeated value.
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
        // An unrecognized name gives 0, a number no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
    }
    
}
