/*
 * Carries the car and driver details for one order as a Long id and seven Strings, and serves as
 * its own protostuff schema. writeTo emits each non-null field under tags 1 to 8, the id as int64
 * and the rest as strings. mergeFrom reads tags back until 0 and stores each value on the given
 * message. Java serialization passes through the same schema by way of GraphIOUtil. getFieldName
 * and __fieldMap give the name-to-tag mapping in both directions, and it must agree with the tags
 * used in mergeFrom and writeTo.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class OrderCarProto implements Externalizable, Message<OrderCarProto>, Schema<OrderCarProto>
{

    public static Schema<OrderCarProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderCarProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * This single instance is the schema behind getSchema, getDefaultInstance and cachedSchema.
     * The schema methods read and write only their message argument, never this object's fields.
     */
    static final OrderCarProto DEFAULT_INSTANCE = new OrderCarProto();

    
    private Long orderId;
    private String carModel;
    private String carColor;
    private String carNumber;
    private String driverLastName;
    private String driverFirstName;
    private String driverMiddleName;
    private String driverCallsign;

    /**
     * Externalizable requires a public no-argument constructor: Java deserialization creates the
     * object through it before calling readExternal.
     */
    public OrderCarProto()
    {
        
    }

    // getters and setters

    // orderId

    public Long getOrderId()
    {
        return orderId;
    }

    public void setOrderId(Long orderId)
    {
        this.orderId = orderId;
    }

    // carModel

    public String getCarModel()
    {
        return carModel;
    }

    public void setCarModel(String carModel)
    {
        this.carModel = carModel;
    }

    // carColor

    public String getCarColor()
    {
        return carColor;
    }

    public void setCarColor(String carColor)
    {
        this.carColor = carColor;
    }

    // carNumber

    public String getCarNumber()
    {
        return carNumber;
    }

    public void setCarNumber(String carNumber)
    {
        this.carNumber = carNumber;
    }

    // driverLastName

    public String getDriverLastName()
    {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName)
    {
        this.driverLastName = driverLastName;
    }

    // driverFirstName

    public String getDriverFirstName()
    {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName)
    {
        this.driverFirstName = driverFirstName;
    }

    // driverMiddleName

    public String getDriverMiddleName()
    {
        return driverMiddleName;
    }

    public void setDriverMiddleName(String driverMiddleName)
    {
        this.driverMiddleName = driverMiddleName;
    }

    // driverCallsign

    public String getDriverCallsign()
    {
        return driverCallsign;
    }

    public void setDriverCallsign(String driverCallsign)
    {
        this.driverCallsign = driverCallsign;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-prefixed protostuff graph and merges it into this object, which also acts
        // as the schema. Fields whose tags are missing keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes in the length-prefixed form that readExternal reads back.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderCarProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderCarProto newMessage()
    {
        return new OrderCarProto();
    }

    public Class<OrderCarProto> typeClass()
    {
        return OrderCarProto.class;
    }

    public String messageName()
    {
        return OrderCarProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderCarProto.class.getName();
    }

    public boolean isInitialized(OrderCarProto message)
    {
        // No field is required, so even a message with all eight fields null counts as complete.
        return true;
    }

    public void mergeFrom(Input input, OrderCarProto message) throws IOException
    {
        // Each pass reads one tag. Tag 0 marks the end of the message and returns; otherwise the
        // loop goes on until a read throws.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt64 returns a primitive long that is boxed into the Long field. A
                    // scalar tag that appears twice keeps its last value.
                    message.orderId = input.readInt64();
                    break;
                case 2:
                    message.carModel = input.readString();
                    break;
                case 3:
                    message.carColor = input.readString();
                    break;
                case 4:
                    message.carNumber = input.readString();
                    break;
                case 5:
                    message.driverLastName = input.readString();
                    break;
                case 6:
                    message.driverFirstName = input.readString();
                    break;
                case 7:
                    message.driverMiddleName = input.readString();
                    break;
                case 8:
                    message.driverCallsign = input.readString();
                    break;
                default:
                    // Tags other than 1 to 8 go back to the Input, which skips them, so data
                    // carrying extra fields can still be read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderCarProto message) throws IOException
    {
        // The null check matters because writeInt64 takes a primitive long, and unboxing a null
        // orderId would throw. Absent fields simply produce no output.
        if(message.orderId != null)
            output.writeInt64(1, message.orderId, false);

        // The false flag marks a single, non-repeated field. Each string field follows the same
        // null-skip rule, so a null stays null after a round trip.
        if(message.carModel != null)
            output.writeString(2, message.carModel, false);

        if(message.carColor != null)
            output.writeString(3, message.carColor, false);

        if(message.carNumber != null)
            output.writeString(4, message.carNumber, false);

        if(message.driverLastName != null)
            output.writeString(5, message.driverLastName, false);

        if(message.driverFirstName != null)
            output.writeString(6, message.driverFirstName, false);

        if(message.driverMiddleName != null)
            output.writeString(7, message.driverMiddleName, false);

        if(message.driverCallsign != null)
            output.writeString(8, message.driverCallsign, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            // Tag-to-name lookup that mirrors __fieldMap; any number outside 1 to 8 returns null.
            case 1: return "orderId";
            case 2: return "carModel";
            case 3: return "carColor";
            case 4: return "carNumber";
            case 5: return "driverLastName";
            case 6: return "driverFirstName";
            case 7: return "driverMiddleName";
            case 8: return "driverCallsign";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name that is not in the map gives 0, which no field uses because 0 ends a message in
        // mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once in the static block below and only read afterwards. Its eight entries must match
     * the cases in getFieldName.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderId", 1);
        __fieldMap.put("carModel", 2);
        __fieldMap.put("carColor", 3);
        __fieldMap.put("carNumber", 4);
        __fieldMap.put("driverLastName", 5);
        __fieldMap.put("driverFirstName", 6);
        __fieldMap.put("driverMiddleName", 7);
        __fieldMap.put("driverCallsign", 8);
    }

}
