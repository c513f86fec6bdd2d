/*
 * Holds a single required int32, empty, and doubles as its own protostuff schema. The shared
 * DEFAULT_INSTANCE returned by getSchema and cachedSchema performs the encoding and decoding on
 * the message it is given, and leaves its own field alone. Java serialization reaches mergeFrom
 * and writeTo through GraphIOUtil. The default of 0 means a freshly built message is already
 * writable.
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

public final class OrderAcceptAdvanceRsProto
    implements
    Externalizable,
    Message<OrderAcceptAdvanceRsProto>,
    Schema<OrderAcceptAdvanceRsProto>
{

    public static Schema<OrderAcceptAdvanceRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAcceptAdvanceRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final Integer DEFAULT_EMPTY = new Integer(0);

    /**
     * Created after DEFAULT_EMPTY on the line above gets its value, so its constructor assigns
     * 0 to empty. Keep this order in mind when moving statics.
     */
    static final OrderAcceptAdvanceRsProto DEFAULT_INSTANCE = new OrderAcceptAdvanceRsProto();

    /**
     * Lookup table for getFieldNumber only; entries must agree with the numbers used in
     * getFieldName, mergeFrom and writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }


    private Integer empty;


    /**
     * Assigns the shared boxed 0, so isInitialized is true right after construction.
     */
    public OrderAcceptAdvanceRsProto()
    {
        empty = DEFAULT_EMPTY;
    }

    /**
     * Stores the argument unchecked; passing null makes isInitialized false and writeTo throw.
     */
    public OrderAcceptAdvanceRsProto(
        Integer empty
    )
    {
        this.empty = empty;
    }

    public Integer getEmpty()
    {
        return empty;
    }

    public void setEmpty(Integer empty)
    {
        this.empty = empty;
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

    public Schema<OrderAcceptAdvanceRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAcceptAdvanceRsProto newMessage()
    {
        return new OrderAcceptAdvanceRsProto();
    }

    public Class<OrderAcceptAdvanceRsProto> typeClass()
    {
        return OrderAcceptAdvanceRsProto.class;
    }

    public String messageName()
    {
        return OrderAcceptAdvanceRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAcceptAdvanceRsProto.class.getName();
    }

    public boolean isInitialized(OrderAcceptAdvanceRsProto message)
    {
        return
            message.empty != null;
    }

    /**
     * Continues until readFieldNumber returns 0 at the end of the message. Existing values survive
     * when field 1 is missing, and the last copy wins when field 1 appears twice.
     */
    public void mergeFrom(Input input, OrderAcceptAdvanceRsProto message) throws IOException
    {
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
                    // Any number other than 0 or 1 is given back to the input to handle rather
                    // than stopping the loop.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderAcceptAdvanceRsProto message) throws IOException
    {
        if(message.empty == null)
            throw new UninitializedMessageException(message);
        // Written as a non-repeated field; in protobuf wire encoding, a value of 7 is tag 0x08
        // then 0x07.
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
     * Falls back to 0, a number no field uses, for names missing from __fieldMap, such as 'EMPTY'.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

}
