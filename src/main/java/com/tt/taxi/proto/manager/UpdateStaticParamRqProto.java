/*
 * Defines a protostuff message with a required 32-bit Integer id, a required nested StaticParam
 * and an optional list of strings, and the class also implements its own schema. Deserialization
 * runs mergeFrom until field number 0 appears; serialization runs writeTo, which throws
 * UninitializedMessageException when a required value is null. The static DEFAULT_INSTANCE is what
 * getSchema, getDefaultInstance and cachedSchema return. Externalizable support delegates to
 * GraphIOUtil with this class as the schema, using delimited framing.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.StaticParam;

import java.io.IOException;

public final class UpdateStaticParamRqProto implements java.io.Externalizable, Message<UpdateStaticParamRqProto>, Schema<UpdateStaticParamRqProto>
{

    public static Schema<UpdateStaticParamRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UpdateStaticParamRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema object; schema calls work on the message argument, not on this instance's
     * fields.
     */
    static final UpdateStaticParamRqProto DEFAULT_INSTANCE = new UpdateStaticParamRqProto();
	
    /**
     * Integer rather than Long, so it is read with readInt32 and written with writeInt32.
     */
    private Integer id;
    private StaticParam data;
    /**
     * Lazily created; getFieldsCount reports 0 while it is null.
     */
    private java.util.List<String> fields;

    public UpdateStaticParamRqProto()
    {
        
    }

    public UpdateStaticParamRqProto(
    	Integer id,
    	StaticParam data)
    {
        this.id = id;
        this.data = data;
    }

    // getters and setters

    // id

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    // data

    public StaticParam getData()
    {
        return data;
    }

    public void setData(StaticParam data)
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
        // Null list gives null, but a present list with a bad index throws
        // IndexOutOfBoundsException.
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
        // Merges into the current object; existing strings are kept and new ones are appended.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UpdateStaticParamRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UpdateStaticParamRqProto newMessage()
    {
    	return new UpdateStaticParamRqProto();
    }

    public Class<UpdateStaticParamRqProto> typeClass()
    {
        return UpdateStaticParamRqProto.class;
    }

    public String messageName()
    {
        return UpdateStaticParamRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UpdateStaticParamRqProto.class.getName();
    }

    public boolean isInitialized(UpdateStaticParamRqProto message)
    {
        // Needs both required values; the optional list is ignored.
        return
            message.id != null 
            && message.data != null;
    }

    public void mergeFrom(Input input, UpdateStaticParamRqProto message) throws IOException
    {
        // The loop exits only through case 0, which signals the end of the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // An id outside the 32-bit range cannot be carried, because the field is read
                    // as a 32-bit value.
                    message.id = input.readInt32();
                    break;
                case 2:
                    // Merging into the current data keeps values from an earlier field 2 unless a
                    // later one overrides them.
                    message.data = input.mergeObject(message.data, StaticParam.getSchema());

                    break;
                case 3:
                    // A string list is created on the first field 3 and extended by each later
                    // one.
                    if(message.fields == null)
                        message.fields = new java.util.ArrayList<String>();
                    message.fields.add(input.readString());
                    break;
                default:
                    // Fields this schema does not define go to the input's unknown-field handling.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    public void writeTo(Output output, UpdateStaticParamRqProto message) throws IOException
    {
        // Throws before any output if id is null; a null data throws only after field 1 has been
        // written.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.id, false);

        if(message.data == null)
            throw new UninitializedMessageException(message);
        output.writeObject(2, message.data, StaticParam.getSchema(), false);


        if(message.fields != null)
        {
            for(String fields : message.fields)
            {
                // Skips null entries: a list [x, null] is written as one field 3 value, and the
                // true flag marks it as repeated.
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
        // Unknown names give 0, the number that mergeFrom treats as the end marker.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Lookup table filled in the static block; its pairs must match getFieldName exactly.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("data", 2);
        __fieldMap.put("fields", 3);
    }
    
}
