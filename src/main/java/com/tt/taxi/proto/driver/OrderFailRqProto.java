/*
 * Holds an order-refusal request: a required 64-bit order identifier at field 1, plus an optional
 * reason string at field 2 and an optional flag at field 3. The class is its own protostuff schema
 * through the shared DEFAULT_INSTANCE, and Java serialisation passes through GraphIOUtil into
 * mergeFrom and writeTo. writeTo throws UninitializedMessageException only for a missing orderID,
 * and writes the two optional fields only when they are non-null.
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

/**
 * Request of tt.taxi.driver.OrderFail.
 * The driver gives up the current order; reason and needCancelOrder come from the chosen RefusalCause.
 */
public final class OrderFailRqProto implements Externalizable, Message<OrderFailRqProto>, Schema<OrderFailRqProto>
{

    public static Schema<OrderFailRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderFailRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single shared schema and default instance; because orderID is null on it, encoding it would
     * throw.
     */
    static final OrderFailRqProto DEFAULT_INSTANCE = new OrderFailRqProto();

    private Long orderID;
    private String reason;
    /**
     * A Boolean wrapper gives three states: null leaves field 3 out, while true and false are both
     * written.
     */
    private Boolean needCancelOrder;

    public OrderFailRqProto()
    {

    }

    /**
     * Sets only the required orderID, leaving reason and needCancelOrder null, so neither optional
     * field is encoded unless set afterwards.
     */
    public OrderFailRqProto(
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

    // reason

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    // needCancelOrder

    public Boolean getNeedCancelOrder()
    {
        return needCancelOrder;
    }

    public void setNeedCancelOrder(Boolean needCancelOrder)
    {
        this.needCancelOrder = needCancelOrder;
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

    public Schema<OrderFailRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderFailRqProto newMessage()
    {
        return new OrderFailRqProto();
    }

    public Class<OrderFailRqProto> typeClass()
    {
        return OrderFailRqProto.class;
    }

    public String messageName()
    {
        return OrderFailRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderFailRqProto.class.getName();
    }

    public boolean isInitialized(OrderFailRqProto message)
    {
        // Only orderID is checked; reason and needCancelOrder may be null.
        return
            message.orderID != null;
    }

    public void mergeFrom(Input input, OrderFailRqProto message) throws IOException
    {
        // Fields are read as a 64-bit integer, a string and a boolean for numbers 1, 2 and 3;
        // absent fields keep their old values, and 0 ends the loop.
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
                    message.reason = input.readString();
                    break;
                case 3:
                    message.needCancelOrder = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, OrderFailRqProto message) throws IOException
    {
        // Checked first, so a missing orderID throws before any field reaches the output.
        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.orderID, false);

        if(message.reason != null)
            output.writeString(2, message.reason, false);

        // The null check keeps a missing flag from being unboxed, so only an explicit true or
        // false produces field 3.
        if(message.needCancelOrder != null)
            output.writeBool(3, message.needCancelOrder, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderID";
            case 2: return "reason";
            case 3: return "needCancelOrder";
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
        __fieldMap.put("orderID", 1);
        __fieldMap.put("reason", 2);
        __fieldMap.put("needCancelOrder", 3);
    }

}
