/*
 * Holds a driver's profile as nine optional fields and serves as its own protostuff schema, so one
 * class both carries the data and knows how to encode and decode it. Encoding goes through
 * writeTo, which emits each non-null field under a fixed number from 1 to 9. Decoding goes through
 * mergeFrom, which reads numbered fields until the input reports 0. Java serialization is routed
 * through the same pair via GraphIOUtil, and every schema lookup returns the shared
 * DEFAULT_INSTANCE. The field numbers appear in mergeFrom, writeTo, getFieldName and __fieldMap,
 * and all four must agree.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.ByteString;
import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;

public final class DriverProfileProto implements Externalizable, Message<DriverProfileProto>, Schema<DriverProfileProto>
{

    public static Schema<DriverProfileProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverProfileProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; the schema
     * methods only touch the message passed to them, never this instance's own fields, so one
     * object can act as schema for every message.
     */
    static final DriverProfileProto DEFAULT_INSTANCE = new DriverProfileProto();

    

    /**
     * All fields are boxed or reference types so that null means "not set": writeTo skips nulls,
     * and mergeFrom leaves a field untouched when its number is absent from the input.
     */
    private String phone;
    private String email;
    private ByteString driverPhoto;
    private String firstName;
    private String lastName;
    private String middleName;
    private String callsign;
    private String license;
    private Integer rating;

    public DriverProfileProto()
    {
        
    }

    // getters and setters

    // phone

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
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

    // driverPhoto

    public ByteString getDriverPhoto()
    {
        return driverPhoto;
    }

    public void setDriverPhoto(ByteString driverPhoto)
    {
        this.driverPhoto = driverPhoto;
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

    // callsign

    public String getCallsign()
    {
        return callsign;
    }

    public void setCallsign(String callsign)
    {
        this.callsign = callsign;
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

    // rating

    public Integer getRating()
    {
        return rating;
    }

    public void setRating(Integer rating)
    {
        this.rating = rating;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        // Reads a length-delimited graph stream into this object, using this object also as the
        // schema, so the fields are filled by mergeFrom below.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        // Counterpart of readExternal: it writes through writeTo as a delimited graph, so both
        // directions of Java serialization share one wire format.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<DriverProfileProto>

    public Schema<DriverProfileProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<DriverProfileProto>

    public DriverProfileProto newMessage()
    {
        return new DriverProfileProto();
    }

    public Class<DriverProfileProto> typeClass()
    {
        return DriverProfileProto.class;
    }

    public String messageName()
    {
        return DriverProfileProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverProfileProto.class.getName();
    }

    public boolean isInitialized(DriverProfileProto message)
    {
        // No field is required, so a profile with every field null is valid and encodes to no
        // fields at all.
        return true;
    }

    public void mergeFrom(Input input, DriverProfileProto message) throws IOException
    {
        // Each pass reads the next field number and stores its value. A number that appears twice
        // overwrites the earlier value, and fields not present keep whatever the message held
        // before the merge.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                // 0 marks the end of the message and is the only way out of the loop.
                case 0:
                    return;
                case 1:
                    message.phone = input.readString();
                    break;
                case 2:
                    message.email = input.readString();
                    break;
                case 3:
                    message.driverPhoto = input.readBytes();
                    break;
                case 4:
                    message.firstName = input.readString();
                    break;
                case 5:
                    message.lastName = input.readString();
                    break;
                case 6:
                    message.middleName = input.readString();
                    break;
                case 7:
                    message.callsign = input.readString();
                    break;
                case 8:
                    message.license = input.readString();
                    break;
                case 9:
                    message.rating = input.readInt32();
                    break;
                default:
                    // Numbers other than 1 to 9 are not stored on the message; what happens to
                    // them is left to the Input implementation.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverProfileProto message) throws IOException
    {
        // Only non-null fields are written, in field-number order. For example, a profile with
        // just phone and rating set produces field 1 then field 9, and decoding that gives back a
        // profile whose other seven fields are null. The false argument marks each field as not
        // repeated.
        if(message.phone != null)
            output.writeString(1, message.phone, false);

        if(message.email != null)
            output.writeString(2, message.email, false);

        if(message.driverPhoto != null)
            output.writeBytes(3, message.driverPhoto, false);

        if(message.firstName != null)
            output.writeString(4, message.firstName, false);

        if(message.lastName != null)
            output.writeString(5, message.lastName, false);

        if(message.middleName != null)
            output.writeString(6, message.middleName, false);

        if(message.callsign != null)
            output.writeString(7, message.callsign, false);

        if(message.license != null)
            output.writeString(8, message.license, false);

        if(message.rating != null)
            output.writeInt32(9, message.rating, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "phone";
            case 2: return "email";
            case 3: return "driverPhoto";
            case 4: return "firstName";
            case 5: return "lastName";
            case 6: return "middleName";
            case 7: return "callsign";
            case 8: return "license";
            case 9: return "rating";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name not in the map yields 0, the same value mergeFrom treats as end of message, so 0
        // never names a real field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName, filled once when the class loads and only read afterwards.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("phone", 1);
        __fieldMap.put("email", 2);
        __fieldMap.put("driverPhoto", 3);
        __fieldMap.put("firstName", 4);
        __fieldMap.put("lastName", 5);
        __fieldMap.put("middleName", 6);
        __fieldMap.put("callsign", 7);
        __fieldMap.put("license", 8);
        __fieldMap.put("rating", 9);
    }
    
}
