/*
 * Models an empty protostuff message whose class is also its schema. mergeFrom keeps asking
 * readFieldNumber for the next field and passes each one to handleUnknownField, returning at 0, so
 * every field in the input is dropped. writeTo writes no fields, and isInitialized never rejects
 * an instance. The shared DEFAULT_INSTANCE is what getSchema and cachedSchema return, while the
 * Java serialization methods pass the object itself as schema.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Time span of ShiftProto. The app reads none of its fields.
 */
public final class ShiftTimeProto implements Externalizable, Message<ShiftTimeProto>, Schema<ShiftTimeProto>
{

    public static Schema<ShiftTimeProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ShiftTimeProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Holds no data, so sharing it as the schema across callers carries no per-message state.
     */
    static final ShiftTimeProto DEFAULT_INSTANCE = new ShiftTimeProto();

    public ShiftTimeProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-prefixed message and drops its content.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ShiftTimeProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ShiftTimeProto newMessage()
    {
        return new ShiftTimeProto();
    }

    public Class<ShiftTimeProto> typeClass()
    {
        return ShiftTimeProto.class;
    }

    public String messageName()
    {
        return ShiftTimeProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ShiftTimeProto.class.getName();
    }

    public boolean isInitialized(ShiftTimeProto message)
    {
        // True for every instance, as the message has no required field.
        return true;
    }

    public void mergeFrom(Input input, ShiftTimeProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // With no case for any positive number, each field goes to the skip path.
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Emits nothing, so the delimited form written by writeExternal has an empty body.
     */
    public void writeTo(Output output, ShiftTimeProto message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for every name, because no entry is put into __fieldMap.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
