/*
 * Holds a flat row of driver data (names, phone, car and tariff labels and ids, hire data, rating,
 * online flag) and encodes and decodes it with protostuff, with the class acting as its own
 * message and its own schema. Callers fill it through setters. writeTo then emits each non-null
 * field under a fixed number from 1 to 15, and mergeFrom reads those numbers back into the same
 * fields. Java serialization takes the same path, because readExternal and writeExternal hand the
 * object to GraphIOUtil with itself as schema. The static DEFAULT_INSTANCE is the one object
 * returned by getSchema, getDefaultInstance and cachedSchema.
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

public final class DriverListViewProto implements Externalizable, Message<DriverListViewProto>, Schema<DriverListViewProto>{


    /**
     * Returns the shared instance rather than a new schema object. This works because the schema
     * methods read and write only the message passed to them, never this one.
     */
    public static Schema<DriverListViewProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverListViewProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during class initialization, and serves both as the default message and as the
     * schema for this type.
     */
    static final DriverListViewProto DEFAULT_INSTANCE = new DriverListViewProto();

    


    /**
     * Every field is boxed so that null can mean absent: writeTo skips null fields, and a field
     * missing from the input stays null after mergeFrom into a fresh object.
     */
    private Long id;
    private String callsign;
    private String lastName;
    private String firstName;
    private String middleName;
    private String phone;
    private String car;
    private String tariff;
    private Long hiredDate;
    private String hiredSource;
    private Integer rating;
    private Boolean isOnline;
    private Long serviceId;
    private Long carId;
    private Long tariffId;

    /**
     * Externalizable needs this public no-argument constructor to build an empty instance before
     * calling readExternal; newMessage uses it as well.
     */
    public DriverListViewProto()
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

    // callsign

    public String getCallsign()
    {
        return callsign;
    }


    public void setCallsign(String callsign)
    {
        this.callsign = callsign;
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

    // phone

    public String getPhone()
    {
        return phone;
    }


    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    // car

    public String getCar()
    {
        return car;
    }


    public void setCar(String car)
    {
        this.car = car;
    }

    // tariff

    public String getTariff()
    {
        return tariff;
    }


    public void setTariff(String tariff)
    {
        this.tariff = tariff;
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

    // hiredSource

    public String getHiredSource()
    {
        return hiredSource;
    }


    public void setHiredSource(String hiredSource)
    {
        this.hiredSource = hiredSource;
    }

    // rating

    public Integer getRating()
    {
        return rating;
    }


    public void setRating(Integer rating)
    {
        this.rating = rating;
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

    // serviceId

    public Long getServiceId()
    {
        return serviceId;
    }


    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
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
        // Reads one length-delimited protostuff message from the stream and merges it into this
        // object, so any field already set and absent from the stream keeps its value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as a length-delimited protostuff message, the form readExternal
        // expects to read back.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<DriverListViewProto>

    public Schema<DriverListViewProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<DriverListViewProto>

    public DriverListViewProto newMessage()
    {
        // Hands protostuff a fresh, empty object to fill when it decodes a value with this schema.
        return new DriverListViewProto();
    }

    public Class<DriverListViewProto> typeClass()
    {
        return DriverListViewProto.class;
    }

    public String messageName()
    {
        // Returns the simple name DriverListViewProto, while messageFullName adds the package,
        // giving com.tt.taxi.proto.manager.desc.DriverListViewProto.
        return DriverListViewProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverListViewProto.class.getName();
    }

    public boolean isInitialized(DriverListViewProto message)
    {
        // No field is required, so a message with every field null still counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, DriverListViewProto message) throws IOException
    {
        // readFieldNumber returns 0 once the message ends, and that is the only exit from this
        // loop. Any other number selects one field, and if a number appears twice the later value
        // overwrites the earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                // Example: input carrying field 1 = 42 and field 11 = 5 sets id to 42 and rating
                // to 5 and leaves the other thirteen fields as they were.
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.callsign = input.readString();
                    break;
                case 3:
                    message.lastName = input.readString();
                    break;
                case 4:
                    message.firstName = input.readString();
                    break;
                case 5:
                    message.middleName = input.readString();
                    break;
                case 6:
                    message.phone = input.readString();
                    break;
                case 7:
                    message.car = input.readString();
                    break;
                case 8:
                    message.tariff = input.readString();
                    break;
                case 9:
                    message.hiredDate = input.readInt64();
                    break;
                case 10:
                    message.hiredSource = input.readString();
                    break;
                case 11:
                    message.rating = input.readInt32();
                    break;
                case 12:
                    message.isOnline = input.readBool();
                    break;
                case 13:
                    message.serviceId = input.readInt64();
                    break;
                case 14:
                    message.carId = input.readInt64();
                    break;
                case 15:
                    message.tariffId = input.readInt64();
                    break;
                default:
                    // A number outside 1 to 15 goes to protostuff's unknown-field handling instead
                    // of ending the read; for example, a field numbered 16 lands here and is
                    // stored in no field.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverListViewProto message) throws IOException
    {
        // Only non-null fields are written, and the false argument marks each as a single value
        // rather than a repeated one. Empty strings and zeros are still written; for example, a
        // rating of 0 goes out as field 11.
        if(message.id != null)
             output.writeInt64(1, message.id, false);

        if(message.callsign != null)
            output.writeString(2, message.callsign, false);

        if(message.lastName != null)
            output.writeString(3, message.lastName, false);

        if(message.firstName != null)
            output.writeString(4, message.firstName, false);

        if(message.middleName != null)
            output.writeString(5, message.middleName, false);

        if(message.phone != null)
            output.writeString(6, message.phone, false);

        if(message.car != null)
            output.writeString(7, message.car, false);

        if(message.tariff != null)
            output.writeString(8, message.tariff, false);

        if(message.hiredDate != null)
             output.writeInt64(9, message.hiredDate, false);

        if(message.hiredSource != null)
            output.writeString(10, message.hiredSource, false);

        if(message.rating != null)
             output.writeInt32(11, message.rating, false);

        if(message.isOnline != null)
             output.writeBool(12, message.isOnline, false);

        if(message.serviceId != null)
             output.writeInt64(13, message.serviceId, false);

        if(message.carId != null)
             output.writeInt64(14, message.carId, false);

        if(message.tariffId != null)
             output.writeInt64(15, message.tariffId, false);
    }

    /**
     * Inverse of getFieldNumber for the numbers 1 to 15; any other number yields null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "callsign";
            case 3: return "lastName";
            case 4: return "firstName";
            case 5: return "middleName";
            case 6: return "phone";
            case 7: return "car";
            case 8: return "tariff";
            case 9: return "hiredDate";
            case 10: return "hiredSource";
            case 11: return "rating";
            case 12: return "isOnline";
            case 13: return "serviceId";
            case 14: return "carId";
            case 15: return "tariffId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name yields 0, the same number mergeFrom treats as end of message, so a 0
        // result means the name is not a field of this message.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below and only read afterwards. Its name-to-number pairs
     * must match getFieldName, mergeFrom and writeTo, or lookups by name would point at the wrong
     * field.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("callsign", 2);
        __fieldMap.put("lastName", 3);
        __fieldMap.put("firstName", 4);
        __fieldMap.put("middleName", 5);
        __fieldMap.put("phone", 6);
        __fieldMap.put("car", 7);
        __fieldMap.put("tariff", 8);
        __fieldMap.put("hiredDate", 9);
        __fieldMap.put("hiredSource", 10);
        __fieldMap.put("rating", 11);
        __fieldMap.put("isOnline", 12);
        __fieldMap.put("serviceId", 13);
        __fieldMap.put("carId", 14);
        __fieldMap.put("tariffId", 15);
    }

}
