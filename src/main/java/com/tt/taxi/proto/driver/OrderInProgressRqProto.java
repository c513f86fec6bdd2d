/*
 * Request message carrying one required int64 field, number 1, with no default, acting as its own
 * protostuff schema. getSchema, getDefaultInstance and cachedSchema all hand out the same static
 * instance, and the schema methods operate on their message argument. readExternal and
 * writeExternal route plain Java serialization through GraphIOUtil delimited reads and writes,
 * with this object as message and schema.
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

public final class OrderInProgressRqProto implements Externalizable, Message<OrderInProgressRqProto>, Schema<OrderInProgressRqProto>
{

    public static Schema<OrderInProgressRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderInProgressRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final OrderInProgressRqProto DEFAULT_INSTANCE = new OrderInProgressRqProto();

    

    /**
     * Starts null, so a freshly constructed request fails isInitialized and makes writeTo throw
     * until setOrderID or the one-argument constructor supplies a value.
     */
    private Long orderID;
    
    public OrderInProgressRqProto()
    {
        
    }
    
    public OrderInProgressRqProto(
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

    public Schema<OrderInProgressRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The schema's factory for fresh targets; each call returns a separate instance with orderID
     * still null.
     */
    public OrderInProgressRqProto newMessage()
    {
        return new OrderInProgressRqProto();
    }

    public Class<OrderInProgressRqProto> typeClass()
    {
        return OrderInProgressRqProto.class;
    }

    public String messageName()
    {
        return OrderInProgressRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderInProgressRqProto.class.getName();
    }

    public boolean isInitialized(OrderInProgressRqProto message)
    {
        return 
            message.orderID != null;
    }

    public void mergeFrom(Input input, OrderInProgressRqProto message) throws IOException
    {
        // The loop ends only when readFieldNumber returns 0; field 1 is read as int64 and boxed,
        // and any other number is passed to handleUnknownField rather than failing the read.
        // Merging into an object that already holds an ID replaces it only if field 1 appears in
        // the input.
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


    public void writeTo(Output output, OrderInProgressRqProto message) throws IOException
    {
        // The required field is checked here, not by the caller, so writing an unset request
        // raises UninitializedMessageException carrying the message.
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
        return number == null ? 0 : number.intValue();
    }

    /**
     * Static map from field name to number, filled once in the static block below; getFieldNumber
     * relies on it returning null for any other name, which becomes 0.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
    }
    
}
