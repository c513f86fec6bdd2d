/*
 * Carries two required fields, an int64 orderID numbered 1 and an int32 arriveTime numbered 2, and
 * acts as its own protostuff schema through the shared DEFAULT_INSTANCE. Neither field has a
 * default, so both start null and must be set before the message can be written. Decoding fills
 * fields in whatever order they arrive, encoding emits them in number order, and Java
 * serialization routes both through GraphIOUtil.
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

public final class OrderAcceptRqProto
    implements
    Externalizable,
    Message<OrderAcceptRqProto>,
    Schema<OrderAcceptRqProto>
{

    public static Schema<OrderAcceptRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAcceptRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * No defaults exist here, so both fields of this shared instance stay null and isInitialized
     * is false for it.
     */
    static final OrderAcceptRqProto DEFAULT_INSTANCE = new OrderAcceptRqProto();


    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    /**
     * Used by getFieldNumber; numbers 1 and 2 must match getFieldName, mergeFrom and writeTo.
     */
    static
    {
        __fieldMap.put("orderID", 1);
        __fieldMap.put("arriveTime", 2);
    }


    private Long orderID;
    private Integer arriveTime;


    /**
     * Leaves both fields null, as newMessage does, so decoded input must carry both fields 1 and 2
     * to be initialized.
     */
    public OrderAcceptRqProto()
    {
        
    }

    public OrderAcceptRqProto(
        Long orderID,
        Integer arriveTime
    )
    {
        this.orderID = orderID;
        this.arriveTime = arriveTime;
    }

    public Long getOrderID()
    {
        return orderID;
    }

    public void setOrderID(Long orderID)
    {
        this.orderID = orderID;
    }

    public Integer getArriveTime()
    {
        return arriveTime;
    }

    public void setArriveTime(Integer arriveTime)
    {
        this.arriveTime = arriveTime;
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

    public Schema<OrderAcceptRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAcceptRqProto newMessage()
    {
        return new OrderAcceptRqProto();
    }

    public Class<OrderAcceptRqProto> typeClass()
    {
        return OrderAcceptRqProto.class;
    }

    public String messageName()
    {
        return OrderAcceptRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAcceptRqProto.class.getName();
    }

    /**
     * Both fields are required; either one being null makes the message uninitialized.
     */
    public boolean isInitialized(OrderAcceptRqProto message)
    {
        return
            message.orderID != null &&
            message.arriveTime != null;
    }

    /**
     * Reads until readFieldNumber returns 0. Order in the input does not matter: field 2 followed
     * by field 1 sets both fields, and a repeated number keeps the last value read.
     */
    public void mergeFrom(Input input, OrderAcceptRqProto message) throws IOException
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
                case 2:
                    message.arriveTime = input.readInt32();
                    break;
                default:
                    // Unknown numbers are handed back to the input, so extra fields do not abort
                    // the read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Writes field 1 before checking arriveTime, so with orderID set and arriveTime null, the
     * output already holds field 1 when the exception is thrown.
     */
    public void writeTo(Output output, OrderAcceptRqProto message) throws IOException
    {
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.orderID, false);

        if(message.arriveTime == null)
            throw new UninitializedMessageException(message);
        // In protobuf wire encoding, an arriveTime of 120 becomes tag 0x10 followed by the single
        // byte 0x78.
        output.writeInt32(2, message.arriveTime, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderID";
            case 2: return "arriveTime";
            default: return null;
        }
    }

    /**
     * Returns 0 for names not in the map; 'orderID' gives 1 and 'arriveTime' gives 2.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

}
