/*
 * A response message whose single int32 field, number 1, is preset to zero, implemented as its own
 * protostuff schema. The static DEFAULT_INSTANCE doubles as the schema returned by getSchema and
 * cachedSchema, so mergeFrom and writeTo read and write the message argument. Java Externalizable
 * calls are delegated to GraphIOUtil using delimited framing.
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

public final class OrderInProgressRsProto implements Externalizable, Message<OrderInProgressRsProto>, Schema<OrderInProgressRsProto>
{

    public static Schema<OrderInProgressRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderInProgressRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Declaration order matters: this constant is initialized before DEFAULT_INSTANCE, whose field
     * initializer copies it; reversing them would give the default instance a null field.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);

    static final OrderInProgressRsProto DEFAULT_INSTANCE = new OrderInProgressRsProto();
    

    /**
     * Holding zero by default means writeTo succeeds on a new instance; passing null to the
     * constructor or setEmpty makes writeTo throw and isInitialized return false.
     */
    private Integer empty = DEFAULT_EMPTY;
    
    public OrderInProgressRsProto()
    {
        
    }
    
    public OrderInProgressRsProto(
        Integer empty
    )
    {
        this.empty = empty;
    }
    

    // getters and setters

    // empty

    public Integer getEmpty()
    {
        return empty;
    }


    public void setEmpty(Integer empty)
    {
        this.empty = empty;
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

    public Schema<OrderInProgressRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Used by protostuff to create a target when deserializing; the new instance already carries
     * the zero default.
     */
    public OrderInProgressRsProto newMessage()
    {
        return new OrderInProgressRsProto();
    }

    public Class<OrderInProgressRsProto> typeClass()
    {
        return OrderInProgressRsProto.class;
    }

    public String messageName()
    {
        return OrderInProgressRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderInProgressRsProto.class.getName();
    }

    public boolean isInitialized(OrderInProgressRsProto message)
    {
        return 
            message.empty != null;
    }

    public void mergeFrom(Input input, OrderInProgressRsProto message) throws IOException
    {
        // Keeps reading field numbers until 0 marks the end; a value for field 1 replaces the
        // current one, and unknown numbers go through handleUnknownField. For example, input
        // containing field 1 twice, with 5 then 7, leaves 7.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.empty = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderInProgressRsProto message) throws IOException
    {
        if(message.empty == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.empty, false);
    }

    /**
     * Returns null for every number other than 1, matching the single entry in the static name
     * map.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "empty";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
