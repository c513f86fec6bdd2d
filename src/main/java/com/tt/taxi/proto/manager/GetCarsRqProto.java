/*
 * Carries three optional values: a 64-bit id as field 1, a 32-bit limit as field 2 and a string
 * filter as field 3. It serializes them with protostuff, with the class acting as its own Schema.
 * writeTo writes only the non-null fields, in number order. mergeFrom accepts fields in any order
 * and overwrites only those present in the stream. The Externalizable methods route through
 * GraphIOUtil to these two methods, and getSchema, getDefaultInstance and cachedSchema all return
 * the shared DEFAULT_INSTANCE.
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

public final class GetCarsRqProto implements
    java.io.Externalizable, Message<GetCarsRqProto>, Schema<GetCarsRqProto>
{

    static final GetCarsRqProto DEFAULT_INSTANCE = new GetCarsRqProto();
	
    
    /**
     * Name-to-number table read by getFieldNumber. Its three entries must match the cases in
     * getFieldName and the numbers used in mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("limit", 2);
        __fieldMap.put("filter", 3);
    }
    
    public static Schema<GetCarsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCarsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    
    /** NULLABLE */
    private Long id;
    /** NULLABLE */
    private Integer limit;
    /** NULLABLE */
    private String filter;
    
    public GetCarsRqProto()
    {
        
    }
    
    // getters and setters

    // id

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    // limit

    public Integer getLimit()
    {
        return limit;
    }

    public void setLimit(Integer limit)
    {
        this.limit = limit;
    }

    // filter

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges rather than resets, so a field missing from the stream keeps whatever value this
        // object already had.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetCarsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCarsRqProto newMessage()
    {
        return new GetCarsRqProto();
    }

    public Class<GetCarsRqProto> typeClass()
    {
        return GetCarsRqProto.class;
    }

    public String messageName()
    {
        return GetCarsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCarsRqProto.class.getName();
    }

    public boolean isInitialized(GetCarsRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetCarsRqProto message) throws IOException
    {
        // The loop runs until readFieldNumber returns 0. Each known number overwrites its field
        // with the latest value read, so if limit arrives twice as 10 and then 20, limit ends as
        // 20. Unknown numbers go to handleUnknownField, which lets reading continue past them.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Field 1 is read as a 64-bit value and field 2 as a 32-bit value, and they
                    // are boxed into the nullable Long and Integer. The writer must use the same
                    // widths.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.limit = input.readInt32();
                    break;
                case 3:
                    message.filter = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetCarsRqProto message) throws IOException
    {
        // Each null field is left out of the output entirely, so a reader sees it as absent and
        // keeps null. For example, with only filter set, just field 3 is written. The false
        // arguments mark the fields as not repeated.
        if(message.id != null)
             output.writeInt64(1, message.id, false);
        if(message.limit != null)
             output.writeInt32(2, message.limit, false);
        if(message.filter != null)
             output.writeString(3, message.filter, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "limit";
            case 3: return "filter";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names return 0, which is the end marker in mergeFrom and never a field number.
        return number == null ? 0 : number.intValue();
    }
    
}
