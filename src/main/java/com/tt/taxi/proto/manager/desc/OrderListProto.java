/*
 * Holds one row of order data: twenty optional fields mixing Long, Integer and String values. It
 * is its own protostuff schema, so the same class carries the values and maps them to tags 1 to
 * 20. writeTo writes each non-null field under its tag with int64, int32 or string encoding chosen
 * by the field's Java type. mergeFrom reads tags until 0 and stores each value on the target. The
 * schema methods work only on the message passed to them, so DEFAULT_INSTANCE is the one schema
 * object shared by all instances and by Java serialization through GraphIOUtil.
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

public final class OrderListProto implements Externalizable, Message<OrderListProto>, Schema<OrderListProto>
{

    public static Schema<OrderListProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderListProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema. Its own twenty fields are never
     * read by the schema methods.
     */
    static final OrderListProto DEFAULT_INSTANCE = new OrderListProto();

    
    private Long id;
    private Long typeId;
    private Long dateNew;
    private Long dateEnd;
    private Long datePlannedStart;
    private String fromStreet;
    private String fromHouseNum;
    private String toStreet;
    private String toHouseNum;
    private String carColor;
    private String carModel;
    private String carNumber;
    private String calledFrom;
    private String operatorName;
    private Long stateId;
    /**
     * arriveTime and clientNotifyCount are the only Integer fields and go over the wire as int32
     * under tags 16 and 17. Every other numeric field is a Long sent as int64.
     */
    private Integer arriveTime;
    private Integer clientNotifyCount;
    private Long serviceId;
    private String clientName;
    private Long reservations;

    /**
     * Externalizable needs this public no-argument constructor, because Java deserialization
     * creates the instance through it before calling readExternal; newMessage also uses it.
     */
    public OrderListProto()
    {
        
    }

    // getters and setters

    // id

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    // typeId

    public Long getTypeId()
    {
        return typeId;
    }

    public void setTypeId(Long typeId)
    {
        this.typeId = typeId;
    }

    // dateNew

    public Long getDateNew()
    {
        return dateNew;
    }

    public void setDateNew(Long dateNew)
    {
        this.dateNew = dateNew;
    }

    // dateEnd

    public Long getDateEnd()
    {
        return dateEnd;
    }

    public void setDateEnd(Long dateEnd)
    {
        this.dateEnd = dateEnd;
    }

    // datePlannedStart

    public Long getDatePlannedStart()
    {
        return datePlannedStart;
    }

    public void setDatePlannedStart(Long datePlannedStart)
    {
        this.datePlannedStart = datePlannedStart;
    }

    // fromStreet

    public String getFromStreet()
    {
        return fromStreet;
    }

    public void setFromStreet(String fromStreet)
    {
        this.fromStreet = fromStreet;
    }

    // fromHouseNum

    public String getFromHouseNum()
    {
        return fromHouseNum;
    }

    public void setFromHouseNum(String fromHouseNum)
    {
        this.fromHouseNum = fromHouseNum;
    }

    // toStreet

    public String getToStreet()
    {
        return toStreet;
    }

    public void setToStreet(String toStreet)
    {
        this.toStreet = toStreet;
    }

    // toHouseNum

    public String getToHouseNum()
    {
        return toHouseNum;
    }

    public void setToHouseNum(String toHouseNum)
    {
        this.toHouseNum = toHouseNum;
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

    // carModel

    public String getCarModel()
    {
        return carModel;
    }

    public void setCarModel(String carModel)
    {
        this.carModel = carModel;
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

    // calledFrom

    public String getCalledFrom()
    {
        return calledFrom;
    }

    public void setCalledFrom(String calledFrom)
    {
        this.calledFrom = calledFrom;
    }

    // operatorName

    public String getOperatorName()
    {
        return operatorName;
    }

    public void setOperatorName(String operatorName)
    {
        this.operatorName = operatorName;
    }

    // stateId

    public Long getStateId()
    {
        return stateId;
    }

    public void setStateId(Long stateId)
    {
        this.stateId = stateId;
    }

    // arriveTime

    public Integer getArriveTime()
    {
        return arriveTime;
    }

    public void setArriveTime(Integer arriveTime)
    {
        this.arriveTime = arriveTime;
    }

    // clientNotifyCount

    public Integer getClientNotifyCount()
    {
        return clientNotifyCount;
    }

    public void setClientNotifyCount(Integer clientNotifyCount)
    {
        this.clientNotifyCount = clientNotifyCount;
    }

    // serviceId

    public Long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
    }

    // clientName

    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    // reservations

    public Long getReservations()
    {
        return reservations;
    }

    public void setReservations(Long reservations)
    {
        this.reservations = reservations;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-prefixed protostuff graph into this object, which also acts as the
        // schema. Fields not present in the stream keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Produces the length-prefixed form that readExternal expects.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderListProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderListProto newMessage()
    {
        return new OrderListProto();
    }

    public Class<OrderListProto> typeClass()
    {
        return OrderListProto.class;
    }

    public String messageName()
    {
        return OrderListProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderListProto.class.getName();
    }

    public boolean isInitialized(OrderListProto message)
    {
        // No field is required, so the completeness check passes for any instance, including one
        // whose fields are all null.
        return true;
    }

    public void mergeFrom(Input input, OrderListProto message) throws IOException
    {
        // Reads one tag per pass and stops at 0, the end-of-message marker. For example, a stream
        // carrying tags 1 and 19 and then 0, read into a new message, sets id and clientName and
        // leaves the other eighteen fields null.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each read returns a primitive that is boxed into the field. If a tag appears
                    // twice, the later value overwrites the earlier one.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.typeId = input.readInt64();
                    break;
                case 3:
                    message.dateNew = input.readInt64();
                    break;
                case 4:
                    message.dateEnd = input.readInt64();
                    break;
                case 5:
                    message.datePlannedStart = input.readInt64();
                    break;
                case 6:
                    message.fromStreet = input.readString();
                    break;
                case 7:
                    message.fromHouseNum = input.readString();
                    break;
                case 8:
                    message.toStreet = input.readString();
                    break;
                case 9:
                    message.toHouseNum = input.readString();
                    break;
                case 10:
                    message.carColor = input.readString();
                    break;
                case 11:
                    message.carModel = input.readString();
                    break;
                case 12:
                    message.carNumber = input.readString();
                    break;
                case 13:
                    message.calledFrom = input.readString();
                    break;
                case 14:
                    message.operatorName = input.readString();
                    break;
                case 15:
                    message.stateId = input.readInt64();
                    break;
                case 16:
                    // Tags 16 and 17 must be read as int32 to match writeTo; reading them as int64
                    // would store a Long where an Integer field is declared.
                    message.arriveTime = input.readInt32();
                    break;
                case 17:
                    message.clientNotifyCount = input.readInt32();
                    break;
                case 18:
                    message.serviceId = input.readInt64();
                    break;
                case 19:
                    message.clientName = input.readString();
                    break;
                case 20:
                    message.reservations = input.readInt64();
                    break;
                default:
                    // Any tag outside 1 to 20 goes back to the Input, which skips it, so data
                    // written with more fields still reads.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderListProto message) throws IOException
    {
        // The null checks are required because writeInt64 and writeInt32 take primitives, and
        // unboxing a null field would throw. A null field is left out of the output, so after a
        // round trip it is null again.
        if(message.id != null)
            output.writeInt64(1, message.id, false);

        if(message.typeId != null)
            output.writeInt64(2, message.typeId, false);

        if(message.dateNew != null)
            output.writeInt64(3, message.dateNew, false);

        if(message.dateEnd != null)
            output.writeInt64(4, message.dateEnd, false);

        if(message.datePlannedStart != null)
            output.writeInt64(5, message.datePlannedStart, false);

        // The false flag marks a single, non-repeated field. The string fields under tags 6 to 14
        // and tag 19 follow the same skip-if-null rule.
        if(message.fromStreet != null)
            output.writeString(6, message.fromStreet, false);

        if(message.fromHouseNum != null)
            output.writeString(7, message.fromHouseNum, false);

        if(message.toStreet != null)
            output.writeString(8, message.toStreet, false);

        if(message.toHouseNum != null)
            output.writeString(9, message.toHouseNum, false);

        if(message.carColor != null)
            output.writeString(10, message.carColor, false);

        if(message.carModel != null)
            output.writeString(11, message.carModel, false);

        if(message.carNumber != null)
            output.writeString(12, message.carNumber, false);

        if(message.calledFrom != null)
            output.writeString(13, message.calledFrom, false);

        if(message.operatorName != null)
            output.writeString(14, message.operatorName, false);

        if(message.stateId != null)
            output.writeInt64(15, message.stateId, false);

        // Written as int32 because arriveTime is an Integer, matching the readInt32 in mergeFrom.
        if(message.arriveTime != null)
            output.writeInt32(16, message.arriveTime, false);

        if(message.clientNotifyCount != null)
            output.writeInt32(17, message.clientNotifyCount, false);

        if(message.serviceId != null)
            output.writeInt64(18, message.serviceId, false);

        if(message.clientName != null)
            output.writeString(19, message.clientName, false);

        // Tag 20 is the highest in use; a new field needs an unused tag in writeTo, mergeFrom,
        // getFieldName and __fieldMap all at once.
        if(message.reservations != null)
            output.writeInt64(20, message.reservations, false);
    }

    /**
     * Reverse of __fieldMap. For example, 16 gives "arriveTime", and 0, 21 or any other unmapped
     * number gives null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "typeId";
            case 3: return "dateNew";
            case 4: return "dateEnd";
            case 5: return "datePlannedStart";
            case 6: return "fromStreet";
            case 7: return "fromHouseNum";
            case 8: return "toStreet";
            case 9: return "toHouseNum";
            case 10: return "carColor";
            case 11: return "carModel";
            case 12: return "carNumber";
            case 13: return "calledFrom";
            case 14: return "operatorName";
            case 15: return "stateId";
            case 16: return "arriveTime";
            case 17: return "clientNotifyCount";
            case 18: return "serviceId";
            case 19: return "clientName";
            case 20: return "reservations";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A missing name gives 0, which no field uses because mergeFrom treats 0 as end of
        // message.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag lookup that is filled once in the static block below and only read afterwards.
     * Its twenty entries must agree with getFieldName case by case.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("typeId", 2);
        __fieldMap.put("dateNew", 3);
        __fieldMap.put("dateEnd", 4);
        __fieldMap.put("datePlannedStart", 5);
        __fieldMap.put("fromStreet", 6);
        __fieldMap.put("fromHouseNum", 7);
        __fieldMap.put("toStreet", 8);
        __fieldMap.put("toHouseNum", 9);
        __fieldMap.put("carColor", 10);
        __fieldMap.put("carModel", 11);
        __fieldMap.put("carNumber", 12);
        __fieldMap.put("calledFrom", 13);
        __fieldMap.put("operatorName", 14);
        __fieldMap.put("stateId", 15);
        __fieldMap.put("arriveTime", 16);
        __fieldMap.put("clientNotifyCount", 17);
        __fieldMap.put("serviceId", 18);
        __fieldMap.put("clientName", 19);
        __fieldMap.put("reservations", 20);
    }

}
