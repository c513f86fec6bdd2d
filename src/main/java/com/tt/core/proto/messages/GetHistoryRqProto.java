/*
 * Models a request with a required contact ID plus two optional longs and an optional int, and
 * acts as its own protostuff schema. The shared DEFAULT_INSTANCE is the schema, while mergeFrom
 * and writeTo act on the message passed to them. isInitialized and writeTo both require contactID.
 * The other three fields are written only when non-null and stay null when they are absent from
 * the input. Java serialization uses the same two methods through protostuff's delimited graph
 * format.
 */
package com.tt.core.proto.messages;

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

public final class GetHistoryRqProto implements Externalizable, Message<GetHistoryRqProto>, Schema<GetHistoryRqProto>
{

    public static Schema<GetHistoryRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetHistoryRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetHistoryRqProto DEFAULT_INSTANCE = new GetHistoryRqProto();

    private Long contactID;
    private Long fromDate;
    private Long toDate;
    private Integer limit;

    public GetHistoryRqProto()
    {
        
    }

    /**
     * Sets the only field that writeTo requires; the optional fields start null.
     */
    public GetHistoryRqProto(
        Long contactID)
    {
        this.contactID = contactID;
    }

    public Long getContactID()
    {
        return contactID;
    }

    public void setContactID(Long contactID)
    {
        this.contactID = contactID;
    }

    public Long getFromDate()
    {
        return fromDate;
    }

    public void setFromDate(Long fromDate)
    {
        this.fromDate = fromDate;
    }

    public Long getToDate()
    {
        return toDate;
    }

    public void setToDate(Long toDate)
    {
        this.toDate = toDate;
    }

    public Integer getLimit()
    {
        return limit;
    }

    public void setLimit(Integer limit)
    {
        this.limit = limit;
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

    public Schema<GetHistoryRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public GetHistoryRqProto newMessage()
    {
        return new GetHistoryRqProto();
    }

    public Class<GetHistoryRqProto> typeClass()
    {
        return GetHistoryRqProto.class;
    }

    public String messageName()
    {
        return GetHistoryRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetHistoryRqProto.class.getName();
    }

    public boolean isInitialized(GetHistoryRqProto message)
    {
        // Checks only contactID, matching the one condition under which writeTo throws.
        return message.contactID != null;
    }

    public void mergeFrom(Input input, GetHistoryRqProto message) throws IOException
    {
        // Fields can arrive in any order. A number that appears twice overwrites the earlier
        // value, so field 4 entries of 10 then 20 leave limit at 20.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt64 gives a primitive long that is boxed on assignment, so any field
                    // present in the input is non-null afterwards.
                    message.contactID = input.readInt64();
                    break;

                case 2:
                    message.fromDate = input.readInt64();
                    break;

                case 3:
                    message.toDate = input.readInt64();
                    break;

                case 4:
                    message.limit = input.readInt32();
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetHistoryRqProto message) throws IOException
    {
        // Throws before any field is written, so this method emits nothing for a message that
        // lacks contactID.
        if(message.contactID == null)
            throw new UninitializedMessageException(message);
        // The false argument marks a single, non-repeated value.
        output.writeInt64(1, message.contactID, false);

        // Unset optional fields are left out rather than written as zero, so after a round trip
        // the reader sees null, not 0.
        if(message.fromDate != null)
            output.writeInt64(2, message.fromDate, false);

        if(message.toDate != null)
            output.writeInt64(3, message.toDate, false);

        if(message.limit != null)
            output.writeInt32(4, message.limit, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "contactID";
            case 2: return "fromDate";
            case 3: return "toDate";
            case 4: return "limit";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Unknown names map to 0, which mergeFrom reads as end of message.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table for getFieldNumber; it has to match getFieldName's switch.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("contactID", 1);
        __fieldMap.put("fromDate", 2);
        __fieldMap.put("toDate", 3);
        __fieldMap.put("limit", 4);
    }
    
}
