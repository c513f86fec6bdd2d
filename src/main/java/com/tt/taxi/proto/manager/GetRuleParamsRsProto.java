/*
 * Carries a response holding a list of rule parameter messages under tag 1 and doubles as its own
 * protostuff schema through a shared default instance. The list starts null and is created on the
 * first addData call or the first tag 1 read, so callers must handle a null from getDataList. Each
 * element is its own field occurrence: writeTo emits one tag 1 entry per non-null element, and
 * mergeFrom appends one element per entry, keeping their order. No field is required, so any
 * instance, even an empty one, passes isInitialized.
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

public final class GetRuleParamsRsProto implements Externalizable, Message<GetRuleParamsRsProto>, Schema<GetRuleParamsRsProto>
{

    public static Schema<GetRuleParamsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetRuleParamsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetRuleParamsRsProto DEFAULT_INSTANCE = new GetRuleParamsRsProto();

    
    /**
     * Null and empty both write nothing, and both read back as null, since mergeFrom creates the
     * list only when a tag 1 entry arrives.
     */
    private java.util.List<com.tt.taxi.proto.manager.desc.RuleParam> data;
    

    public GetRuleParamsRsProto()
    {
        
    }

    // getters and setters

    // data

    public java.util.List<com.tt.taxi.proto.manager.desc.RuleParam> getDataList()
    {
        return data;
    }

    public void setDataList(java.util.List<com.tt.taxi.proto.manager.desc.RuleParam> data)
    {
        this.data = data;
    }

    public com.tt.taxi.proto.manager.desc.RuleParam getData(int index)
    {
        // Only a null list is guarded; an index outside a non-null list throws from the list
        // itself.
        return data == null ? null : data.get(index);
    }

    public int getDataCount()
    {
        return data == null ? 0 : data.size();
    }

    /**
     * Null elements are accepted here but are dropped by writeTo.
     */
    public void addData(com.tt.taxi.proto.manager.desc.RuleParam data)
    {
        if(this.data == null)
            this.data = new java.util.ArrayList<com.tt.taxi.proto.manager.desc.RuleParam>();
        this.data.add(data);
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

    public Schema<GetRuleParamsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetRuleParamsRsProto newMessage()
    {
        return new GetRuleParamsRsProto();
    }

    public Class<GetRuleParamsRsProto> typeClass()
    {
        return GetRuleParamsRsProto.class;
    }

    public String messageName()
    {
        return GetRuleParamsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetRuleParamsRsProto.class.getName();
    }

    public boolean isInitialized(GetRuleParamsRsProto message)
    {
        return 
            true;
    }

    public void mergeFrom(Input input, GetRuleParamsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.data == null)
                        message.data = new java.util.ArrayList<com.tt.taxi.proto.manager.desc.RuleParam>();
                    // Passing null makes the element schema build a fresh message, so each entry
                    // becomes a new list element rather than merging into an earlier one; entries
                    // a then b give a list of size 2 in that order.
                    message.data.add(input.mergeObject(null, com.tt.taxi.proto.manager.desc.RuleParam.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetRuleParamsRsProto message) throws IOException
    {
        
        if(message.data != null)
         {
            for(com.tt.taxi.proto.manager.desc.RuleParam data : message.data)
            {
                if(data != null)
                    output.writeObject(1, data, com.tt.taxi.proto.manager.desc.RuleParam.getSchema(), true);
            }
        }

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 1 for data and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }
    
    
}
