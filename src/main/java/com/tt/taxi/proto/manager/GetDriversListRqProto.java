/*
 * Wraps one nested GetProto as a protostuff message that is also its own schema, so the same class
 * holds the data and knows how to read and write it. Reading goes through mergeFrom and writing
 * through writeTo. Java serialization (readExternal/writeExternal) sends both through GraphIOUtil,
 * using this object as message and schema. params is the only field and it is required, so writeTo
 * refuses to emit a message without it.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.GetProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
 * Proto.
 * Параметры поиска водителей для вывода.
 */
@SuppressWarnings("restriction")
public final class GetDriversListRqProto implements Externalizable, Message<GetDriversListRqProto>, Schema<GetDriversListRqProto>
{

    public static Schema<GetDriversListRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversListRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; any field set on
     * it is seen by every caller of getDefaultInstance.
     */
    static final GetDriversListRqProto DEFAULT_INSTANCE = new GetDriversListRqProto();

    /**
     * Name-to-number table for getFieldNumber, filled once in the static block and only read
     * afterwards.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("params", Integer.valueOf(1));
    }

    
    private GetProto params;
    
    public GetDriversListRqProto()
    {
        
    }
    
    public GetDriversListRqProto(
        GetProto params
    )
    {
        this.params = params;
    }
    
    // getters and setters
    
    /**
     * Filter params
     *
     * <code>required .GetProto params = 1;</code>
     */
    public GetProto getParams()
    {
        return params;
    }
    
    /**
     * Filter params
     *
     * <code>required .GetProto params = 1;</code>
     */
    public void setParams(GetProto params)
    {
        this.params = params;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited protostuff graph from the stream and merges it into this
        // object's existing fields.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<GetDriversListRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversListRqProto newMessage()
    {
        return new GetDriversListRqProto();
    }
    
    public Class<GetDriversListRqProto> typeClass()
    {
        return GetDriversListRqProto.class;
    }
    
    public String messageName()
    {
        return GetDriversListRqProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversListRqProto.class.getName();
    }
    
    /**
     * A message counts as initialized only when params is non-null, the same condition writeTo
     * enforces.
     */
    public boolean isInitialized(GetDriversListRqProto message)
    {
        return message.params != null;
    }

    public void mergeFrom(Input input, GetDriversListRqProto message) throws IOException
    {
        // In protostuff input, field number 0 marks the end of the message, so the loop runs until
        // readFieldNumber returns it.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Merges into an existing params when one is present, so repeated occurrences
                    // of field 1 combine rather than replace each other.
                    message.params = input.mergeObject(message.params, GetProto.getSchema());
                    break;
                
                default:
                    // Field numbers other than 1 are handed back to the input instead of failing
                    // here.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversListRqProto message) throws IOException
    {
        // A null params aborts serialization with UninitializedMessageException before anything is
        // written.
        if(message.params == null)
            throw new UninitializedMessageException(message);
        output.writeObject(1, message.params, GetProto.getSchema(), false);
    }

    
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "params";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the number that means no field in mergeFrom; for example
        // "params" gives 1 and "x" gives 0.
        return number == null ? 0 : number.intValue();
    }
    
}
