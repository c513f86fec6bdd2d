/*
 * Carries one tariff detail of seven nullable values and serializes it with protostuff, with the
 * class acting as its own schema through DEFAULT_INSTANCE. writeTo emits the non-null values under
 * tags 1 to 7. mergeFrom reads tags until it sees 0 and assigns the known ones. getFieldName and
 * __fieldMap map the same tags to names. Java serialization goes through that schema via
 * GraphIOUtil.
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
 * Schema methods act on their message argument, so the shared DEFAULT_INSTANCE can serve as the
 * schema for every instance.
 */
public final class DriverTariffDetailOrderProto implements Externalizable, Message<DriverTariffDetailOrderProto>, Schema<DriverTariffDetailOrderProto>
{

    public static Schema<DriverTariffDetailOrderProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffDetailOrderProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DriverTariffDetailOrderProto DEFAULT_INSTANCE = new DriverTariffDetailOrderProto();


    /**
     * Required by Externalizable for rebuilding before readExternal, and used by newMessage to
     * create empty targets for mergeFrom.
     */
    public DriverTariffDetailOrderProto() {}
    
    /**
     * Travels as a 32-bit int under tag 1; this class does not check its range.
     */
    private Integer dayOfWeek;
    /**
     * Both time values are stored and sent as plain strings; this class never parses them, so no
     * format is enforced here.
     */
    private String beginTime;
    private String endTime;
    private Double conditionCost;
    private Boolean conditionOnShift;
    /**
     * payPercent and payMoney are independent doubles; nothing in this class chooses between them
     * or checks that only one is set.
     */
    private Double payPercent;
    private Double payMoney;

    // dayOfWeek

    public Integer getDayOfWeek()
    {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }
    // beginTime

    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }
    // endTime

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }
    // conditionCost

    public Double getConditionCost()
    {
        return conditionCost;
    }

    public void setConditionCost(Double conditionCost)
    {
        this.conditionCost = conditionCost;
    }
    // conditionOnShift

    public Boolean getConditionOnShift()
    {
        return conditionOnShift;
    }

    public void setConditionOnShift(Boolean conditionOnShift)
    {
        this.conditionOnShift = conditionOnShift;
    }
    // payPercent

    public Double getPayPercent()
    {
        return payPercent;
    }

    public void setPayPercent(Double payPercent)
    {
        this.payPercent = payPercent;
    }
    // payMoney

    public Double getPayMoney()
    {
        return payMoney;
    }

    public void setPayMoney(Double payMoney)
    {
        this.payMoney = payMoney;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph message into this object; values whose tags are absent
        // from the stream stay as they were.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DriverTariffDetailOrderProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverTariffDetailOrderProto newMessage()
    {
        return new DriverTariffDetailOrderProto();
    }

    public Class<DriverTariffDetailOrderProto> typeClass()
    {
        return DriverTariffDetailOrderProto.class;
    }

    public String messageName()
    {
        return DriverTariffDetailOrderProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverTariffDetailOrderProto.class.getName();
    }

    /**
     * No field is required, so an empty message is valid and writeTo simply emits nothing for it.
     */
    public boolean isInitialized(DriverTariffDetailOrderProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, DriverTariffDetailOrderProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0. For example, a stream holding tags 1 and 7 fills
        // dayOfWeek and payMoney and leaves the other five values null.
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
                    message.beginTime = input.readString();
                    break;
                case 3:
                    message.endTime = input.readString();
                    break;
                case 4:
                    // Tags 4, 6 and 7 are read as 64-bit doubles, and tag 5 as a bool, matching
                    // the write calls in writeTo.
                    message.conditionCost = input.readDouble();
                    break;
                case 5:
                    message.conditionOnShift = input.readBool();
                    break;
                case 6:
                    message.payPercent = input.readDouble();
                    break;
                case 7:
                    message.payMoney = input.readDouble();
                    break;
                default:
                    // Tags above 7 are passed to handleUnknownField rather than rejected here.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Writes in tag order and omits nulls; the false argument marks non-repeated fields. A row
     * with only dayOfWeek and payPercent set produces tags 1 and 6.
     */
    public void writeTo(Output output, DriverTariffDetailOrderProto message) throws IOException
    {
        if(message.dayOfWeek != null)
             output.writeInt32(1, message.dayOfWeek, false);

        if(message.beginTime != null)
            output.writeString(2, message.beginTime, false);

        if(message.endTime != null)
            output.writeString(3, message.endTime, false);

        if(message.conditionCost != null)
             output.writeDouble(4, message.conditionCost, false);

        if(message.conditionOnShift != null)
             output.writeBool(5, message.conditionOnShift, false);

        if(message.payPercent != null)
             output.writeDouble(6, message.payPercent, false);

        if(message.payMoney != null)
             output.writeDouble(7, message.payMoney, false);
    }

    /**
     * Returns null for tags outside 1–7.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "dayOfWeek";
            case 2: return "beginTime";
            case 3: return "endTime";
            case 4: return "conditionCost";
            case 5: return "conditionOnShift";
            case 6: return "payPercent";
            case 7: return "payMoney";
            default: return null;
        }
    }

    /**
     * Unknown names map to 0, which mergeFrom reads as end of message rather than as a field.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Built once at class load and must stay in step with getFieldName and the mergeFrom cases.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("dayOfWeek", 1);
        __fieldMap.put("beginTime", 2);
        __fieldMap.put("endTime", 3);
        __fieldMap.put("conditionCost", 4);
        __fieldMap.put("conditionOnShift", 5);
        __fieldMap.put("payPercent", 6);
        __fieldMap.put("payMoney", 7);
    }
}
