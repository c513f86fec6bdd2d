/*
 * Defines a leaf filter condition made of three strings: field, op and an optional value. field
 * and op are required. isInitialized reports whether both are present, and writeTo throws
 * UninitializedMessageException when either is null. mergeFrom does not check them, so an instance
 * read from a stream missing op or field only fails later, when it is written again.
 */
package com.tt.taxi.proto.manager.desc;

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

public final class FilterAtomProto implements Externalizable, Message<FilterAtomProto>, Schema<FilterAtomProto>
{

    public static Schema<FilterAtomProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FilterAtomProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final FilterAtomProto DEFAULT_INSTANCE = new FilterAtomProto();

    

    private String field;
    private String op;
    private String value;

    public FilterAtomProto()
    {
        
    }

    // constructor for required fields

    public FilterAtomProto(
            String field,
            String op)
    {
        this.field = field;
        this.op = op;
    }

    // getters and setters

    // field

    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    // op

    public String getOp()
    {
        return op;
    }

    public void setOp(String op)
    {
        this.op = op;
    }

    // value

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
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

    public Schema<FilterAtomProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public FilterAtomProto newMessage()
    {
        return new FilterAtomProto();
    }

    public Class<FilterAtomProto> typeClass()
    {
        return FilterAtomProto.class;
    }

    public String messageName()
    {
        return FilterAtomProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FilterAtomProto.class.getName();
    }

    public boolean isInitialized(FilterAtomProto message)
    {
        // True only when both required strings are non-null. value plays no part in the check.
        return 
            message.field != null && 
            message.op != null;
    }

    public void mergeFrom(Input input, FilterAtomProto message) throws IOException
    {
        // Reads tags until 0. A repeated tag overwrites the earlier string, and a missing tag
        // leaves the field as it was.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.field = input.readString();
                    break;
                case 2:
                    message.op = input.readString();
                    break;
                case 3:
                    message.value = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, FilterAtomProto message) throws IOException
    {
        // field is checked and written before op is checked. A message missing only op therefore
        // throws after tag 1 has already gone to the output.
        if(message.field == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.field, false);

        if(message.op == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.op, false);

        // value is optional: when it is null, tag 3 is simply not written and reads back as null.
        if(message.value != null)
            output.writeString(3, message.value, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "field";
            case 2: return "op";
            case 3: return "value";
            default: return null;
        }
    }

    /**
     * Returns 0 for names other than field, op and value.
     */
    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must mirror getFieldName and the tags used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("field", 1);
        __fieldMap.put("op", 2);
        __fieldMap.put("value", 3);
    }
}
