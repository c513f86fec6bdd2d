/*
 * Holds one optional 32-bit integer, field number 1, named "empty", and serializes it with
 * protostuff, with the class serving both as the message and as its own Schema. Externalizable
 * reads and writes go through GraphIOUtil with this object in both roles, which routes them to
 * mergeFrom and writeTo. The single DEFAULT_INSTANCE answers getSchema, getDefaultInstance and
 * cachedSchema.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetCarColorsRqProto implements
    java.io.Externalizable, Message<GetCarColorsRqProto>, Schema<GetCarColorsRqProto>
{

    static final GetCarColorsRqProto DEFAULT_INSTANCE = new GetCarColorsRqProto();
	
    
    /**
     * Maps names to field numbers for getFieldNumber. It is filled once at class load and must
     * stay in step with getFieldName.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
    public static Schema<GetCarColorsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCarColorsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    
    /** NULLABLE */
    private Integer empty;
    
    public GetCarColorsRqProto()
    {
        
    }
    
    // getters and setters

    // empty

    public Integer getEmpty()
    {
        return empty;
    }

    public void setEmpty(Integer empty)
    {
        this.empty = empty;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-prefixed message into this object rather than replacing it, so if field
        // 1 is absent the current value is kept.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetCarColorsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCarColorsRqProto newMessage()
    {
        return new GetCarColorsRqProto();
    }

    public Class<GetCarColorsRqProto> typeClass()
    {
        return GetCarColorsRqProto.class;
    }

    public String messageName()
    {
        return GetCarColorsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCarColorsRqProto.class.getName();
    }

    public boolean isInitialized(GetCarColorsRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetCarColorsRqProto message) throws IOException
    {
        // The loop ends when readFieldNumber returns 0. A repeated field 1 simply overwrites the
        // value with the last one read. Any other number is handed to handleUnknownField, so that
        // the remaining fields can still be read.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.empty = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetCarColorsRqProto message) throws IOException
    {
        // When the value is null nothing is written, and a reader then leaves the field null
        // instead of setting 0. The false argument means not repeated.
        if(message.empty != null)
             output.writeInt32(1, message.empty, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "empty";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A missing name returns 0, the same value mergeFrom treats as end of message, so it
        // cannot be mistaken for a field.
        return number == null ? 0 : number.intValue();
    }
    
}
