/*
 * Carries a response wrapping one required ruleset message under tag 2 and acts as its own
 * protostuff schema via a shared default instance. Tag 2 is used in mergeFrom, writeTo,
 * getFieldName and the name map alike, and no field uses tag 1, so a tag 1 entry on input is
 * skipped as unknown. writeTo rejects an instance without data. The nested ruleset is encoded and
 * decoded through the ruleset's own schema.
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

public final class GetRulesetByIdRsProto implements Externalizable, Message<GetRulesetByIdRsProto>, Schema<GetRulesetByIdRsProto>
{

    public static Schema<GetRulesetByIdRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetRulesetByIdRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetRulesetByIdRsProto DEFAULT_INSTANCE = new GetRulesetByIdRsProto();

    
    /**
     * Required; null makes isInitialized false and makes writeTo throw.
     */
    private com.tt.taxi.proto.manager.desc.RulesetProto data;
    

    public GetRulesetByIdRsProto()
    {
        
    }

    public GetRulesetByIdRsProto(
        com.tt.taxi.proto.manager.desc.RulesetProto data
    )
    {
        this.data = data;
    }

    // getters and setters

    // data

    public com.tt.taxi.proto.manager.desc.RulesetProto getData()
    {
        return data;
    }

    public void setData(com.tt.taxi.proto.manager.desc.RulesetProto data)
    {
        this.data = data;
    }

    

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into the current fields, so an existing data object is updated rather than
        // replaced.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetRulesetByIdRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetRulesetByIdRsProto newMessage()
    {
        // Fresh instance with data null, ready for mergeFrom to fill.
        return new GetRulesetByIdRsProto();
    }

    public Class<GetRulesetByIdRsProto> typeClass()
    {
        return GetRulesetByIdRsProto.class;
    }

    public String messageName()
    {
        return GetRulesetByIdRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetRulesetByIdRsProto.class.getName();
    }

    public boolean isInitialized(GetRulesetByIdRsProto message)
    {
        return 
            message.data != null;
    }

    public void mergeFrom(Input input, GetRulesetByIdRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 2:
                    // Passing the current data merges a second tag 2 entry into the same ruleset
                    // object instead of replacing it; only when data is null does the nested
                    // schema create a new one.
                    message.data = input.mergeObject(message.data, com.tt.taxi.proto.manager.desc.RulesetProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetRulesetByIdRsProto message) throws IOException
    {
        if(message.data == null)
            throw new UninitializedMessageException(message);
        // The false flag marks a single, non-repeated occurrence.
        output.writeObject(2, message.data, com.tt.taxi.proto.manager.desc.RulesetProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 2: return "data";
            // Tag 1 and every other number have no name here.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 2 for data and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 2);
    }
    
    
}
