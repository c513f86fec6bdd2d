/*
 * Carries a request for one ruleset, identified by a required 64-bit id under tag 1, and serves as
 * its own protostuff schema through a shared default instance. The id must be set before writing:
 * isInitialized checks it and writeTo throws without it. Reading fills the id from tag 1 and skips
 * other tags until the end marker. Java serialization routes through the same schema methods in
 * the graph delimited format.
 */
package com.tt.taxi.proto.manager;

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

public final class GetRulesetByIdRqProto implements Externalizable, Message<GetRulesetByIdRqProto>, Schema<GetRulesetByIdRqProto>
{

    public static Schema<GetRulesetByIdRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetRulesetByIdRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; the schema methods read only
     * their message argument.
     */
    static final GetRulesetByIdRqProto DEFAULT_INSTANCE = new GetRulesetByIdRqProto();

    
    /**
     * Null means unset; a zero id is still a set value and is written as usual.
     */
    private Long id;
    

    public GetRulesetByIdRqProto()
    {
        
    }

    public GetRulesetByIdRqProto(
        Long id
    )
    {
        this.id = id;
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

    

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Calls writeTo, so an instance without an id fails here with an
        // UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetRulesetByIdRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetRulesetByIdRqProto newMessage()
    {
        // Gives the reader a fresh instance with the id unset.
        return new GetRulesetByIdRqProto();
    }

    public Class<GetRulesetByIdRqProto> typeClass()
    {
        return GetRulesetByIdRqProto.class;
    }

    public String messageName()
    {
        return GetRulesetByIdRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetRulesetByIdRqProto.class.getName();
    }

    public boolean isInitialized(GetRulesetByIdRqProto message)
    {
        return 
            message.id != null;
    }

    public void mergeFrom(Input input, GetRulesetByIdRqProto message) throws IOException
    {
        // Ends when readFieldNumber returns 0; if tag 1 appears twice, the later id replaces the
        // earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetRulesetByIdRqProto message) throws IOException
    {
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.id, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, which no field of this message uses.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
    }
    
    
}
