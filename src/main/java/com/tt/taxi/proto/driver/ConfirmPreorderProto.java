/*
 * Pairs a nested order, serialized through OrderProto's own schema, with a startDate held as a
 * Long, and serializes both with protostuff; the class acts as its own schema through
 * DEFAULT_INSTANCE. Both fields are required: isInitialized checks them, and writeTo throws when
 * either is null. mergeFrom reads tag 1 by merging into any order already present and tag 2 as a
 * 64-bit integer. Java serialization runs the same schema through GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ConfirmPreorderProto implements Externalizable, Message<ConfirmPreorderProto>, Schema<ConfirmPreorderProto>
{

    public static Schema<ConfirmPreorderProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ConfirmPreorderProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final ConfirmPreorderProto DEFAULT_INSTANCE = new ConfirmPreorderProto();

    

    /**
     * Nested message; it is read and written with OrderProto.getSchema() rather than with a schema
     * held here.
     */
    private OrderProto order;
    private Long startDate;

    public ConfirmPreorderProto()
    {
        
    }

    /**
     * Fills both required fields directly; passing null for either leaves a message that writeTo
     * rejects.
     */
    public ConfirmPreorderProto(
        OrderProto order,
        Long startDate
    )
    {
        this.order = order;
        this.startDate = startDate;
    }

    // getters and setters

    // order

    public OrderProto getOrder()
    {
        return order;
    }

    public void setOrder(OrderProto order)
    {
        this.order = order;
    }

    // startDate

    public Long getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Long startDate)
    {
        this.startDate = startDate;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited payload into this object, so an order already set is merged
        // into rather than swapped out.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ConfirmPreorderProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ConfirmPreorderProto newMessage()
    {
        return new ConfirmPreorderProto();
    }

    public Class<ConfirmPreorderProto> typeClass()
    {
        return ConfirmPreorderProto.class;
    }

    public String messageName()
    {
        return ConfirmPreorderProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConfirmPreorderProto.class.getName();
    }

    public boolean isInitialized(ConfirmPreorderProto message)
    {
        return 
            message.order != null && 
            message.startDate != null;
    }

    public void mergeFrom(Input input, ConfirmPreorderProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // mergeObject receives the current order. A second tag 1 in the input, or a
                    // merge into an existing message, therefore updates that same OrderProto
                    // instead of replacing it, and a null order gets a fresh one.
                    message.order = input.mergeObject(message.order, OrderProto.getSchema());
                    break;
                case 2:
                    message.startDate = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ConfirmPreorderProto message) throws IOException
    {
        // Order is checked and written first, then startDate. If startDate is null, the exception
        // comes after tag 1 has already gone to the output.
        if(message.order == null)
            throw new UninitializedMessageException(message);
        // The nested order is written under tag 1 with its own schema; false marks it as not
        // repeated.
        output.writeObject(1, message.order, OrderProto.getSchema(), false);

        if(message.startDate == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(2, message.startDate, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "order";
            case 2: return "startDate";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, the value that ends mergeFrom's loop, so it never clashes with tag
        // 1 or 2.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must agree with the tags in mergeFrom, writeTo and getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("order", 1);
        __fieldMap.put("startDate", 2);
    }
    
}
