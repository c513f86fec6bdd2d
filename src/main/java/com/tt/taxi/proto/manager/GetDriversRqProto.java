/*
 * Holds the optional request parameters (an id, a row limit and a filter string) as a protostuff
 * message that serves as its own schema. All fields are optional, so isInitialized is always true.
 * writeTo emits only the non-null fields, and mergeFrom sets whichever fields appear on the wire.
 * A message with nothing set therefore serializes to no fields and reads back with all three still
 * null. Java serialization goes through GraphIOUtil with this object as both message and schema.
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
 * Proto.
 * Параметры запроса поиска водителей.
 */
@SuppressWarnings("restriction")
public final class GetDriversRqProto implements Externalizable, Message<GetDriversRqProto>, Schema<GetDriversRqProto>
{

    public static Schema<GetDriversRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance, also handed out by getDefaultInstance, so any field set on it is
     * visible to every caller of that method.
     */
    static final GetDriversRqProto DEFAULT_INSTANCE = new GetDriversRqProto();

    /**
     * Fixed name-to-number table for getFieldNumber, built once in the static block; its entries
     * must agree with getFieldName and with the case labels in mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", Integer.valueOf(1));
        __fieldMap.put("limit", Integer.valueOf(2));
        __fieldMap.put("filter", Integer.valueOf(3));
    }

    
    /**
     * Boxed types let null mean "not sent", and writeTo relies on that to skip a field.
     */
    private Long id;
    private Integer limit;
    private String filter;
    
    public GetDriversRqProto()
    {
        
    }
    
    
    // getters and setters
    
    /**
     * driver id
     *
     * <code>optional int64 id = 1;</code>
     */
    public Long getId()
    {
        return id;
    }
    
    /**
     * driver id
     *
     * <code>optional int64 id = 1;</code>
     */
    public void setId(Long id)
    {
        this.id = id;
    }
    
    /**
     * limit the amount of rows
     *
     * <code>optional int32 limit = 2;</code>
     */
    public Integer getLimit()
    {
        return limit;
    }
    
    /**
     * limit the amount of rows
     *
     * <code>optional int32 limit = 2;</code>
     */
    public void setLimit(Integer limit)
    {
        this.limit = limit;
    }
    
    /**
     * search filter
     *
     * <code>optional string filter = 3;</code>
     */
    public String getFilter()
    {
        return filter;
    }
    
    /**
     * search filter
     *
     * <code>optional string filter = 3;</code>
     */
    public void setFilter(String filter)
    {
        this.filter = filter;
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
    
    public Schema<GetDriversRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversRqProto newMessage()
    {
        return new GetDriversRqProto();
    }
    
    public Class<GetDriversRqProto> typeClass()
    {
        return GetDriversRqProto.class;
    }
    
    public String messageName()
    {
        return GetDriversRqProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversRqProto.class.getName();
    }
    
    public boolean isInitialized(GetDriversRqProto message)
    {
        // There are no required fields, so any instance passes, including one with every field
        // null.
        return true;
    }

    public void mergeFrom(Input input, GetDriversRqProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0, which ends the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Scalar fields are assigned, not merged, so when a field number repeats, the
                    // last value read is kept.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.limit = input.readInt32();
                    break;
                case 3:
                    message.filter = input.readString();
                    break;
                
                default:
                    // Field numbers outside 1 to 3 are handed to the input instead of failing
                    // here.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversRqProto message) throws IOException
    {
        // Each field is written only when non-null; for example, with only limit set to 20, the
        // output holds just field 2 with value 20.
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
            // Numbers outside 1 to 3 have no name, so this returns null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Returns 0 for an unknown name; for example "offset" gives 0 and "filter" gives 3.
        return number == null ? 0 : number.intValue();
    }
    
}
