/*
 * Carries an optional begin and end time for a done-orders request and serves as its own
 * protostuff schema. readExternal and writeExternal pass this object to GraphIOUtil as both
 * message and schema, and GraphIOUtil then calls mergeFrom and writeTo. Either bound may be null
 * on its own. Each is sent as an int64 field only when set, and this class does not check how the
 * two bounds relate. getSchema, getDefaultInstance and cachedSchema all return the shared
 * DEFAULT_INSTANCE.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request of tt.taxi.driver.GetDoneOrders.
 * Dates in ms.
 */
public final class GetDoneOrdersRqProto implements Externalizable, Message<GetDoneOrdersRqProto>, Schema<GetDoneOrdersRqProto>
{

    public static Schema<GetDoneOrdersRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetDoneOrdersRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every caller shares this instance as the schema, so values set on it would appear through
     * getDefaultInstance everywhere.
     */
    static final GetDoneOrdersRqProto DEFAULT_INSTANCE = new GetDoneOrdersRqProto();

    /**
     * Boxed so that null means the bound was not sent. Field 1 is beginDate and field 2 is
     * endDate.
     */
    private Long beginDate;
    private Long endDate;

    public GetDoneOrdersRqProto()
    {

    }

    // getters and setters

    // beginDate

    public Long getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(Long beginDate)
    {
        this.beginDate = beginDate;
    }

    // endDate

    public Long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Long endDate)
    {
        this.endDate = endDate;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph stream into this instance, leaving a bound unchanged
        // when the stream lacks it.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetDoneOrdersRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetDoneOrdersRqProto newMessage()
    {
        return new GetDoneOrdersRqProto();
    }

    public Class<GetDoneOrdersRqProto> typeClass()
    {
        return GetDoneOrdersRqProto.class;
    }

    public String messageName()
    {
        return GetDoneOrdersRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetDoneOrdersRqProto.class.getName();
    }

    public boolean isInitialized(GetDoneOrdersRqProto message)
    {
        // Both bounds are optional, so an instance with neither set still counts as complete.
        return true;
    }

    public void mergeFrom(Input input, GetDoneOrdersRqProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0. Fields may arrive in any order, because each pass
        // switches on the number just read.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If field 1 appears more than once, the later value replaces the earlier one.
                    message.beginDate = input.readInt64();
                    break;
                case 2:
                    message.endDate = input.readInt64();
                    break;
                default:
                    // Numbers other than 1 and 2 are skipped.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetDoneOrdersRqProto message) throws IOException
    {
        // Writes each bound only when set. With beginDate set and endDate null, just field 1 is
        // written.
        if(message.beginDate != null)
            output.writeInt64(1, message.beginDate, false);

        // A value of 0 is still written, because only null is left out.
        if(message.endDate != null)
            output.writeInt64(2, message.endDate, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "beginDate";
            case 2: return "endDate";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which no field uses.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps "beginDate" to 1 and "endDate" to 2, the reverse of getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("beginDate", 1);
        __fieldMap.put("endDate", 2);
    }

}
