/*
 * Defines a protostuff message for a driver update, and the class also serves as its own schema
 * for reading and writing it. Every field is optional and boxed, so null means "not set".
 * mergeFrom reads tagged fields until it meets tag 0. writeTo emits only the non-null fields, each
 * under the same tag number. Java serialization goes through GraphIOUtil's length-delimited form,
 * using this instance both as the message and as its schema. The tag numbers in mergeFrom,
 * writeTo, getFieldName and __fieldMap must stay in step.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Implementing both Message and Schema lets one object describe itself. The schema methods work
 * only on the message passed to them, not on this instance's fields.
 */
public final class DriverUpdateProto implements Externalizable, Message<DriverUpdateProto>, Schema<DriverUpdateProto>
{

    public static Schema<DriverUpdateProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverUpdateProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * getSchema, getDefaultInstance and cachedSchema all hand out this one shared instance.
     * Setting fields on it would change what every caller of getDefaultInstance sees.
     */
    static final DriverUpdateProto DEFAULT_INSTANCE = new DriverUpdateProto();

    

    /**
     * Each field is a wrapper type so that null can mark absence. writeTo skips null fields, and
     * mergeFrom leaves a field untouched when its tag is missing from the input.
     */
    private Long id;
    private Long serviceId;
    private String callsign;
    private Long tariffId;
    private Long carId;
    private Long putOnJobId;
    private String hiredSource;
    private Long distribBannedUntil;
    private Long firedDate;
    private Long hiredDate;
    private Long photoId;
    private DriverInfoProto.State state;
    private String license;
    private String homeAddress;
    private String phone;
    private String note;

    public DriverUpdateProto()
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

    // serviceId

    public Long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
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

    // tariffId

    public Long getTariffId()
    {
        return tariffId;
    }

    public void setTariffId(Long tariffId)
    {
        this.tariffId = tariffId;
    }

    // carId

    public Long getCarId()
    {
        return carId;
    }

    public void setCarId(Long carId)
    {
        this.carId = carId;
    }

    // putOnJobId

    public Long getPutOnJobId()
    {
        return putOnJobId;
    }

    public void setPutOnJobId(Long putOnJobId)
    {
        this.putOnJobId = putOnJobId;
    }

    // hiredSource

    public String getHiredSource()
    {
        return hiredSource;
    }

