/*
 * Carries a request with a single Integer field, empty, and also acts as its own protostuff
 * schema. The field starts out as the shared DEFAULT_EMPTY object. writeTo emits field 1 only when
 * the field holds some other non-null Integer. mergeFrom overwrites the field with whatever int32
 * value the input carries.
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

public final class GetDriverTariffsRqProto implements Externalizable, Message<GetDriverTariffsRqProto>, Schema<GetDriverTariffsRqProto>
{

    public static Schema<GetDriverTariffsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetDriverTariffsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetDriverTariffsRqProto DEFAULT_INSTANCE = new GetDriverTariffsRqProto();
    /**
     * Boxed with new Integer, so this object has an identity of its own, which writeTo relies on
     * when it checks for the default by reference.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);

    /**
     * Starts as the default object, so a newly built message writes no fields at all.
     */
    private Integer empty = DEFAULT_EMPTY;

    public GetDriverTariffsRqProto()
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
        // Reads a length-delimited message from the stream and merges it into this object, using
        // this same object as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetDriverTariffsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetDriverTariffsRqProto newMessage()
    {
        return new GetDriverTariffsRqProto();
    }

    public Class<GetDriverTariffsRqProto> typeClass()
    {
        return GetDriverTariffsRqProto.class;
    }

    public String messageName()
    {
        return GetDriverTariffsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetDriverTariffsRqProto.class.getName();
    }

    public boolean isInitialized(GetDriverTariffsRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetDriverTariffsRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The int that is read is autoboxed into a different object than
                    // DEFAULT_EMPTY, so even a value of 0 read here is written back out by
                    // writeTo.
                    message.empty = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetDriverTariffsRqProto message) throws IOException
    {
        // The != test compares references, not values: only the DEFAULT_EMPTY object itself is
        // skipped, while setEmpty(0) autoboxes to a separate Integer that is still written as 0.
        if(message.empty != null && message.empty != DEFAULT_EMPTY)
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
        // An unknown name gives 0, which mergeFrom reads as the end of the message.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }

}
