/*
 * Reports a finished order through six optional numeric fields, and acts as its own protostuff
 * schema via the shared DEFAULT_INSTANCE. Because no field is required, isInitialized always
 * answers true and writeTo never throws UninitializedMessageException; it writes each field only
 * when it is non-null. mergeFrom reads the fields back, using 64-bit integers for fields 1, 2, 4
 * and 6 and doubles for fields 3 and 5. Java serialisation reaches both methods through
 * GraphIOUtil.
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
 * Request of tt.taxi.driver.OrderDone.
 * Dates and time in ms, price in roubles, distance in metres.
 */
public final class OrderDoneRqProto implements Externalizable, Message<OrderDoneRqProto>, Schema<OrderDoneRqProto>
{

    public static Schema<OrderDoneRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderDoneRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema and default instance; with all fields null it encodes to no fields.
     */
    static final OrderDoneRqProto DEFAULT_INSTANCE = new OrderDoneRqProto();

    /**
     * Every field is a nullable wrapper, so null is the only way to say a value was not sent,
     * unlike 0, which is written.
     */
    private Long orderID;
    private Long doneDate;
    private Double price;
    private Long time;
    private Double distance;
    private Long tariffId;

    /**
     * No constructor takes field values, so callers fill the message through the setters.
     */
    public OrderDoneRqProto()
    {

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

    // doneDate

    public Long getDoneDate()
    {
        return doneDate;
    }

    public void setDoneDate(Long doneDate)
    {
        this.doneDate = doneDate;
    }

    // price

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    // time

    public Long getTime()
    {
        return time;
    }

    public void setTime(Long time)
    {
        this.time = time;
    }

    // distance

    public Double getDistance()
    {
        return distance;
    }

    public void setDistance(Double distance)
    {
        this.distance = distance;
    }

    // tariffId

    public Long getTariffId()
    {
        return tariffId;
    }

    public void setTariffId(Long tariffId)
    {
        this.tariffId = tariffId;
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

    public Schema<OrderDoneRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderDoneRqProto newMessage()
    {
        return new OrderDoneRqProto();
    }

    public Class<OrderDoneRqProto> typeClass()
    {
        return OrderDoneRqProto.class;
    }

    public String messageName()
    {
        return OrderDoneRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderDoneRqProto.class.getName();
    }

    public boolean isInitialized(OrderDoneRqProto message)
    {
        // Always true because writeTo has no required fields to check.
        return true;
    }

    public void mergeFrom(Input input, OrderDoneRqProto message) throws IOException
    {
        // Numbers 1, 2, 4 and 6 are read with readInt64 and numbers 3 and 5 with readDouble, so a
        // sender must use the same types per number. A field absent from the stream keeps its
        // previous value, and 0 ends the read.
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
                    message.doneDate = input.readInt64();
                    break;
                case 3:
                    message.price = input.readDouble();
                    break;
                case 4:
                    message.time = input.readInt64();
                    break;
                case 5:
                    message.distance = input.readDouble();
                    break;
                case 6:
                    message.tariffId = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, OrderDoneRqProto message) throws IOException
    {
        // Each field is checked for null before being unboxed for output. An order with only
        // orderID and price set writes fields 1 and 3 and skips the other four.
        if(message.orderID != null)
            output.writeInt64(1, message.orderID, false);

        if(message.doneDate != null)
            output.writeInt64(2, message.doneDate, false);

        // Price and distance go out as doubles at fields 3 and 5, matching the readDouble calls in
        // mergeFrom.
        if(message.price != null)
            output.writeDouble(3, message.price, false);

        if(message.time != null)
            output.writeInt64(4, message.time, false);

        if(message.distance != null)
            output.writeDouble(5, message.distance, false);

        if(message.tariffId != null)
            output.writeInt64(6, message.tariffId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderID";
            case 2: return "doneDate";
            case 3: return "price";
            case 4: return "time";
            case 5: return "distance";
            case 6: return "tariffId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names such as "tariffId" map to 6; a name outside the six yields 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderID", 1);
        __fieldMap.put("doneDate", 2);
        __fieldMap.put("price", 3);
        __fieldMap.put("time", 4);
        __fieldMap.put("distance", 5);
        __fieldMap.put("tariffId", 6);
    }

}
