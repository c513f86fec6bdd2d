/*
 * Request with one optional int32 field, empty, encoded by protostuff through the class serving as
 * its own Schema. DEFAULT_INSTANCE is handed out by getSchema, getDefaultInstance and
 * cachedSchema. mergeFrom reads field 1 until field number 0 and writeTo emits it only when set.
 * readExternal and writeExternal reach both through GraphIOUtil's length-delimited form. No field
 * is required, so a message with nothing set is valid and encodes to zero fields.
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

public final class GetAdvanceOrdersRqProto
implements Externalizable, Message<GetAdvanceOrdersRqProto>, Schema<GetAdvanceOrdersRqProto>
{

    public static Schema<GetAdvanceOrdersRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAdvanceOrdersRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetAdvanceOrdersRqProto DEFAULT_INSTANCE = new GetAdvanceOrdersRqProto();

    
    /**
     * Null means absent: writeTo skips it, and a decode with no field 1 leaves it null.
     */
    private Integer empty;

    public GetAdvanceOrdersRqProto()
    {
        
    }

    public Integer getEmpty()
    {
        return empty;
    }

    public void setEmpty(Integer empty)
    {
        this.empty = empty;
    }

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length prefix and then the fields, merging them into this object.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetAdvanceOrdersRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetAdvanceOrdersRqProto newMessage()
    {
        return new GetAdvanceOrdersRqProto();
    }

    public Class<GetAdvanceOrdersRqProto> typeClass()
    {
        return GetAdvanceOrdersRqProto.class;
    }

    public String messageName()
    {
        return GetAdvanceOrdersRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAdvanceOrdersRqProto.class.getName();
    }

    public boolean isInitialized(GetAdvanceOrdersRqProto message)
    {
        // Nothing is required, so validation never rejects this message.
        return true;
    }

    public void mergeFrom(Input input, GetAdvanceOrdersRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The last occurrence of field 1 wins.
                    message.empty = input.readInt32();
                    break;
                default:
                    // Field numbers other than 1 are skipped by the input instead of aborting the
                    // read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetAdvanceOrdersRqProto message) throws IOException
    {
        // Only null is left out; a value of 0 is still written as field 1.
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
        // Any name other than "empty" gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
