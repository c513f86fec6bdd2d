/*
 * Provides a protostuff message with no declared fields, implemented as its own schema. Reading
 * passes every incoming field to handleUnknownField until readFieldNumber signals the end with 0,
 * so decoding never changes the object. Writing adds no fields, and isInitialized is always true.
 * getSchema and cachedSchema return DEFAULT_INSTANCE, while readExternal and writeExternal use the
 * instance itself as schema.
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
 * Parameter of UpdateStaticParamRqProto. The app reads none of its fields.
 */
public final class StaticParam implements Externalizable, Message<StaticParam>, Schema<StaticParam>
{

    public static Schema<StaticParam> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static StaticParam getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The shared schema object; the schema methods work on the message argument, never on this
     * one.
     */
    static final StaticParam DEFAULT_INSTANCE = new StaticParam();

    public StaticParam()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes a delimited empty message.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<StaticParam> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public StaticParam newMessage()
    {
        return new StaticParam();
    }

    public Class<StaticParam> typeClass()
    {
        return StaticParam.class;
    }

    public String messageName()
    {
        return StaticParam.class.getSimpleName();
    }

    public String messageFullName()
    {
        return StaticParam.class.getName();
    }

    public boolean isInitialized(StaticParam message)
    {
        // No field can be missing, so this is always true.
        return true;
    }

    public void mergeFrom(Input input, StaticParam message) throws IOException
    {
        // The loop ends only when readFieldNumber returns 0, and every other number is skipped
        // below.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Produces no output, so an instance serializes to an empty field list.
     */
    public void writeTo(Output output, StaticParam message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            // Returns null for all numbers, since the message has none.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Always 0, with __fieldMap left empty.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
