/*
 * Holds a full driver record (names, email, phone, licence, home address, note, linked service,
 * tariff, car, job and photo ids, hire and fire values, a ban value and a state) and encodes and
 * decodes it with protostuff, with the class serving as both message and schema. writeTo emits
 * each non-null field under a number from 1 to 20, mergeFrom reads those numbers back, and Java
 * serialization goes through the same schema via GraphIOUtil. The numbering differs from
 * DriverListViewProto; for example, callsign is 6 here and 2 there. Decoding one class's bytes
 * with the other's schema therefore would not give back the same fields.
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

public final class DriverProto implements Externalizable, Message<DriverProto>, Schema<DriverProto>{


    /**
     * Returns the shared default instance, which doubles as the schema; the schema methods touch
     * only the message passed to them, so sharing it is fine.
     */
    public static Schema<DriverProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Built during class initialization and returned by getSchema, getDefaultInstance and
     * cachedSchema alike.
     */
    static final DriverProto DEFAULT_INSTANCE = new DriverProto();

    


    /**
     * All fields are boxed or reference types so that null means absent: writeTo skips null
     * fields, and a field missing from the input stays null after mergeFrom into a fresh object.
     */
    private Long id;
    private String lastName;
    private String firstName;
    private String middleName;
    private Long serviceId;
    private String callsign;
    private String email;
    private Long tariffId;
    private Long carId;
    private Long putOnJobId;
    private String hiredSource;
    private Long distribBannedUntil;
    private Long firedDate;
    private Long hiredDate;
    private Long photoId;
    /**
     * Stays null until set or read. getState hides that by reporting NOT_ACTIVE, but writeTo
     * checks the field itself, so an unset state is not written at all.
     */
    private DriverInfoProto.State state;
    private String license;
    private String homeAddress;
    private String phone;
    private String note;

    /**
     * Externalizable needs this public no-argument constructor to create the object before
     * readExternal fills it; newMessage also calls it.
     */
    public DriverProto()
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

    // lastName

    public String getLastName()
    {
        return lastName;
    }


    public void setLastName(String lastName)
    {
        this.lastName = lastName;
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

    // middleName

    public String getMiddleName()
    {
        return middleName;
    }


    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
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

    // email

    public String getEmail()
    {
        return email;
    }


    public void setEmail(String email)
    {
        this.email = email;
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
        // Example: a freshly built DriverProto reports NOT_ACTIVE here although nothing was set.
        // It still does after a mergeFrom whose input lacks field 16, since that leaves the field
        // null.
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
        // Reads one length-delimited protostuff message and merges it into this object, so fields
        // already set and absent from the stream keep their values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as a length-delimited protostuff message, the form readExternal reads
        // back.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<DriverProto>

    public Schema<DriverProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<DriverProto>

    public DriverProto newMessage()
    {
        // Supplies protostuff with a fresh, empty object to fill when it decodes a value with this
        // schema.
        return new DriverProto();
    }

    public Class<DriverProto> typeClass()
    {
        return DriverProto.class;
    }

    public String messageName()
    {
        // Returns the simple name DriverProto, while messageFullName returns
        // com.tt.taxi.proto.manager.desc.DriverProto.
        return DriverProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverProto.class.getName();
    }

    public boolean isInitialized(DriverProto message)
    {
        // No field is required, so even a message with every field null passes.
        return true;
    }

    public void mergeFrom(Input input, DriverProto message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which is the only way out of this
        // loop. Each other number fills one field, and a number repeated in the input overwrites
        // the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Example: input with field 1 = 7 and field 16 carrying a state number sets id
                    // and state and leaves the other eighteen fields unchanged.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.lastName = input.readString();
                    break;
                case 3:
                    message.firstName = input.readString();
                    break;
                case 4:
                    message.middleName = input.readString();
                    break;
                case 5:
                    message.serviceId = input.readInt64();
                    break;
                case 6:
                    message.callsign = input.readString();
                    break;
                case 7:
                    message.email = input.readString();
                    break;
                case 8:
                    message.tariffId = input.readInt64();
                    break;
                case 9:
                    message.carId = input.readInt64();
                    break;
                case 10:
                    message.putOnJobId = input.readInt64();
                    break;
                case 11:
                    message.hiredSource = input.readString();
                    break;
                case 12:
                    message.distribBannedUntil = input.readInt64();
                    break;
                case 13:
                    message.firedDate = input.readInt64();
                    break;
                case 14:
                    message.hiredDate = input.readInt64();
                    break;
                case 15:
                    message.photoId = input.readInt64();
                    break;
                case 16:
                    // The wire carries the enum's number. valueOf here maps it back to a constant,
                    // and writeTo sends state.number, so the two must stay paired for a state to
                    // come back as the same constant.
                    message.state = DriverInfoProto.State.valueOf(input.readEnum());
                    break;
                case 17:
                    message.license = input.readString();
                    break;
                case 18:
                    message.homeAddress = input.readString();
                    break;
                case 19:
                    message.phone = input.readString();
                    break;
                case 20:
                    message.note = input.readString();
                    break;
                default:
                    // A number outside 1 to 20 goes to protostuff's unknown-field handling rather
                    // than ending the read, and its value is stored in no field.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverProto message) throws IOException
    {
        // Only non-null fields are written, each marked by the false argument as a single value
        // rather than a repeated one. Empty strings and zero values are still sent; for example, a
        // photoId of 0 goes out as field 15.
        if(message.id != null)
             output.writeInt64(1, message.id, false);

        if(message.lastName != null)
            output.writeString(2, message.lastName, false);

        if(message.firstName != null)
            output.writeString(3, message.firstName, false);

        if(message.middleName != null)
            output.writeString(4, message.middleName, false);

        if(message.serviceId != null)
             output.writeInt64(5, message.serviceId, false);

        if(message.callsign != null)
            output.writeString(6, message.callsign, false);

        if(message.email != null)
            output.writeString(7, message.email, false);

        if(message.tariffId != null)
             output.writeInt64(8, message.tariffId, false);

        if(message.carId != null)
             output.writeInt64(9, message.carId, false);

        if(message.putOnJobId != null)
             output.writeInt64(10, message.putOnJobId, false);

        if(message.hiredSource != null)
            output.writeString(11, message.hiredSource, false);

        if(message.distribBannedUntil != null)
             output.writeInt64(12, message.distribBannedUntil, false);

        if(message.firedDate != null)
             output.writeInt64(13, message.firedDate, false);

        if(message.hiredDate != null)
             output.writeInt64(14, message.hiredDate, false);

        if(message.photoId != null)
             output.writeInt64(15, message.photoId, false);

        // Tests the raw field, not getState, so the NOT_ACTIVE default is never put on the wire
        // for an unset state.
        if(message.state != null)
            output.writeEnum(16, message.state.number, false);

        if(message.license != null)
            output.writeString(17, message.license, false);

        if(message.homeAddress != null)
            output.writeString(18, message.homeAddress, false);

        if(message.phone != null)
            output.writeString(19, message.phone, false);

        if(message.note != null)
            output.writeString(20, message.note, false);
    }

    /**
     * Inverse of getFieldNumber for the numbers 1 to 20; any other number yields null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "lastName";
            case 3: return "firstName";
            case 4: return "middleName";
            case 5: return "serviceId";
            case 6: return "callsign";
            case 7: return "email";
            case 8: return "tariffId";
            case 9: return "carId";
            case 10: return "putOnJobId";
            case 11: return "hiredSource";
            case 12: return "distribBannedUntil";
            case 13: return "firedDate";
            case 14: return "hiredDate";
            case 15: return "photoId";
            case 16: return "state";
            case 17: return "license";
            case 18: return "homeAddress";
            case 19: return "phone";
            case 20: return "note";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name yields 0, the same number mergeFrom treats as end of message, so 0 means
        // the name is not a field here.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below and only read afterwards. Every pair must match
     * getFieldName, mergeFrom and writeTo, or name lookups would resolve to the wrong field.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("lastName", 2);
        __fieldMap.put("firstName", 3);
        __fieldMap.put("middleName", 4);
        __fieldMap.put("serviceId", 5);
        __fieldMap.put("callsign", 6);
        __fieldMap.put("email", 7);
        __fieldMap.put("tariffId", 8);
        __fieldMap.put("carId", 9);
        __fieldMap.put("putOnJobId", 10);
        __fieldMap.put("hiredSource", 11);
        __fieldMap.put("distribBannedUntil", 12);
        __fieldMap.put("firedDate", 13);
        __fieldMap.put("hiredDate", 14);
        __fieldMap.put("photoId", 15);
        __fieldMap.put("state", 16);
        __fieldMap.put("license", 17);
        __fieldMap.put("homeAddress", 18);
        __fieldMap.put("phone", 19);
        __fieldMap.put("note", 20);
    }

}
