/*
 * Defines a protostuff message that holds a required Long id, a required nested ShiftProto and an
 * optional repeated string list, and the class also serves as its own schema. mergeFrom reads
 * numbered fields until it sees 0, and writeTo emits them in order 1, 2, 3 after checking that the
 * required values are set. getSchema, getDefaultInstance and cachedSchema all return the static
 * DEFAULT_INSTANCE. readExternal and writeExternal wrap the same logic in a length-prefixed Java
 * serialization stream.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.ShiftProto;

import java.io.IOException;

public final class UpdateShiftRqProto implements java.io.Externalizable, Message<UpdateShiftRqProto>, Schema<UpdateShiftRqProto>
{

    public static Schema<UpdateShiftRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UpdateShiftRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single schema instance used by all instances; the schema methods act on their message
     * argument.
     */
    static final UpdateShiftRqProto DEFAULT_INSTANCE = new UpdateShiftRqProto();
	
    private Long id;
    private ShiftProto data;
    /**
     * Created lazily; stays null when no strings were ever added or read.
     */
    private java.util.List<String> fields;

    public UpdateShiftRqProto()
    {
        
    }

    public UpdateShiftRqProto(
    	Long id,
    	ShiftProto data)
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

    public ShiftProto getData()
    {
        return data;
    }

    public void setData(ShiftProto data)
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
        // Returns null for a missing list; for a present list, an out-of-range index throws as
        // List.get does.
        return fields == null ? null : fields.get(index);
    }

    public int getFieldsCount()
    {
        return fields == null ? 0 : fields.size();
    }

    public void addFields(String fields)
    {
        // Creates the list on first use, so the first call on a fresh message makes a one-element
        // list.
        if (this.fields == null)
            this.fields = new java.util.ArrayList<String>();
        this.fields.add(fields);
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        // Appends to state already present, so reading into a reused instance mixes old and new
        // strings.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UpdateShiftRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UpdateShiftRqProto newMessage()
    {
    	return new UpdateShiftRqProto();
    }

    public Class<UpdateShiftRqProto> typeClass()
    {
        return UpdateShiftRqProto.class;
    }

    public String messageName()
    {
        return UpdateShiftRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UpdateShiftRqProto.class.getName();
    }

    public boolean isInitialized(UpdateShiftRqProto message)
    {
        // True only when both id and data are non-null; the string list does not matter.
        return
            message.id != null 
            && message.data != null;
    }

    public void mergeFrom(Input input, UpdateShiftRqProto message) throws IOException
    {
        // Runs until readFieldNumber returns 0, which the input reports at the end of the message.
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
                    // Hands the existing ShiftProto to the nested schema, so repeated field 2 data
                    // is merged into one object.
                    message.data = input.mergeObject(message.data, ShiftProto.getSchema());

                    break;
                case 3:
                    // Field 3 may appear many times; each occurrence adds one string, in stream
                    // order.
                    if(message.fields == null)
                        message.fields = new java.util.ArrayList<String>();
                    message.fields.add(input.readString());
                    break;
                default:
                    // Unknown field numbers are passed to the input rather than rejected here.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    public void writeTo(Output output, UpdateShiftRqProto message) throws IOException
    {
        // The id check runs before anything is written, but the data check runs after field 1 has
        // been output.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.id, false);

        if(message.data == null)
            throw new UninitializedMessageException(message);
        output.writeObject(2, message.data, ShiftProto.getSchema(), false);


        if(message.fields != null)
        {
            for(String fields : message.fields)
            {
                // Null strings are dropped on write, so the list read back can be shorter than the
                // list that was sent.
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
        // Returns 0 for names not in the map, for example "shift".
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table that reverses getFieldName; both must list the same three pairs.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("data", 2);
        __fieldMap.put("fields", 3);
    }
    
}
