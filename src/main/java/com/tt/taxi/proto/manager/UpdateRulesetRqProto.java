/*
 * Defines a protostuff message with a required 64-bit id, a required nested RulesetProto and an
 * optional list of strings, and the class is also its own schema. Reading goes through mergeFrom,
 * which consumes tagged fields until the input reports field 0. Writing goes through writeTo,
 * which throws if id or data is missing. The static DEFAULT_INSTANCE is the schema object returned
 * by getSchema, getDefaultInstance and cachedSchema. Java serialization uses the same two methods
 * through GraphIOUtil with length-delimited framing.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.RulesetProto;

import java.io.IOException;

public final class UpdateRulesetRqProto implements java.io.Externalizable, Message<UpdateRulesetRqProto>, Schema<UpdateRulesetRqProto>
{

    public static Schema<UpdateRulesetRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UpdateRulesetRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance; the schema methods read and write the message passed to them, not
     * this object's own fields.
     */
    static final UpdateRulesetRqProto DEFAULT_INSTANCE = new UpdateRulesetRqProto();
	
    private Long id;
    private RulesetProto data;
    /**
     * Null until a setter, addFields or mergeFrom creates it; the accessors below treat null as an
     * empty list.
     */
    private java.util.List<String> fields;

    public UpdateRulesetRqProto()
    {
        
    }

    public UpdateRulesetRqProto(
    	Long id,
    	RulesetProto data)
    {
        this.id = id;
        this.data = data;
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

    // data

    public RulesetProto getData()
    {
        return data;
    }

    public void setData(RulesetProto data)
    {
        this.data = data;
    }

    // fields

    public java.util.List<String> getFieldsList()
    {
        return fields;
    }

    public void setFieldsList(java.util.List<String> fields)
    {
        this.fields = fields;
    }

    public String getFields(int index)
    {
        // If the list is null, any index gives null; if the list exists, an index outside 0 to
        // size minus one throws IndexOutOfBoundsException.
        return fields == null ? null : fields.get(index);
    }

    public int getFieldsCount()
    {
        return fields == null ? 0 : fields.size();
    }

    public void addFields(String fields)
    {
        if (this.fields == null)
            this.fields = new java.util.ArrayList<String>();
        this.fields.add(fields);
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        // Merges into this instance instead of replacing it, so strings read here are appended
        // after any entries the list already holds.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UpdateRulesetRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UpdateRulesetRqProto newMessage()
    {
    	return new UpdateRulesetRqProto();
    }

    public Class<UpdateRulesetRqProto> typeClass()
    {
        return UpdateRulesetRqProto.class;
    }

    public String messageName()
    {
        return UpdateRulesetRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UpdateRulesetRqProto.class.getName();
    }

    public boolean isInitialized(UpdateRulesetRqProto message)
    {
        // Uses the same two null checks as writeTo; the string list is optional and is not
        // checked.
        return
            message.id != null 
            && message.data != null;
    }

    public void mergeFrom(Input input, UpdateRulesetRqProto message) throws IOException
    {
        // Field number 0 marks the end of input and ends the loop; any other number is handled and
        // then the next one is read.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    // Passing the current data means a second field 2 merges into the existing
                    // RulesetProto instead of replacing it.
                    message.data = input.mergeObject(message.data, RulesetProto.getSchema());

                    break;
                case 3:
                    // Each field 3 adds one string, so input carrying "a" then "b" leaves [a, b]
                    // after any existing entries.
                    if(message.fields == null)
                        message.fields = new java.util.ArrayList<String>();
                    message.fields.add(input.readString());
                    break;
                default:
                    // Numbers this schema does not know go to the input's unknown-field handling
                    // and are not stored.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    public void writeTo(Output output, UpdateRulesetRqProto message) throws IOException
    {
        // Field 1 is written before data is checked, so a message that has an id but no data has
        // already emitted field 1 when the exception is thrown.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.id, false);

        if(message.data == null)
            throw new UninitializedMessageException(message);
        output.writeObject(2, message.data, RulesetProto.getSchema(), false);


        if(message.fields != null)
        {
            for(String fields : message.fields)
            {
                // Null entries are skipped, so [a, null, b] is written as two field 3 values and
                // reads back as [a, b]; the true flag marks a repeated field.
                if(fields != null)
                    output.writeString(3, fields, true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "data";
            case 3: return "fields";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name maps to 0, the same value mergeFrom treats as end of input.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps names to numbers, filled once in the static block below; it must stay in step with
     * getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("data", 2);
        __fieldMap.put("fields", 3);
    }
    
}
