/*
 * Carries one required int64, orderID, and is its own protostuff schema; the shared
 * DEFAULT_INSTANCE returned by getSchema and cachedSchema encodes and decodes whichever message it
 * is given. orderID has no default and starts null, so it must be set by constructor, setter or
 * mergeFrom before writeTo or writeExternal will succeed. Java serialization passes through
 * GraphIOUtil into mergeFrom and writeTo.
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

public final class OrderAcceptAdvanceRqProto
    implements
    Externalizable,
    Message<OrderAcceptAdvanceRqProto>,
    Schema<OrderAcceptAdvanceRqProto>
{

    public static Schema<OrderAcceptAdvanceRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAcceptAdvanceRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * With no default value defined, this shared instance keeps orderID null, and isInitialized
     * reports false for it.
     */
    static final OrderAcceptAdvanceRqProto DEFAULT_INSTANCE = new OrderAcceptAdvanceRqProto();


    /**
     * Feeds getFieldNumber; its number for orderID must stay 1 to match mergeFrom, writeTo and
     * getFieldName.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
    }


    private Long orderID;


    /**
     * Leaves orderID null, as newMessage does, so a decoded message whose input lacks field 1 is
     * uninitialized.
     */
    public OrderAcceptAdvanceRqProto()
    {
        
    }

    public OrderAcceptAdvanceRqProto(
        Long orderID
    )
    {
        this.orderID = orderID;
    }

    public Long getOrderID()
    {
        return orderID;
    }

    public void setOrderID(Long orderID)
    {
        this.orderID = orderID;
    }


    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderAcceptAdvanceRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAcceptAdvanceRqProto newMessage()
    {
        return new OrderAcceptAdvanceRqProto();
    }

    public Class<OrderAcceptAdvanceRqProto> typeClass()
    {
        return OrderAcceptAdvanceRqProto.class;
    }

    public String messageName()
    {
        return OrderAcceptAdvanceRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAcceptAdvanceRqProto.class.getName();
    }

    public boolean isInitialized(OrderAcceptAdvanceRqProto message)
    {
        return
            message.orderID != null;
    }

    /**
     * Loops until readFieldNumber gives 0. readInt64 accepts the full long range, and if field 1
     * repeats, the last value read wins.
     */
    public void mergeFrom(Input input, OrderAcceptAdvanceRqProto message) throws IOException
    {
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
                    // Unknown field numbers are handed to the input instead of failing the read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderAcceptAdvanceRqProto message) throws IOException
    {
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        // In protobuf wire encoding, orderID 300 becomes tag 0x08 followed by varint bytes 0xAC
        // 0x02.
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

    /**
     * 0 means the name is unknown; only 'orderID' maps to 1.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

}
