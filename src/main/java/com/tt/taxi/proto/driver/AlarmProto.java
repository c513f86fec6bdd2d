/*
 * Describes one alarm with thirteen fields (ids, a millisecond start time, a nested geo point,
 * address, driver names and car details) and serializes it with protostuff, the class acting as
 * its own schema through the shared DEFAULT_INSTANCE. driverId and beginDate are required: the
 * two-argument constructor sets them, isInitialized checks them, and writeTo throws
 * UninitializedMessageException when either is missing. mergeFrom reads fields by number into the
 * passed message and merges into an existing coords object. writeTo writes fields in ascending
 * number order and skips nulls. getFieldName and __fieldMap hold the same number-name pairs in
 * opposite directions.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPointProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An alarm raised by a driver. beginDate in ms.
 */
public final class AlarmProto implements Externalizable, Message<AlarmProto>, Schema<AlarmProto>
{

    public static Schema<AlarmProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AlarmProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Default message and schema for every caller; all its fields are null, so it fails
     * isInitialized and writeTo would throw if given it.
     */
    static final AlarmProto DEFAULT_INSTANCE = new AlarmProto();

    /**
     * Optional field 1, written only when set, unlike driverId and beginDate.
     */
    private Long id;
    private Long driverId;
    /**
     * Start time in milliseconds, stored as int64; required together with driverId.
     */
    private Long beginDate;
    private GeoPointProto coords;
    private String street;
    private String houseNum;
    private String driverFirstName;
    private String driverMiddleName;
    private String driverLastName;
    private String callsign;
    private String carModel;
    private String carColor;
    private String carNumber;

    public AlarmProto()
    {

    }

    /**
     * Sets only the two required fields, which is enough for writeTo to succeed; every other field
     * stays null and is omitted from the encoding.
     */
    public AlarmProto(
        Long driverId,
        Long beginDate
    )
    {
        this.driverId = driverId;
        this.beginDate = beginDate;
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

    // driverId

    public Long getDriverId()
    {
        return driverId;
    }

    public void setDriverId(Long driverId)
    {
        this.driverId = driverId;
    }

    // beginDate

    public Long getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(Long beginDate)
    {
        this.beginDate = beginDate;
    }

    // coords

    public GeoPointProto getCoords()
    {
        return coords;
    }

    public void setCoords(GeoPointProto coords)
    {
        this.coords = coords;
    }

    // street

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    // houseNum

    public String getHouseNum()
    {
        return houseNum;
    }

    public void setHouseNum(String houseNum)
    {
        this.houseNum = houseNum;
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

    // driverLastName

    public String getDriverLastName()
    {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName)
    {
        this.driverLastName = driverLastName;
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

    public Schema<AlarmProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AlarmProto newMessage()
    {
        return new AlarmProto();
    }

    public Class<AlarmProto> typeClass()
    {
        return AlarmProto.class;
    }

    public String messageName()
    {
        return AlarmProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AlarmProto.class.getName();
    }

    public boolean isInitialized(AlarmProto message)
    {
        // Both required fields must be non-null; a message holding only id and coords reports
        // false.
        return
            message.driverId != null
            && message.beginDate != null;
    }

    public void mergeFrom(Input input, AlarmProto message) throws IOException
    {
        // Tags may arrive in any order; each scalar field takes the last value read, and number 0
        // ends the read.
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
                    message.driverId = input.readInt64();
                    break;
                case 3:
                    message.beginDate = input.readInt64();
                    break;
                case 4:
                    // Unlike the scalar fields, coords is merged: a second tag 4 updates the
                    // existing GeoPointProto rather than replacing it, and when coords is null
                    // mergeObject creates a new one through the nested schema.
                    message.coords = input.mergeObject(message.coords, GeoPointProto.getSchema());
                    break;
                case 5:
                    message.street = input.readString();
                    break;
                case 6:
                    message.houseNum = input.readString();
                    break;
                case 7:
                    message.driverFirstName = input.readString();
                    break;
                case 8:
                    message.driverMiddleName = input.readString();
                    break;
                case 9:
                    message.driverLastName = input.readString();
                    break;
                case 10:
                    message.callsign = input.readString();
                    break;
                case 11:
                    message.carModel = input.readString();
                    break;
                case 12:
                    message.carColor = input.readString();
                    break;
                case 13:
                    message.carNumber = input.readString();
                    break;
                default:
                    // Numbers above 13, or any other number not listed, go to the Input's
                    // unknown-field handling and the loop continues.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AlarmProto message) throws IOException
    {
        // id goes first, so if a required field below is null the exception comes after field 1
        // may already be on the output.
        if(message.id != null)
            output.writeInt64(1, message.id, false);

        // A missing driverId stops the write here, before beginDate is checked.
        if(message.driverId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(2, message.driverId, false);

        if(message.beginDate == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(3, message.beginDate, false);

        // Written as a nested message through GeoPointProto's schema; the false flag marks it as a
        // single, not repeated, field.
        if(message.coords != null)
            output.writeObject(4, message.coords, GeoPointProto.getSchema(), false);

        if(message.street != null)
            output.writeString(5, message.street, false);

        if(message.houseNum != null)
            output.writeString(6, message.houseNum, false);

        if(message.driverFirstName != null)
            output.writeString(7, message.driverFirstName, false);

        if(message.driverMiddleName != null)
            output.writeString(8, message.driverMiddleName, false);

        if(message.driverLastName != null)
            output.writeString(9, message.driverLastName, false);

        if(message.callsign != null)
            output.writeString(10, message.callsign, false);

        if(message.carModel != null)
            output.writeString(11, message.carModel, false);

        if(message.carColor != null)
            output.writeString(12, message.carColor, false);

        // Last field; the string fields 5 to 13 all follow the same rule: null is omitted and an
        // empty string is written.
        if(message.carNumber != null)
            output.writeString(13, message.carNumber, false);
    }

    public String getFieldName(int number)
    {
        // Must stay in step with __fieldMap and with the numbers used in mergeFrom and writeTo;
        // for example 10 gives "callsign" and 14 gives null.
        switch(number)
        {
            case 1: return "id";
            case 2: return "driverId";
            case 3: return "beginDate";
            case 4: return "coords";
            case 5: return "street";
            case 6: return "houseNum";
            case 7: return "driverFirstName";
            case 8: return "driverMiddleName";
            case 9: return "driverLastName";
            case 10: return "callsign";
            case 11: return "carModel";
            case 12: return "carColor";
            case 13: return "carNumber";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName, filled once in the static block; getFieldNumber("carNumber") gives
     * 13 and an unknown name gives 0.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("driverId", 2);
        __fieldMap.put("beginDate", 3);
        __fieldMap.put("coords", 4);
        __fieldMap.put("street", 5);
        __fieldMap.put("houseNum", 6);
        __fieldMap.put("driverFirstName", 7);
        __fieldMap.put("driverMiddleName", 8);
        __fieldMap.put("driverLastName", 9);
        __fieldMap.put("callsign", 10);
        __fieldMap.put("carModel", 11);
        __fieldMap.put("carColor", 12);
        __fieldMap.put("carNumber", 13);
    }

}
