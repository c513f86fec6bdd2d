/*
 * Holds seven optional boxed values and serializes them with protostuff; the class is at once the
 * message, its own schema and a Java Externalizable. The shared DEFAULT_INSTANCE is returned as
 * the schema. This works because writeTo and mergeFrom read and write only the message passed to
 * them, never the schema instance's own fields. Java serialization goes through readExternal and
 * writeExternal, which give this object to GraphIOUtil as both message and schema, and GraphIOUtil
 * in turn drives mergeFrom or writeTo. Field numbers 1 to 5, 7 and 8 are in use; number 6 has no
 * field in this class.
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

public final class DriverTariffListViewProto
implements Externalizable, Message<DriverTariffListViewProto>, Schema<DriverTariffListViewProto>
{

    public static Schema<DriverTariffListViewProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffListViewProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One instance serves as the schema for every message, since the schema methods act only on
     * their message argument; getSchema, getDefaultInstance and cachedSchema all return it.
     */
    static final DriverTariffListViewProto DEFAULT_INSTANCE = new DriverTariffListViewProto();

    /**
     * Every field is boxed so null can mean absent: writeTo skips null fields, and mergeFrom
     * leaves a field as it was when its number does not appear in the input.
     */
    private Long id;
    private String name;
    private Long serviceId;
    private Long beginDate;
    private Long endDate;
    private Boolean isActual;
    private Long driversOnTariff;

    public DriverTariffListViewProto()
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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
    }

    public Long getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(Long beginDate)
    {
        this.beginDate = beginDate;
    }

    public Long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Long endDate)
    {
        this.endDate = endDate;
    }

    public Boolean getIsActual()
    {
        return isActual;
    }

    public void setIsActual(Boolean isActual)
    {
        this.isActual = isActual;
    }

    public Long getDriversOnTariff() {
        return driversOnTariff;
    }

    public void setDriversOnTariff(Long driversOnTariff) {
        this.driversOnTariff = driversOnTariff;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited protostuff message from the Java stream into this object,
        // with this object as its own schema; fields absent from the stream keep their current
        // values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as one length-delimited message, the form readExternal expects on the
        // reading side.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<DriverTariffListViewProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverTariffListViewProto newMessage()
    {
        return new DriverTariffListViewProto();
    }

    public Class<DriverTariffListViewProto> typeClass()
    {
        return DriverTariffListViewProto.class;
    }

    public String messageName()
    {
        return DriverTariffListViewProto.class.getSimpleName();
    }

    public String messageFullName() 
    {
        return DriverTariffListViewProto.class.getName();
    }

    /**
     * No field is required, so any mix of null and set fields counts as complete.
     */
    public boolean isInitialized(DriverTariffListViewProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, DriverTariffListViewProto message) throws IOException
    {
        // Reads field numbers until readFieldNumber returns 0, which ends the message. Each known
        // number overwrites its field, so if a number occurs twice in the input the later value
        // wins.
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
                    message.name = input.readString();
                    break;
                case 3:
                    message.serviceId = input.readInt64();
                    break;
                case 4:
                    message.beginDate = input.readInt64();
                    break;
                case 5:
                    message.endDate = input.readInt64();
                    break;
                case 7:
                    message.isActual = input.readBool();
                    break;
                case 8:
                    message.driversOnTariff = input.readInt64();
                    break;
                default:
                    // Numbers without a case, including 6, go to handleUnknownField and are not
                    // stored in any field of this class.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverTariffListViewProto message) throws IOException
    {
        // Only non-null fields are written, each with repeated=false; for example id=5 with all
        // else null writes just field 1, and reading that into a new message gives id=5 and null
        // elsewhere.
        if(message.id != null){
            output.writeInt64(1, message.id, false);
        }

        if(message.name != null){
            output.writeString(2, message.name, false);
        }

        if(message.serviceId != null){
            output.writeInt64(3, message.serviceId, false);
        }

        if(message.beginDate != null){
            output.writeInt64(4, message.beginDate, false);
        }

        if(message.endDate != null){
            output.writeInt64(5, message.endDate, false);
        }

        if(message.isActual != null){
            output.writeBool(7, message.isActual, false);
        }

        if (message.driversOnTariff != null) {
            output.writeInt64(8, message.driversOnTariff, false);
        }
    }

    /**
     * Uses the same numbers as mergeFrom and writeTo; any other number, such as 6 or 0, gives
     * null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "name";
            case 3: return "serviceId";
            case 4: return "beginDate";
            case 5: return "endDate";
            case 7: return "isActual";
            case 8: return "driversOnTariff";
            default: return null;
        }
    }

    /**
     * Looks the name up in __fieldMap and turns a miss into 0, the same value mergeFrom treats as
     * end of message; "isActual" gives 7, an unknown name such as "foo" gives 0.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table filled once by the static block below; when a field is added it has to
     * be kept in step with getFieldName, mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("name", 2);
        __fieldMap.put("serviceId", 3);
        __fieldMap.put("beginDate", 4);
        __fieldMap.put("endDate", 5);
        __fieldMap.put("isActual", 7);
        __fieldMap.put("driversOnTariff", 8);
    }

}
