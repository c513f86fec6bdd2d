/*
 * Holds a driver's profile record (organization, service, name, parking point, state, service
 * mode, id and two optional flags) and encodes it with protostuff. The one class acts as both the
 * message and its own schema. The static DEFAULT_INSTANCE serves as the shared schema object, so
 * getSchema, cachedSchema and Java serialization all route through mergeFrom and writeTo. Fields
 * are keyed by tag numbers 1 to 9. Tags 1, 2, 3, 5, 6 and 7 are required, which isInitialized and
 * writeTo both enforce, while 4, 8 and 9 may be absent. The nested State and ServiceMode enums map
 * their constants to and from their wire numbers.
 */
package com.tt.taxi.proto.driver.desc;

import com.dyuproject.protostuff.EnumLite;
import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DriverInfoProto implements Externalizable, Message<DriverInfoProto>, Schema<DriverInfoProto>
{

    public static Schema<DriverInfoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverInfoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; its schema
     * methods read and write only the message passed in, so its own fields stay unset.
     */
    static final DriverInfoProto DEFAULT_INSTANCE = new DriverInfoProto();

    private String organizationName;
    private String serviceName;
    private String driverName;
    /**
     * Boxed types let null mean "absent on the wire": writeTo skips a null optional field and
     * throws for a null required one.
     */
    private Long parkingPointID;
    private State state;
    private ServiceMode serviceMode;
    private Long driverId;
    private Boolean allowDriverChangeTariff;
    private Boolean isGreenWaveEnabled;

    public DriverInfoProto()
    {
        
    }

    /**
     * Sets exactly the six fields writeTo requires, so an object built here serializes without
     * UninitializedMessageException; parkingPointID and the two flags stay null until their
     * setters are called.
     */
    public DriverInfoProto(
        String organizationName,
        String serviceName,
        String driverName,
        State state,
        ServiceMode serviceMode,
        Long driverId
    )
    {
        this.organizationName = organizationName;
        this.serviceName = serviceName;
        this.driverName = driverName;
        this.state = state;
        this.serviceMode = serviceMode;
        this.driverId = driverId;
    }

    // getters and setters

    // organizationName

    public String getOrganizationName()
    {
        return organizationName;
    }

    public void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    // serviceName

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    // driverName

    public String getDriverName()
    {
        return driverName;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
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

    // state

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    // serviceMode

    public ServiceMode getServiceMode()
    {
        return serviceMode;
    }

    public void setServiceMode(ServiceMode serviceMode)
    {
        this.serviceMode = serviceMode;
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

    // allowDriverChangeTariff

    public Boolean getAllowDriverChangeTariff()
    {
        return allowDriverChangeTariff;
    }

    public void setAllowDriverChangeTariff(Boolean allowDriverChangeTariff)
    {
        this.allowDriverChangeTariff = allowDriverChangeTariff;
    }

    // isGreenWaveEnabled

    public Boolean getIsGreenWaveEnabled()
    {
        return isGreenWaveEnabled;
    }

    public void setIsGreenWaveEnabled(Boolean isGreenWaveEnabled)
    {
        this.isGreenWaveEnabled = isGreenWaveEnabled;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited stream into this instance, using itself as schema, so fields
        // already set keep their values unless the stream carries the same tag.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes a length-delimited encoding through writeTo, so it throws if any required field
        // is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DriverInfoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DriverInfoProto newMessage()
    {
        // Fresh empty instance that the library fills through mergeFrom when decoding.
        return new DriverInfoProto();
    }

    public Class<DriverInfoProto> typeClass()
    {
        return DriverInfoProto.class;
    }

    public String messageName()
    {
        return DriverInfoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverInfoProto.class.getName();
    }

    /**
     * True only when all six required fields are non-null; the optional tags 4, 8 and 9 play no
     * part.
     */
    public boolean isInitialized(DriverInfoProto message)
    {
        return
            message.organizationName != null &&
            message.serviceName != null &&
            message.driverName != null &&
            message.state != null &&
            message.serviceMode != null &&
            message.driverId != null;
    }

    public void mergeFrom(Input input, DriverInfoProto message) throws IOException
    {
        // Reads tags until readFieldNumber returns 0, which marks the end of the message; a tag
        // seen twice overwrites the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.organizationName = input.readString();
                    break;
                case 2:
                    message.serviceName = input.readString();
                    break;
                case 3:
                    message.driverName = input.readString();
                    break;
                case 4:
                    message.parkingPointID = input.readInt64();
                    break;
                case 5:
                    // The wire number is mapped through State.valueOf, so an enum number outside
                    // 1..5 stores null and leaves the message uninitialized.
                    message.state = State.valueOf(input.readEnum());
                    break;
                case 6:
                    message.serviceMode = ServiceMode.valueOf(input.readEnum());
                    break;
                case 7:
                    message.driverId = input.readInt64();
                    break;
                case 8:
                    message.allowDriverChangeTariff = input.readBool();
                    break;
                case 9:
                    message.isGreenWaveEnabled = input.readBool();
                    break;
                default:
                    // Tags other than 1 to 9 go to the library's unknown-field handling instead of
                    // ending the loop.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverInfoProto message) throws IOException
    {
        // Each required field is checked just before it is written, in tag order, so an exception
        // at a later tag leaves the earlier fields already written to the output.
        if(message.organizationName == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeString(1, message.organizationName, false);

        if(message.serviceName == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeString(2, message.serviceName, false);

        if(message.driverName == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeString(3, message.driverName, false);

        // Optional field: a null parkingPointID simply omits tag 4.
        if(message.parkingPointID != null)
        {
            output.writeInt64(4, message.parkingPointID, false);
        }

        if(message.state == null)
        {
            throw new UninitializedMessageException(message);
        }

        // The enum's own number goes on the wire, not its ordinal: READY writes 2 although its
        // ordinal is 1.
        output.writeEnum(5, message.state.number, false);

        if(message.serviceMode == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeEnum(6, message.serviceMode.number, false);

        if(message.driverId == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeInt64(7, message.driverId, false);

        if(message.allowDriverChangeTariff != null)
        {
            output.writeBool(8, message.allowDriverChangeTariff, false);
        }

        if(message.isGreenWaveEnabled != null)
        {
            output.writeBool(9, message.isGreenWaveEnabled, false);
        }
    }

    /**
     * Inverse of getFieldNumber; returns null for any number outside 1..9.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "organizationName";
            case 2: return "serviceName";
            case 3: return "driverName";
            case 4: return "parkingPointID";
            case 5: return "state";
            case 6: return "serviceMode";
            case 7: return "driverId";
            case 8: return "allowDriverChangeTariff";
            case 9: return "isGreenWaveEnabled";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Unknown names yield 0, which is not a valid tag; for example "driverId" gives 7 and
        // "foo" gives 0.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table filled once in the static block below; it must stay consistent with
     * getFieldName and the cases in mergeFrom.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("organizationName", 1);
        __fieldMap.put("serviceName", 2);
        __fieldMap.put("driverName", 3);
        __fieldMap.put("parkingPointID", 4);
        __fieldMap.put("state", 5);
        __fieldMap.put("serviceMode", 6);
        __fieldMap.put("driverId", 7);
        __fieldMap.put("allowDriverChangeTariff", 8);
        __fieldMap.put("isGreenWaveEnabled", 9);
    }

    /**
     * Driver states with explicit wire numbers 1..5, independent of declaration order.
     */
    public enum State implements EnumLite<State>
    {

        NOT_ACTIVE(1), 
        READY(2), 
        PENDING_ORDER(3), 
        BUSY(4), 
        NOT_READY(5);
        
        public final int number;
        
        State (int number)
        {
            this.number = number;
        }
        
        public int getNumber() { return number; }
        
        /**
         * Decodes a wire number; anything but 1..5 returns null instead of throwing.
         */
        public static State valueOf(int number)
        {
            switch(number)
            {
                case 1: return NOT_ACTIVE;
                case 2: return READY;
                case 3: return PENDING_ORDER;
                case 4: return BUSY;
                case 5: return NOT_READY;
                default: return null;
            }
        }
        
    }

    /**
     * Service mode values with wire numbers 1..3, written by writeTo as tag 6.
     */
    public enum ServiceMode implements EnumLite<ServiceMode>
    {

        BY_ONE(1), 
        AVALANCHE(2), 
        OPEN(3);
        
        public final int number;
        
        ServiceMode (int number)
        {
            this.number = number;
        }
        
        public int getNumber() { return number; }
        
        /**
         * Decodes a wire number; anything but 1..3 returns null, which leaves serviceMode unset
         * after mergeFrom.
         */
        public static ServiceMode valueOf(int number)
        {
            switch(number)
            {
                case 1: return BY_ONE;
                case 2: return AVALANCHE;
                case 3: return OPEN;
                default: return null;
            }
        }
        
    }

}
