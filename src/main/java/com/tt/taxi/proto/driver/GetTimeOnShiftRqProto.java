/*
 * Holds one optional 32-bit integer, empty, as field 1 and serves as its own protostuff schema
 * through a shared default instance. writeTo emits the field only when it is set, and mergeFrom
 * reads field numbers until the end marker 0, skipping any number it does not know. No field is
 * required, so isInitialized returns true and a message with nothing set writes no fields at all.
 * Java serialization delegates to the same methods through GraphIOUtil.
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
import java.util.HashMap;

public final class GetTimeOnShiftRqProto implements Externalizable, Message<GetTimeOnShiftRqProto>, Schema<GetTimeOnShiftRqProto>
{

    public static Schema<GetTimeOnShiftRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetTimeOnShiftRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetTimeOnShiftRqProto DEFAULT_INSTANCE = new GetTimeOnShiftRqProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }

    /**
     * Boxed so null can mean unset; null is left out of the output, while a value of 0 is still
     * written because only the null test decides.
     */
    private Integer empty;

    public GetTimeOnShiftRqProto()
    {
        
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this instance, so a value already held in empty survives when the stream has
        // no field 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetTimeOnShiftRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetTimeOnShiftRqProto newMessage()
    {
        return new GetTimeOnShiftRqProto();
    }

    public Class<GetTimeOnShiftRqProto> typeClass()
    {
        return GetTimeOnShiftRqProto.class;
    }

    public String messageName()
    {
        return GetTimeOnShiftRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetTimeOnShiftRqProto.class.getName();
    }

    public boolean isInitialized(GetTimeOnShiftRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetTimeOnShiftRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If field 1 appears more than once, each read overwrites the last, so the
                    // final occurrence wins.
                    message.empty = input.readInt32();
                    break;
                default:
                    // Any number other than 0 or 1 is passed to handleUnknownField, so a message
                    // with extra fields still decodes.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetTimeOnShiftRqProto message) throws IOException
    {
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
        Integer number = __fieldMap.get(name);
        // Unknown names yield 0, which mergeFrom reserves as the end-of-message marker.
        return number == null ? 0 : number.intValue();
    }

    public Integer getEmpty() 
    {
        return empty;
    }

    public void setEmpty(Integer val) 
    {
        this.empty = val;
    }
}
