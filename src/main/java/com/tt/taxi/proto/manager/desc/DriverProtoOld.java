/*
 * Holds a driver record of sixteen nullable values and serializes it with the protostuff library,
 * with the class serving as both the message and its own schema. writeTo emits each non-null field
 * under a fixed tag from 1 to 16. mergeFrom reads tags until the input reports 0 and assigns each
 * known tag to its field. getFieldName and the static __fieldMap translate between the same tags
 * and field names, so all three places must agree when a field is added or renumbered. Java
 * serialization is routed through that same schema by readExternal and writeExternal.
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

/**
 * Because the class implements Schema itself, the single DEFAULT_INSTANCE acts as the schema for
 * every instance; the schema methods read and write the message argument, never the fields of
 * this.
 */
public final class DriverProtoOld implements Externalizable, Message<DriverProtoOld>, Schema<DriverProtoOld>
{

    public static Schema<DriverProtoOld> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverProtoOld getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * getSchema, getDefaultInstance and cachedSchema all return this one object, so setting fields
     * on it through its setters would be seen by every caller of getDefaultInstance.
     */
    static final DriverProtoOld DEFAULT_INSTANCE = new DriverProtoOld();


    /**
     * Externalizable needs a public no-argument constructor to rebuild the object before
     * readExternal runs; newMessage also uses it to create empty messages for merging.
     */
    public DriverProtoOld() {}
    
