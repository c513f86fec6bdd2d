/*
 * Describes a taxi order as a flat record of nullable ids, timestamps-as-longs, strings and one
 * flag, and serializes it with protostuff. The class is its own Schema: the shared
 * DEFAULT_INSTANCE is returned as the schema, and mergeFrom and writeTo read and write whichever
 * message is passed in, never the schema object's own fields. Data goes out through writeTo, which
 * emits each non-null field under a fixed number from 1 to 27, skipping 20. It comes back through
 * mergeFrom, which reads numbered fields until the input yields 0. The number tables in mergeFrom,
 * writeTo, getFieldName and __fieldMap must all agree, and Java serialization reuses the same path
 * through GraphIOUtil.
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

public final class OrderProto implements Externalizable, Message<OrderProto>, Schema<OrderProto>
{

    /**
     * Returns the shared instance as the schema. This works because the schema methods only touch
     * the message argument, so one object can serve every caller and thread that serializes
     * orders.
     */
    public static Schema<OrderProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same mutable object that getSchema returns. Calling setters on it would change
     * the object every other caller sees, so it should be treated as read-only.
     */
    public static OrderProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during class initialization before __fieldMap is filled. That order is harmless only
     * because the constructor never reads __fieldMap.
     */
    static final OrderProto DEFAULT_INSTANCE = new OrderProto();
    

    /**
     * All fields are boxed so that null can mean "absent": writeTo skips null fields, and
     * mergeFrom leaves a field null when its number never appears in the input.
     */
    private Long id;
    private Long operatorId;
    private Long typeId;
    private Long stateId;
    private Long serviceId;
    private Long clientId;
    private String clientName;
    private Long driverId;
    /**
     * The only Integer field, written and read as int32. Every other numeric field is Long and
     * travels as int64.
     */
    private Integer arriveTime;
    private Long dateNew;
    private Long dateDriverFound;
    private Long dateDriverAccept;
    private Long dateWaitForClient;
    private Long dateInProgress;
    private Long fromAddressId;
    private String fromPorch;
    private Long toAddressId;
    private String toPorch;
    private String note;
    /**
     * Carries field number 21. No field uses 20, so that number lands in mergeFrom's default
     * branch.
     */
    private Boolean isEmergency;
    private Long automobileClass;
    private Long datePlannedStart;
    private Long parkingPointId;
    private String calledFrom;
    private String clientPhone;
    private String fromPlace;


    /**
     * Maps field names to wire numbers for getFieldNumber. It holds the inverse of getFieldName's
     * switch, so adding or renumbering a field means editing both, plus mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<>();
    
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("operatorId", 2);
        __fieldMap.put("typeId", 3);
        __fieldMap.put("stateId", 4);
        __fieldMap.put("serviceId", 5);
        __fieldMap.put("clientId", 6);
        __fieldMap.put("clientName", 7);
        __fieldMap.put("driverId", 8);
        __fieldMap.put("arriveTime", 9);
        __fieldMap.put("dateNew", 10);
        __fieldMap.put("dateDriverFound", 11);
        __fieldMap.put("dateDriverAccept", 12);
        __fieldMap.put("dateWaitForClient", 13);
        __fieldMap.put("dateInProgress", 14);
        __fieldMap.put("fromAddressId", 15);
        __fieldMap.put("fromPorch", 16);
        __fieldMap.put("toAddressId", 17);
        __fieldMap.put("toPorch", 18);
        __fieldMap.put("note", 19);
        // The jump from 19 to 21 here mirrors the gap in getFieldName, mergeFrom and writeTo.
        __fieldMap.put("isEmergency", 21);
        __fieldMap.put("automobileClass", 22);
        __fieldMap.put("datePlannedStart", 23);
        __fieldMap.put("parkingPointId", 24);
        __fieldMap.put("calledFrom", 25);
        __fieldMap.put("clientPhone", 26);
        __fieldMap.put("fromPlace", 27);
    }
    
    /**
     * The public no-argument constructor is what Externalizable needs to build an instance before
     * readExternal. newMessage also uses it, and it leaves every field null.
     */
    public OrderProto()
    {

    }

    public Long getId()
    {
        return id;
    }
    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getOperatorId()
    {
        return operatorId;
    }
    public void setOperatorId(Long operatorId)
    {
        this.operatorId = operatorId;
    }

    public Long getTypeId()
    {
        return typeId;
    }
    public void setTypeId(Long typeId)
    {
        this.typeId = typeId;
    }

    public Long getStateId()
    {
        return stateId;
    }
    public void setStateId(Long stateId)
    {
        this.stateId = stateId;
    }

    public Long getServiceId()
    {
        return serviceId;
    }
    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
    }

    public Long getClientId()
    {
        return clientId;
    }
    public void setClientId(Long clientId)
    {
        this.clientId = clientId;
    }

    public String getClientName()
    {
        return clientName;
    }
    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public Long getDriverId()
    {
        return driverId;
    }
    public void setDriverId(Long driverId)
    {
        this.driverId = driverId;
    }

    public Integer getArriveTime()
    {
        return arriveTime;
    }
    public void setArriveTime(Integer arriveTime)
    {
        this.arriveTime = arriveTime;
    }

    public Long getDateNew()
    {
        return dateNew;
    }
    public void setDateNew(Long dateNew)
    {
        this.dateNew = dateNew;
    }

    public Long getDateDriverFound()
    {
        return dateDriverFound;
    }
    public void setDateDriverFound(Long dateDriverFound)
    {
        this.dateDriverFound = dateDriverFound;
    }

    public Long getDateDriverAccept()
    {
        return dateDriverAccept;
    }
    public void setDateDriverAccept(Long dateDriverAccept)
    {
        this.dateDriverAccept = dateDriverAccept;
    }

    public Long getDateWaitForClient()
    {
        return dateWaitForClient;
    }
    public void setDateWaitForClient(Long dateWaitForClient)
    {
        this.dateWaitForClient = dateWaitForClient;
    }

    public Long getDateInProgress()
    {
        return dateInProgress;
    }
    public void setDateInProgress(Long dateInProgress)
    {
        this.dateInProgress = dateInProgress;
    }

    public Long getFromAddressId()
    {
        return fromAddressId;
    }
    public void setFromAddressId(Long fromAddressId)
    {
        this.fromAddressId = fromAddressId;
    }

    public String getFromPorch()
    {
        return fromPorch;
    }
    public void setFromPorch(String fromPorch)
    {
        this.fromPorch = fromPorch;
    }

    public Long getToAddressId()
    {
        return toAddressId;
    }
    public void setToAddressId(Long toAddressId)
    {
        this.toAddressId = toAddressId;
    }

    public String getToPorch()
    {
        return toPorch;
    }
    public void setToPorch(String toPorch)
    {
        this.toPorch = toPorch;
    }

    public String getNote()
    {
        return note;
    }
    public void setNote(String note)
    {
        this.note = note;
    }

    public Boolean getIsEmergency()
    {
        return isEmergency;
    }
    public void setIsEmergency(Boolean isEmergency)
    {
        this.isEmergency = isEmergency;
    }

    public Long getAutomobileClass()
    {
        return automobileClass;
    }
    public void setAutomobileClass(Long automobileClass)
    {
        this.automobileClass = automobileClass;
    }

    public Long getDatePlannedStart()
    {
        return datePlannedStart;
    }
    public void setDatePlannedStart(Long datePlannedStart)
    {
        this.datePlannedStart = datePlannedStart;
    }

    public Long getParkingPointId()
    {
        return parkingPointId;
    }
    public void setParkingPointId(Long parkingPointId)
    {
        this.parkingPointId = parkingPointId;
    }

    public String getCalledFrom()
    {
        return calledFrom;
    }
    public void setCalledFrom(String calledFrom)
    {
        this.calledFrom = calledFrom;
    }

    public String getClientPhone()
    {
        return clientPhone;
    }
    public void setClientPhone(String clientPhone)
    {
        this.clientPhone = clientPhone;
    }

    public String getFromPlace()
    {
        return fromPlace;
    }
    public void setFromPlace(String fromPlace)
    {
        this.fromPlace = fromPlace;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message from the stream into this object, using the object
        // itself as the schema. Because it merges, any field that is absent from the stream keeps
        // whatever value it already had.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object length-delimited through writeTo, so null fields do not appear in the
        // Java serialized form either.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<OrderProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }
    
    // schema methods
    
    public OrderProto newMessage()
    {
        // Gives deserializers a fresh instance with every field null, into which mergeFrom then
        // writes.
        return new OrderProto();
    }
    
    public Class<OrderProto> typeClass()
    {
        return OrderProto.class;
    }
    
    public String messageName()
    {
        return OrderProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return OrderProto.class.getName();
    }

    public boolean isInitialized(OrderProto message)
    {
        // Always true, because every field is optional. A message with all fields null is
        // therefore valid and serializes to no fields at all.
        return true;
    }
    
    public void mergeFrom(Input input, OrderProto message) throws IOException
    {
        // Keeps asking the input for the next field number and dispatches on it. The loop has no
        // exit condition of its own and leaves only through case 0.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                // A number of 0 marks the end of the message. It is also what getFieldNumber
                // returns for unknown names, so no real field may ever use 0.
                case 0:
                    return;
                case 1:
                    // Each case assigns rather than accumulates. If the same number appears twice
                    // in the input, the later value replaces the earlier one.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.operatorId = input.readInt64();
                    break;
                case 3:
                    message.typeId = input.readInt64();
                    break;
                case 4:
                    message.stateId = input.readInt64();
                    break;
                case 5:
                    message.serviceId = input.readInt64();
                    break;
                case 6:
                    message.clientId = input.readInt64();
                    break;
                case 7:
                    message.clientName = input.readString();
                    break;
                case 8:
                    message.driverId = input.readInt64();
                    break;
                case 9:
                    // Field 9 must be read with readInt32 to match writeTo's writeInt32. Reading
                    // it as int64 would not fit the Integer field.
                    message.arriveTime = input.readInt32();
                    break;
                case 10:
                    message.dateNew = input.readInt64();
                    break;
                case 11:
                    message.dateDriverFound = input.readInt64();
                    break;
                case 12:
                    message.dateDriverAccept = input.readInt64();
                    break;
                case 13:
                    message.dateWaitForClient = input.readInt64();
                    break;
                case 14:
                    message.dateInProgress = input.readInt64();
                    break;
                case 15:
                    message.fromAddressId = input.readInt64();
                    break;
                case 16:
                    message.fromPorch = input.readString();
                    break;
                case 17:
                    message.toAddressId = input.readInt64();
                    break;
                case 18:
                    message.toPorch = input.readString();
                    break;
                case 19:
                    message.note = input.readString();
                    break;
                // Case 21 follows case 19 directly. Input carrying number 20 falls through to
                // default.
                case 21:
                    message.isEmergency = input.readBool();
                    break;
                case 22:
                    message.automobileClass = input.readInt64();
                    break;
                case 23:
                    message.datePlannedStart = input.readInt64();
                    break;
                case 24:
                    message.parkingPointId = input.readInt64();
                    break;
                case 25:
                    message.calledFrom = input.readString();
                    break;
                case 26:
                    message.clientPhone = input.readString();
                    break;
                case 27:
                    message.fromPlace = input.readString();
                    break;
                default:
                    // Any number that matches no case, such as 20 or 28, is handed back to the
                    // input together with this schema.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderProto message) throws IOException
    {
        // The null check does double duty: it leaves absent fields off the wire, and it prevents
        // the NullPointerException that auto-unboxing a null Long would throw. The trailing false
        // marks the field as not repeated.
        if(message.id != null)
             output.writeInt64(1, message.id, false);

        if(message.operatorId != null)
             output.writeInt64(2, message.operatorId, false);

        if(message.typeId != null)
             output.writeInt64(3, message.typeId, false);

        if(message.stateId != null)
             output.writeInt64(4, message.stateId, false);

        if(message.serviceId != null)
             output.writeInt64(5, message.serviceId, false);

        if(message.clientId != null)
             output.writeInt64(6, message.clientId, false);

        if(message.clientName != null)
             output.writeString(7, message.clientName, false);

        if(message.driverId != null)
             output.writeInt64(8, message.driverId, false);

        // Unboxes the Integer to int for the int32 write, guarded by the same null check.
        if(message.arriveTime != null)
             output.writeInt32(9, message.arriveTime, false);

        if(message.dateNew != null)
             output.writeInt64(10, message.dateNew, false);

        if(message.dateDriverFound != null)
             output.writeInt64(11, message.dateDriverFound, false);

        if(message.dateDriverAccept != null)
             output.writeInt64(12, message.dateDriverAccept, false);

        if(message.dateWaitForClient != null)
             output.writeInt64(13, message.dateWaitForClient, false);

        if(message.dateInProgress != null)
             output.writeInt64(14, message.dateInProgress, false);

        if(message.fromAddressId != null)
             output.writeInt64(15, message.fromAddressId, false);

        if(message.fromPorch != null)
             output.writeString(16, message.fromPorch, false);

        if(message.toAddressId != null)
             output.writeInt64(17, message.toAddressId, false);

        if(message.toPorch != null)
             output.writeString(18, message.toPorch, false);

        if(message.note != null)
             output.writeString(19, message.note, false);

        // Written under 21, so number 20 is never emitted.
        if(message.isEmergency != null)
             output.writeBool(21, message.isEmergency, false);

        if(message.automobileClass != null)
             output.writeInt64(22, message.automobileClass, false);

        if(message.datePlannedStart != null)
             output.writeInt64(23, message.datePlannedStart, false);

        if(message.parkingPointId != null)
             output.writeInt64(24, message.parkingPointId, false);

        if(message.calledFrom != null)
             output.writeString(25, message.calledFrom, false);

        if(message.clientPhone != null)
             output.writeString(26, message.clientPhone, false);

        // Fields are written in ascending number order, ending at 27. Each is written with the
        // same read method that mergeFrom uses for that number.
        if(message.fromPlace != null)
             output.writeString(27, message.fromPlace, false);
    }
    
    public String getFieldName(int number)
    {
        // Returns null for any number that has no field, including 0, 20 and anything above 27.
        switch(number)
        {
            case 1: return "id";
            case 2: return "operatorId";
            case 3: return "typeId";
            case 4: return "stateId";
            case 5: return "serviceId";
            case 6: return "clientId";
            case 7: return "clientName";
            case 8: return "driverId";
            case 9: return "arriveTime";
            case 10: return "dateNew";
            case 11: return "dateDriverFound";
            case 12: return "dateDriverAccept";
            case 13: return "dateWaitForClient";
            case 14: return "dateInProgress";
            case 15: return "fromAddressId";
            case 16: return "fromPorch";
            case 17: return "toAddressId";
            case 18: return "toPorch";
            case 19: return "note";
            case 21: return "isEmergency";
            case 22: return "automobileClass";
            case 23: return "datePlannedStart";
            case 24: return "parkingPointId";
            case 25: return "calledFrom";
            case 26: return "clientPhone";
            case 27: return "fromPlace";
            default: return null;
        }
    }
    
    public int getFieldNumber(String name)
    {
        // Looks the name up in __fieldMap. For example, "note" gives 19 and "isEmergency" gives
        // 21, while an unknown name such as "driver" finds nothing and gives 0, the same value
        // that ends mergeFrom's loop.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }
    
}
