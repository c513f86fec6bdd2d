/*
 * Describes a sort instruction, a field name plus a direction, and serializes it with protostuff,
 * using the class itself as its Schema. Unlike an all-optional record, both fields are required:
 * isInitialized checks them, and writeTo throws UninitializedMessageException when either is null.
 * mergeFrom reads fields 1 and 2 until the input yields 0, and Java serialization goes through the
 * same schema via GraphIOUtil.
 */
package com.tt.taxi.proto.manager.desc;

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
import java.util.HashMap;

public final class OrderingProto implements Externalizable, Message<OrderingProto>, Schema<OrderingProto>
{

    public static Schema<OrderingProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderingProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Serves as both the schema and the default instance. It is built with both fields null, so
     * the default instance itself is not initialized and writeTo would reject it.
     */
    static final OrderingProto DEFAULT_INSTANCE = new OrderingProto();
    

    private String field;
    private Boolean ascending;


    private static final HashMap<String,Integer> __fieldMap = new HashMap<>();
    
    static
    {
        __fieldMap.put("field", 1);
        __fieldMap.put("ascending", 2);
    }
    
    public OrderingProto()
    {

    }

    /**
     * Sets both required fields at once. Neither argument is checked here, so null is only caught
     * at isInitialized or writeTo.
     */
    public OrderingProto(
            String field,
            Boolean ascending
    )
    {
        this.field = field;
        this.ascending = ascending;
    }

    public String getField()
    {
        return field;
    }
    public void setField(String field)
    {
        this.field = field;
    }

    public Boolean getAscending()
    {
        return ascending;
    }
    public void setAscending(Boolean ascending)
    {
        this.ascending = ascending;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so a stream that lacks a field leaves that field at its prior
        // value, which may be null.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<OrderingProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }
    
    // schema methods
    
    public OrderingProto newMessage()
    {
        return new OrderingProto();
    }
    
    public Class<OrderingProto> typeClass()
    {
        return OrderingProto.class;
    }
    
    public String messageName()
    {
        return OrderingProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return OrderingProto.class.getName();
    }

    public boolean isInitialized(OrderingProto message)
    {
        // True only when both field and ascending are non-null.
        return
            message.field != null 
            &&             message.ascending != null;
    }
    
    public void mergeFrom(Input input, OrderingProto message) throws IOException
    {
        // Reads numbered fields until 0, and a repeated number overwrites the earlier value. It
        // does not check that the required fields arrived, so validity must be checked separately
        // with isInitialized.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.field = input.readString();
                    break;
                case 2:
                    message.ascending = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderingProto message) throws IOException
    {
        // A null field is rejected before anything is written. A null ascending, however, is only
        // detected after field 1 has already gone to the output.
        if(message.field == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.field, false);

        if(message.ascending == null)
            throw new UninitializedMessageException(message);
        output.writeBool(2, message.ascending, false);
    }
    
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "field";
            case 2: return "ascending";
            default: return null;
        }
    }
    
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "ascending" gives 2, and any unknown name gives 0, the end marker mergeFrom
        // stops on.
        return number == null ? 0 : number.intValue();
    }
    
}