    /**
     * Boxed types let null mean "absent": writeTo skips null fields, and mergeFrom leaves a field
     * unchanged when its tag does not appear in the input.
     */
    private Long id;
    private String firstName;
    private String lastName;
    private String middleName;
    private String phone;
    private Long driverStateID;
    private Long serviceID;
    private Long parkingPointID;
    private Boolean hasGps;
    private Long carID;
    private Long parkingQueueTime;
    private Boolean isOnline;
    private Long hiredDate;
    private Long distribBannedUntil;
    private String callsign;
    private String license;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }
    // firstName

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    // lastName

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    // middleName

    public String getMiddleName()
    {
        return middleName;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }
    // phone

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    // driverStateID

    public Long getDriverStateID()
    {
        return driverStateID;
    }

    public void setDriverStateID(Long driverStateID)
    {
        this.driverStateID = driverStateID;
    }
    // serviceID

    public Long getServiceID()
    {
        return serviceID;
    }

    public void setServiceID(Long serviceID)
    {
        this.serviceID = serviceID;
    }
    // parkingPointID

    public Long getParkingPointID()
    {
        return parkingPointID;
    }

    public void setParkingPointID(Long parkingPointID)
    {
        this.parkingPointID = parkingPointID;
    }
    // hasGps

    public Boolean getHasGps()
    {
        return hasGps;
    }

    public void setHasGps(Boolean hasGps)
    {
        this.hasGps = hasGps;
    }
    // carID

    public Long getCarID()
    {
        return carID;
    }

    public void setCarID(Long carID)
    {
        this.carID = carID;
    }
    // parkingQueueTime

    public Long getParkingQueueTime()
    {
        return parkingQueueTime;
    }

    public void setParkingQueueTime(Long parkingQueueTime)
    {
        this.parkingQueueTime = parkingQueueTime;
    }
    // isOnline

    public Boolean getIsOnline()
    {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline)
    {
        this.isOnline = isOnline;
    }
    // hiredDate

    public Long getHiredDate()
    {
        return hiredDate;
    }

    public void setHiredDate(Long hiredDate)
    {
        this.hiredDate = hiredDate;
    }
    // distribBannedUntil

    public Long getDistribBannedUntil()
    {
        return distribBannedUntil;
    }

    public void setDistribBannedUntil(Long distribBannedUntil)
    {
        this.distribBannedUntil = distribBannedUntil;
    }
    // callsign

    public String getCallsign()
    {
        return callsign;
    }

    public void setCallsign(String callsign)
    {
        this.callsign = callsign;
    }
    
    public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	// java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited protostuff graph message from the stream into this object,
        // using this object as the schema; fields whose tags are not in the stream keep their
        // current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Mirror of readExternal; both must use the same delimited graph format, or objects
        // written by one cannot be read by the other.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DriverProtoOld> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverProtoOld newMessage()
    {
        return new DriverProtoOld();
    }

    public Class<DriverProtoOld> typeClass()
    {
        return DriverProtoOld.class;
    }

    public String messageName()
    {
        return DriverProtoOld.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverProtoOld.class.getName();
    }

    /**
     * No field is required, so every instance counts as complete and writeTo never rejects a
     * message for having nulls.
     */
    public boolean isInitialized(DriverProtoOld message)
    {
        return true;
    }

    public void mergeFrom(Input input, DriverProtoOld message) throws IOException
    {
        // readFieldNumber returns the next tag, and 0 marks the end of the message. For example,
        // input carrying tags 1 and 15 sets id and callsign, then returns on the following 0
        // without touching the other fields.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt64 yields a primitive long, which is autoboxed into the Long field;
                    // the same applies to every int64 and bool tag below.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.firstName = input.readString();
                    break;
                case 3:
                    message.lastName = input.readString();
                    break;
                case 4:
                    message.middleName = input.readString();
                    break;
                case 5:
                    message.phone = input.readString();
                    break;
                case 6:
                    message.driverStateID = input.readInt64();
                    break;
                case 7:
                    message.serviceID = input.readInt64();
                    break;
                case 8:
                    message.parkingPointID = input.readInt64();
                    break;
                case 9:
                    message.hasGps = input.readBool();
                    break;
                case 10:
                    message.carID = input.readInt64();
                    break;
                case 11:
                    message.parkingQueueTime = input.readInt64();
                    break;
                case 12:
                    message.isOnline = input.readBool();
                    break;
                case 13:
                    message.hiredDate = input.readInt64();
                    break;
                case 14:
                    message.distribBannedUntil = input.readInt64();
                    break;
                case 15:
                    message.callsign = input.readString();
                    break;
                case 16:
                    message.license = input.readString();
                    break;
                default:
                    // Tags outside 1–16 are handed to the Input's handleUnknownField instead of
                    // failing here; what happens to them is decided by the Input implementation.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Fields are written in ascending tag order, and the final false argument marks each as a
     * single, non-repeated value. A driver with only id and phone set produces just tags 1 and 5.
     */
    public void writeTo(Output output, DriverProtoOld message) throws IOException
    {
        if(message.id != null)
             output.writeInt64(1, message.id, false);

        if(message.firstName != null)
            output.writeString(2, message.firstName, false);

        if(message.lastName != null)
            output.writeString(3, message.lastName, false);

        if(message.middleName != null)
            output.writeString(4, message.middleName, false);

        if(message.phone != null)
            output.writeString(5, message.phone, false);

        if(message.driverStateID != null)
             output.writeInt64(6, message.driverStateID, false);

        if(message.serviceID != null)
             output.writeInt64(7, message.serviceID, false);

        if(message.parkingPointID != null)
             output.writeInt64(8, message.parkingPointID, false);

        if(message.hasGps != null)
             output.writeBool(9, message.hasGps, false);

        if(message.carID != null)
             output.writeInt64(10, message.carID, false);

        if(message.parkingQueueTime != null)
             output.writeInt64(11, message.parkingQueueTime, false);

        if(message.isOnline != null)
             output.writeBool(12, message.isOnline, false);

        if(message.hiredDate != null)
             output.writeInt64(13, message.hiredDate, false);

        if(message.distribBannedUntil != null)
             output.writeInt64(14, message.distribBannedUntil, false);

        if(message.callsign != null)
            output.writeString(15, message.callsign, false);
        
        if(message.license != null)
            output.writeString(16, message.license, false);
    }

    /**
     * Returns null for any tag outside 1–16, matching the tags that mergeFrom passes to
     * handleUnknownField.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "firstName";
            case 3: return "lastName";
            case 4: return "middleName";
            case 5: return "phone";
            case 6: return "driverStateID";
            case 7: return "serviceID";
            case 8: return "parkingPointID";
            case 9: return "hasGps";
            case 10: return "carID";
            case 11: return "parkingQueueTime";
            case 12: return "isOnline";
            case 13: return "hiredDate";
            case 14: return "distribBannedUntil";
            case 15: return "callsign";
            case 16: return "license";
            default: return null;
        }
    }

    /**
     * An unknown or null-mapped name gives 0, the same value mergeFrom treats as end of message,
     * so 0 never names a real field.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static initializer below and only read afterwards; each entry must match
     * the corresponding case in getFieldName.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("firstName", 2);
        __fieldMap.put("lastName", 3);
        __fieldMap.put("middleName", 4);
        __fieldMap.put("phone", 5);
        __fieldMap.put("driverStateID", 6);
        __fieldMap.put("serviceID", 7);
        __fieldMap.put("parkingPointID", 8);
        __fieldMap.put("hasGps", 9);
        __fieldMap.put("carID", 10);
        __fieldMap.put("parkingQueueTime", 11);
        __fieldMap.put("isOnline", 12);
        __fieldMap.put("hiredDate", 13);
        __fieldMap.put("distribBannedUntil", 14);
        __fieldMap.put("callsign", 15);
        __fieldMap.put("license", 16);
    }
}
