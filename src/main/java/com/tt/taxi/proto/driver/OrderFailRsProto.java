/*
 * Defines a response message with one int32 field, number 1, that defaults to zero and serves as
 * its own protostuff schema. The shared DEFAULT_INSTANCE is returned as the schema, so writeTo,
 * mergeFrom and isInitialized work on the message passed in rather than on the instance they are
 * called on. Java serialization goes through readExternal and writeExternal, which hand the stream
 * to GraphIOUtil with this object as both message and schema.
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

public final class OrderFailRsProto implements Externalizable, Message<OrderFailRsProto>, Schema<OrderFailRsProto>
{

    public static Schema<OrderFailRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderFailRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Must stay declared above DEFAULT_INSTANCE: static initializers run in source order, and the
     * instance's field initializer reads this value, so moving it below would leave the default
     * instance holding null and failing isInitialized.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);

    static final OrderFailRsProto DEFAULT_INSTANCE = new OrderFailRsProto();
    

    /**
     * Because of the zero default, a message built with the no-argument constructor passes
     * isInitialized and can be written without any setter call; only the one-argument constructor
     * or setEmpty given null leaves it unset.
     */
    private Integer empty = DEFAULT_EMPTY;
    
    public OrderFailRsProto()
    {
        
    }
    
    public OrderFailRsProto(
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

    public Schema<OrderFailRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public OrderFailRsProto newMessage()
    {
        return new OrderFailRsProto();
    }

    public Class<OrderFailRsProto> typeClass()
    {
        return OrderFailRsProto.class;
    }

    public String messageName()
    {
        return OrderFailRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderFailRsProto.class.getName();
    }

    public boolean isInitialized(OrderFailRsProto message)
    {
        return 
            message.empty != null;
    }

    public void mergeFrom(Input input, OrderFailRsProto message) throws IOException
    {
        // readFieldNumber yields 0 once the message's fields are exhausted, which ends the loop; a
        // repeated field 1 simply overwrites, so the last value read wins, and fields absent from
        // the input leave the target's current value in place.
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


    public void writeTo(Output output, OrderFailRsProto message) throws IOException
    {
        // Mirrors isInitialized: a null value is rejected before anything is written.
        if(message.empty == null)
            throw new UninitializedMessageException(message);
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

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same number mergeFrom treats as end of message, so the
        // result never collides with a real field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
