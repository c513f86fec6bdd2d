/*
 * Request message holding two required Long fields, beginDate and endDate, that doubles as its own
 * protostuff schema. Its schema logic matches DriverShiftProto field for field. isInitialized
 * needs both values, writeTo throws UninitializedMessageException when either is null, and
 * mergeFrom reads numbers 1 and 2 until the input reports 0. Java serialization is routed through
 * the same schema with GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;

public final class GetAccountRqProto implements Externalizable, Message<GetAccountRqProto>, Schema<GetAccountRqProto>
{

    public static Schema<GetAccountRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAccountRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned as the schema by getSchema and cachedSchema; the schema methods read and write only
     * the message argument, never this shared object's own fields.
     */
    static final GetAccountRqProto DEFAULT_INSTANCE = new GetAccountRqProto();

    

    private Long beginDate;
    private Long endDate;

    public GetAccountRqProto()
    {
        
    }

    /**
     * Sets both required fields in one step; with non-null arguments, the resulting message passes
     * isInitialized and can be written.
     */
    public GetAccountRqProto(
        Long beginDate,
        Long endDate
    )
    {
        this.beginDate = beginDate;
        this.endDate = endDate;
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

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<GetAccountRqProto>

    public Schema<GetAccountRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<GetAccountRqProto>

    public GetAccountRqProto newMessage()
    {
        return new GetAccountRqProto();
    }

    public Class<GetAccountRqProto> typeClass()
    {
        return GetAccountRqProto.class;
    }

    public String messageName()
    {
        return GetAccountRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAccountRqProto.class.getName();
    }

    public boolean isInitialized(GetAccountRqProto message)
    {
        // For example, beginDate 10 with endDate null gives false, and writeTo on that message
        // would throw.
        return message.beginDate != null && message.endDate != null;
    }

    public void mergeFrom(Input input, GetAccountRqProto message) throws IOException
    {
        // No required-field check happens while reading: a stream holding only field 1 leaves
        // endDate as it was before the merge.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.beginDate = input.readInt64();
                    break;
                case 2:
                    message.endDate = input.readInt64();
                    break;
                default:
                    // Numbers other than 1 and 2 are not stored; the Input implementation decides
                    // how they are handled.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetAccountRqProto message) throws IOException
    {
        // Checks are interleaved with writes, so a null endDate is detected only after field 1 has
        // been written to the output.
        if(message.beginDate == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.beginDate, false);

        if(message.endDate == null)
            throw new UninitializedMessageException(message);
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
        // A name not in the map, such as a misspelling, gives 0, which is not a field number.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("beginDate", 1);
        __fieldMap.put("endDate", 2);
    }
    
}