    public void setHiredSource(String hiredSource)
    {
        this.hiredSource = hiredSource;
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

    // firedDate

    public Long getFiredDate()
    {
        return firedDate;
    }

    public void setFiredDate(Long firedDate)
    {
        this.firedDate = firedDate;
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

    // photoId

    public Long getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(Long photoId)
    {
        this.photoId = photoId;
    }

    // state

    public DriverInfoProto.State getState()
    {
        // Never returns null: an unset state reads as NOT_ACTIVE. writeTo tests the raw field, so
        // an unset state is still left off the wire even though this getter reports NOT_ACTIVE.
        return state == null ? DriverInfoProto.State.NOT_ACTIVE : state;
    }

    public void setState(DriverInfoProto.State state)
    {
        this.state = state;
    }

    // license

    public String getLicense()
    {
        return license;
    }

    public void setLicense(String license)
    {
        this.license = license;
    }

    // homeAddress

    public String getHomeAddress()
    {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress)
    {
        this.homeAddress = homeAddress;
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

    // note

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this existing object rather than resetting it. Fields already set stay as
        // they are unless the stream carries their tag.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes the delimited form that readExternal expects, so the two must stay paired.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DriverUpdateProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverUpdateProto newMessage()
    {
        return new DriverUpdateProto();
    }

    public Class<DriverUpdateProto> typeClass()
    {
        return DriverUpdateProto.class;
    }

    public String messageName()
    {
        return DriverUpdateProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverUpdateProto.class.getName();
    }

    public boolean isInitialized(DriverUpdateProto message)
    {
        // No field is required, so any instance, even an empty one, counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, DriverUpdateProto message) throws IOException
    {
        // readFieldNumber returns 0 when the message ends, which is the only way out of the loop.
        // If a tag appears twice, the later value overwrites the earlier one. For example, tag 1
        // carrying 5 and then 9 leaves id as 9.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.serviceId = input.readInt64();
                    break;
                case 3:
                    message.callsign = input.readString();
                    break;
                case 4:
                    message.tariffId = input.readInt64();
                    break;
                case 5:
                    message.carId = input.readInt64();
                    break;
                case 6:
                    message.putOnJobId = input.readInt64();
                    break;
                case 7:
                    message.hiredSource = input.readString();
                    break;
                case 8:
                    message.distribBannedUntil = input.readInt64();
                    break;
                case 9:
                    message.firedDate = input.readInt64();
                    break;
                case 10:
                    message.hiredDate = input.readInt64();
                    break;
                case 11:
                    message.photoId = input.readInt64();
                    break;
                case 12:
                    // Reads the enum's wire number and maps it back through State.valueOf. This is
                    // the counterpart of state.number, which writeTo emits.
                    message.state = DriverInfoProto.State.valueOf(input.readEnum());
                    break;
                case 13:
                    message.license = input.readString();
                    break;
                case 14:
                    message.homeAddress = input.readString();
                    break;
                case 15:
                    message.phone = input.readString();
                    break;
                case 16:
                    message.note = input.readString();
                    break;
                default:
                    // Tags outside 1 to 16 go to the input's handler instead of ending the loop,
                    // so reading carries on with the next tag.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverUpdateProto message) throws IOException
    {
        // The false argument marks each field as not repeated. Fields are written in tag order 1
        // to 16, and a null field writes nothing at all.
        if(message.id != null)
            output.writeInt64(1, message.id, false);

        if(message.serviceId != null)
            output.writeInt64(2, message.serviceId, false);

        if(message.callsign != null)
            output.writeString(3, message.callsign, false);

        if(message.tariffId != null)
            output.writeInt64(4, message.tariffId, false);

        if(message.carId != null)
            output.writeInt64(5, message.carId, false);

        if(message.putOnJobId != null)
            output.writeInt64(6, message.putOnJobId, false);

        if(message.hiredSource != null)
            output.writeString(7, message.hiredSource, false);

        if(message.distribBannedUntil != null)
            output.writeInt64(8, message.distribBannedUntil, false);

        if(message.firedDate != null)
            output.writeInt64(9, message.firedDate, false);

        if(message.hiredDate != null)
            output.writeInt64(10, message.hiredDate, false);

        if(message.photoId != null)
            output.writeInt64(11, message.photoId, false);

        if(message.state != null)
            output.writeEnum(12, message.state.number, false);

        if(message.license != null)
            output.writeString(13, message.license, false);

        if(message.homeAddress != null)
            output.writeString(14, message.homeAddress, false);

        if(message.phone != null)
            output.writeString(15, message.phone, false);

        if(message.note != null)
            output.writeString(16, message.note, false);
    }

    /**
     * Returns null for any number outside 1 to 16.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "serviceId";
            case 3: return "callsign";
            case 4: return "tariffId";
            case 5: return "carId";
            case 6: return "putOnJobId";
            case 7: return "hiredSource";
            case 8: return "distribBannedUntil";
            case 9: return "firedDate";
            case 10: return "hiredDate";
            case 11: return "photoId";
            case 12: return "state";
            case 13: return "license";
            case 14: return "homeAddress";
            case 15: return "phone";
            case 16: return "note";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same number mergeFrom treats as the end of a message.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once in the static block below, this map is the inverse of getFieldName. A new field
     * needs the same number here, in getFieldName, in mergeFrom and in writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("serviceId", 2);
        __fieldMap.put("callsign", 3);
        __fieldMap.put("tariffId", 4);
        __fieldMap.put("carId", 5);
        __fieldMap.put("putOnJobId", 6);
        __fieldMap.put("hiredSource", 7);
        __fieldMap.put("distribBannedUntil", 8);
        __fieldMap.put("firedDate", 9);
        __fieldMap.put("hiredDate", 10);
        __fieldMap.put("photoId", 11);
        __fieldMap.put("state", 12);
        __fieldMap.put("license", 13);
        __fieldMap.put("homeAddress", 14);
        __fieldMap.put("phone", 15);
        __fieldMap.put("note", 16);
    }
}
