/*
 * Carries a request holding one required 64-bit ruleset id under tag 1 and serves as its own
 * protostuff schema, so one shared default instance answers every schema lookup. Writing goes
 * through writeTo, which refuses an instance with no id. Reading goes through mergeFrom, which
 * fills fields by tag until the input reports tag 0. Java serialization routes both through the
 * same pair in the graph delimited format.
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

public final class GetRuleParamsRqProto implements Externalizable, Message<GetRuleParamsRqProto>, Schema<GetRuleParamsRqProto>
{

    public static Schema<GetRuleParamsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetRuleParamsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; the schema methods act only on
     * their message argument, so this instance's own field is never read by them.
     */
    static final GetRuleParamsRqProto DEFAULT_INSTANCE = new GetRuleParamsRqProto();

    
    /**
     * Null means unset, which makes isInitialized false and makes writeTo throw.
     */
    private Long rulesetId;
    

    public GetRuleParamsRqProto()
    {
        
    }

    public GetRuleParamsRqProto(
        Long rulesetId
    )
    {
        this.rulesetId = rulesetId;
    }

    // getters and setters

    // rulesetId

    public Long getRulesetId()
    {
        return rulesetId;
    }

    public void setRulesetId(Long rulesetId)
    {
        this.rulesetId = rulesetId;
    }

    

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Passes this object as both message and schema, so the delimited bytes are merged into
        // the current fields through mergeFrom.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetRuleParamsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetRuleParamsRqProto newMessage()
    {
        return new GetRuleParamsRqProto();
    }

    public Class<GetRuleParamsRqProto> typeClass()
    {
        return GetRuleParamsRqProto.class;
    }

    public String messageName()
    {
        return GetRuleParamsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetRuleParamsRqProto.class.getName();
    }

    public boolean isInitialized(GetRuleParamsRqProto message)
    {
        return 
            message.rulesetId != null;
    }

    public void mergeFrom(Input input, GetRuleParamsRqProto message) throws IOException
    {
        // Loops until readFieldNumber yields 0, the end-of-message tag; if tag 1 appears twice,
        // the later id replaces the earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.rulesetId = input.readInt64();
                    break;
                default:
                    // Unknown tags are handed back to the input to skip, so a message with extra
                    // fields still parses.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetRuleParamsRqProto message) throws IOException
    {
        if(message.rulesetId == null)
            throw new UninitializedMessageException(message);
        // The false flag marks the field as a single, non-repeated occurrence.
        output.writeInt64(1, message.rulesetId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "rulesetId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same value mergeFrom treats as the end of a message.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("rulesetId", 1);
    }
    
    
}
