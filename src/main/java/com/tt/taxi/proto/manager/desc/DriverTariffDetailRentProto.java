/*
 * Pairs a day of week with a pay amount and serializes both with protostuff, treating the two
 * fields as required. isInitialized is false unless both are set, and writeTo throws
 * UninitializedMessageException when either is null. mergeFrom reads tags 1 and 2 until 0 without
 * checking that both arrived.
 */
package com.tt.taxi.proto.manager.desc;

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
import java.util.HashMap;

public final class DriverTariffDetailRentProto implements Externalizable, Message<DriverTariffDetailRentProto>, Schema<DriverTariffDetailRentProto>
{
	
	/**
	 * Declared before the static accessors that return it, and serves as the shared schema as well
	 * as the default instance.
	 */
	static final DriverTariffDetailRentProto DEFAULT_INSTANCE = new DriverTariffDetailRentProto();

    public static Schema<DriverTariffDetailRentProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffDetailRentProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    
    public DriverTariffDetailRentProto() {}
    
    /**
     * Either argument may be null here; the check only happens when writeTo runs.
     */
    public DriverTariffDetailRentProto(Integer dayOfWeek, Double pay) {
    	this.dayOfWeek = dayOfWeek;
    	this.pay = pay;
	}
    
    private Integer dayOfWeek;
    private Double pay;
    

    public Integer getDayOfWeek()
    {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }

    public Double getPay()
    {
        return pay;
    }

    public void setPay(Double pay)
    {
        this.pay = pay;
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
    
    public Schema<DriverTariffDetailRentProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverTariffDetailRentProto newMessage()
    {
        return new DriverTariffDetailRentProto();
    }

    public Class<DriverTariffDetailRentProto> typeClass()
    {
        return DriverTariffDetailRentProto.class;
    }

    public String messageName()
    {
        return DriverTariffDetailRentProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverTariffDetailRentProto.class.getName();
    }

    public boolean isInitialized(DriverTariffDetailRentProto message)
    {
        // Both fields must be non-null for the message to count as complete, the same condition
        // writeTo enforces.
        return message.dayOfWeek != null && message.pay != null;
    }

    public void mergeFrom(Input input, DriverTariffDetailRentProto message) throws IOException
    {
        // No required-field check happens while reading, so a stream missing tag 2 leaves pay
        // null, and writing that object back out later throws.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.dayOfWeek = input.readInt32();
                    break;
                case 2:
                    message.pay = input.readDouble();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverTariffDetailRentProto message) throws IOException
    {
        // Each field is checked just before it is written. If dayOfWeek is set but pay is null,
        // tag 1 has already gone to the output when the exception is thrown.
        if(message.dayOfWeek == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.dayOfWeek, false);

        if(message.pay == null)
            throw new UninitializedMessageException(message);
        output.writeDouble(2, message.pay, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "dayOfWeek";
            case 2: return "pay";
            default: return null;
        }
    }

    /**
     * Returns 0 for names other than "dayOfWeek" and "pay".
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static initializer and only read afterwards.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("dayOfWeek", 1);
        __fieldMap.put("pay", 2);
    }

}
