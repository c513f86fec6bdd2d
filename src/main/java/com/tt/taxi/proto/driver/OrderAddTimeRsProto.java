/*
 * Serves as an empty acknowledgement: its only content is an optional Integer at field 1, and the
 * class is its own protostuff schema through DEFAULT_INSTANCE. isInitialized always answers true.
 * writeTo writes field 1 only when it is set, so a freshly constructed instance encodes with no
 * fields at all. mergeFrom reads field 1 if present and ends on field number 0.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Response of tt.taxi.driver.OrderAddTime.
 */
public final class OrderAddTimeRsProto implements Externalizable, Message<OrderAddTimeRsProto>, Schema<OrderAddTimeRsProto>
{

    public static Schema<OrderAddTimeRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAddTimeRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final OrderAddTimeRsProto DEFAULT_INSTANCE = new OrderAddTimeRsProto();

    /**
     * Optional placeholder value; nothing in the class requires it, and null simply means field 1
     * is omitted.
     */
    private Integer empty;

    public OrderAddTimeRsProto()
    {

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
        // Merges the delimited stream into this object through mergeFrom, with this instance as
        // the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderAddTimeRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAddTimeRsProto newMessage()
    {
        return new OrderAddTimeRsProto();
    }

    public Class<OrderAddTimeRsProto> typeClass()
    {
        return OrderAddTimeRsProto.class;
    }

    public String messageName()
    {
        return OrderAddTimeRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAddTimeRsProto.class.getName();
    }

    public boolean isInitialized(OrderAddTimeRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, OrderAddTimeRsProto message) throws IOException
    {
        // Reads until field number 0; a field 1 in the stream becomes empty, and anything else is
        // left to handleUnknownField.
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


    public void writeTo(Output output, OrderAddTimeRsProto message) throws IOException
    {
        // The null check keeps the Integer from being unboxed when absent; when empty is null the
        // output receives nothing.
        if(message.empty != null)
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
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }

}
