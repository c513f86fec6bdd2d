/*
 * Defines a request message with one optional int32 field, named empty, as a protostuff message
 * that is its own schema. With no required fields, isInitialized is always true. writeTo emits
 * field 1 only when it is set, so a fresh instance serializes with no fields. mergeFrom restores
 * the value only when field 1 appears. Java serialization goes through GraphIOUtil with this
 * object as both message and schema.
 */
package com.tt.taxi.proto.manager;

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
 * Proto
 */
@SuppressWarnings("restriction")
public final class GetDriversSummaryRqProto implements Externalizable, Message<GetDriversSummaryRqProto>, Schema<GetDriversSummaryRqProto>
{

    public static Schema<GetDriversSummaryRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversSummaryRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema and default instance; a value set on it is seen by every caller of
     * getDefaultInstance.
     */
    static final GetDriversSummaryRqProto DEFAULT_INSTANCE = new GetDriversSummaryRqProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", Integer.valueOf(1));
    }

    
    /**
     * Null means absent, and writeTo leaves the field out in that case.
     */
    private Integer empty;
    
    public GetDriversSummaryRqProto()
    {
        
    }
    
    
    // getters and setters
    
    /**
     * Empty
     *
     * <code>optional int32 empty = 1;</code>
     */
    public Integer getEmpty()
    {
        return empty;
    }
    
    /**
     * Empty
     *
     * <code>optional int32 empty = 1;</code>
     */
    public void setEmpty(Integer empty)
    {
        this.empty = empty;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph from the stream into this instance; fields that are not
        // on the wire keep their values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<GetDriversSummaryRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversSummaryRqProto newMessage()
    {
        return new GetDriversSummaryRqProto();
    }
    
    public Class<GetDriversSummaryRqProto> typeClass()
    {
        return GetDriversSummaryRqProto.class;
    }
    
    public String messageName()
    {
        return GetDriversSummaryRqProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversSummaryRqProto.class.getName();
    }
    
    public boolean isInitialized(GetDriversSummaryRqProto message)
    {
        // Always true, because the one field is optional.
        return true;
    }

    public void mergeFrom(Input input, GetDriversSummaryRqProto message) throws IOException
    {
        // Reads field numbers until it gets 0, which ends the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A repeated field 1 overwrites the previous value.
                    message.empty = input.readInt32();
                    break;
                
                default:
                    // Any other field number is handed to the input rather than rejected.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversSummaryRqProto message) throws IOException
    {
        // Example: empty set to 0 is still written, because only null causes it to be skipped.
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
        // "empty" gives 1, and any other name gives 0.
        return number == null ? 0 : number.intValue();
    }
    
}
