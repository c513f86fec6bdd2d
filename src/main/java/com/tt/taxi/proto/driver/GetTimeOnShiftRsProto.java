/*
 * Carries one required 64-bit value, timeElapsed, as field 1 and is its own protostuff schema
 * through a shared default instance. mergeFrom reads field numbers until 0, storing field 1 and
 * skipping the rest, while writeTo refuses to write when timeElapsed is null and isInitialized
 * applies the same null test. Callers must therefore set the value through the constructor or
 * setter before serializing, whereas reading can leave it null when the input lacks field 1. Java
 * serialization reuses these methods through GraphIOUtil.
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

public final class GetTimeOnShiftRsProto implements Externalizable, Message<GetTimeOnShiftRsProto>, Schema<GetTimeOnShiftRsProto>
{

    public static Schema<GetTimeOnShiftRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetTimeOnShiftRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetTimeOnShiftRsProto DEFAULT_INSTANCE = new GetTimeOnShiftRsProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("timeElapsed", 1);
    }

    private Long timeElapsed;

    public GetTimeOnShiftRsProto()
    {
        
    }

    /**
     * Passing null here gives a message that writeTo will reject with
     * UninitializedMessageException.
     */
    public GetTimeOnShiftRsProto(
    		Long timeElapsed)
    {
    	this.timeElapsed = timeElapsed;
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

    public Schema<GetTimeOnShiftRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetTimeOnShiftRsProto newMessage()
    {
        return new GetTimeOnShiftRsProto();
    }

    public Class<GetTimeOnShiftRsProto> typeClass()
    {
        return GetTimeOnShiftRsProto.class;
    }

    public String messageName()
    {
        return GetTimeOnShiftRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetTimeOnShiftRsProto.class.getName();
    }

    public boolean isInitialized(GetTimeOnShiftRsProto message)
    {
        // Mirrors the test in writeTo, so true here means writeTo will not throw for a missing
        // field.
        return message.timeElapsed != null;
    }

    public void mergeFrom(Input input, GetTimeOnShiftRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Reading does not enforce the requirement: input without field 1 leaves
                    // timeElapsed null, and a later write of this message throws.
                    message.timeElapsed = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetTimeOnShiftRsProto message) throws IOException
    {
        // Field 1 is required, so a null value throws before anything is written to the output.
        if(message.timeElapsed == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.timeElapsed, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "timeElapsed";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // 0 signals an unknown name and matches the end marker used in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    public Long getTimeElapsed() 
    {
        return timeElapsed;
    }

    public void setTimeElapsed(Long val) 
    {
        this.timeElapsed = val;
    }
}
