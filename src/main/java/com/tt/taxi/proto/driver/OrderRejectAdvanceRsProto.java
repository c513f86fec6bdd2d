/*
 * Response message with a single int32 field, number 1, defaulting to zero, which is also its own
 * protostuff schema. Serialization flows through writeTo and deserialization through mergeFrom,
 * driven either by protostuff IO utilities given getSchema's instance or by the Externalizable
 * hooks that wrap GraphIOUtil. The default value means an instance is writable straight after
 * construction.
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

public final class OrderRejectAdvanceRsProto implements Externalizable, Message<OrderRejectAdvanceRsProto>, Schema<OrderRejectAdvanceRsProto>
{

    public static Schema<OrderRejectAdvanceRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderRejectAdvanceRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Initialized ahead of DEFAULT_INSTANCE because static fields are set in textual order and the
     * instance's field initializer copies this value; otherwise the default instance would hold
     * null.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);

    static final OrderRejectAdvanceRsProto DEFAULT_INSTANCE = new OrderRejectAdvanceRsProto();
    

    /**
     * Replaced only by the constructor, setEmpty or a field 1 read; a null here is what
     * isInitialized and writeTo reject.
     */
    private Integer empty = DEFAULT_EMPTY;
    
    public OrderRejectAdvanceRsProto()
    {
        
    }
    
    public OrderRejectAdvanceRsProto(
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

    public Schema<OrderRejectAdvanceRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public OrderRejectAdvanceRsProto newMessage()
    {
        return new OrderRejectAdvanceRsProto();
    }

    public Class<OrderRejectAdvanceRsProto> typeClass()
    {
        return OrderRejectAdvanceRsProto.class;
    }

    public String messageName()
    {
        return OrderRejectAdvanceRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderRejectAdvanceRsProto.class.getName();
    }

    public boolean isInitialized(OrderRejectAdvanceRsProto message)
    {
        return 
            message.empty != null;
    }

    public void mergeFrom(Input input, OrderRejectAdvanceRsProto message) throws IOException
    {
        // A return value of 0 from readFieldNumber ends the message; field 1 overwrites the
        // current value each time it appears, and every other number is handed to
        // handleUnknownField.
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


    public void writeTo(Output output, OrderRejectAdvanceRsProto message) throws IOException
    {
        if(message.empty == null)
            throw new UninitializedMessageException(message);
        // Written even when it equals the zero default, since the only case that skips writing is
        // null, and that one throws.
        output.writeInt32(1, message.empty, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "empty";
            default: return null;
        }
    }

    /**
     * Resolves names through the static map, turning a miss into 0.
     */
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
