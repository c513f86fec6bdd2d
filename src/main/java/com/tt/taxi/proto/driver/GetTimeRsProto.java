/*
 * Carries one required 64-bit value, time, as field 1 and serves as its own protostuff schema
 * through a shared default instance. mergeFrom consumes field numbers until the end marker 0,
 * storing field 1 and skipping anything else. writeTo throws UninitializedMessageException when
 * time is null, and isInitialized returns false in exactly that case. Java serialization routes
 * through GraphIOUtil to the same schema methods.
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
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetTimeRsProto implements Externalizable, Message<GetTimeRsProto>, Schema<GetTimeRsProto>
{

    public static Schema<GetTimeRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetTimeRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetTimeRsProto DEFAULT_INSTANCE = new GetTimeRsProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("time", 1);
    }

    private Long time;

    public GetTimeRsProto()
    {
        
    }

    /**
     * Lets a caller build a writable message in one call, provided the argument is not null.
     */
    public GetTimeRsProto(
    		Long time)
    {
    	this.time = time;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Decodes into this instance, so fields absent from the stream keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetTimeRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetTimeRsProto newMessage()
    {
        return new GetTimeRsProto();
    }

    public Class<GetTimeRsProto> typeClass()
    {
        return GetTimeRsProto.class;
    }

    public String messageName()
    {
        return GetTimeRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetTimeRsProto.class.getName();
    }

    public boolean isInitialized(GetTimeRsProto message)
    {
        // Same null test as writeTo, so true guarantees writeTo does not fail on the required
        // field.
        return message.time != null;
    }

    public void mergeFrom(Input input, GetTimeRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A later field 1 overwrites an earlier one, and input lacking field 1 leaves
                    // time null without any error at read time.
                    message.time = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetTimeRsProto message) throws IOException
    {
        // The required value is checked before writing, so a null time produces no partial output
        // for this message.
        if(message.time == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.time, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "time";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Unknown names give 0, which doubles as the end marker in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    public Long getTime() 
    {
        return time;
    }

    public void setTime(Long val) 
    {
        this.time = val;
    }
}
