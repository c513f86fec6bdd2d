/*
 * Holds a message with one optional boolean field, `unused`, under tag 1, and acts as its own
 * protostuff schema, so the same class carries the value and also encodes and decodes it. Java
 * serialization goes through readExternal and writeExternal, which hand off to GraphIOUtil with
 * this instance as both message and schema; the library then calls back into writeTo or mergeFrom.
 * No field is required, so any instance can be written and read back, including one with nothing
 * set.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ListRsProto implements Externalizable, Message<com.tt.core.proto.messages.ListRsProto>, Schema<com.tt.core.proto.messages.ListRsProto>
{

    /**
     * Shared instance returned as the schema by getSchema, getDefaultInstance and cachedSchema.
     * The schema methods read and write the instance passed to them, not their own field, so this
     * one object can serve every message.
     */
    static final com.tt.core.proto.messages.ListRsProto DEFAULT_INSTANCE = new com.tt.core.proto.messages.ListRsProto();
    /**
     * Maps each field name to its tag for getFieldNumber; the static block below fills it once.
     */
    private static final java.util.HashMap<String,java.lang.Integer> __fieldMap
            = new java.util.HashMap<String,java.lang.Integer>();

    public static com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.ListRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static com.tt.core.proto.messages.ListRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private java.lang.Boolean unused;

    public ListRsProto(){}

    static
    {
        __fieldMap.put("unused", 1);
    }

    public java.lang.Boolean getUnused()
    {
        return unused;
    }

    public void setUnused(java.lang.Boolean unused)
    {
        this.unused = unused;
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException
    {
        // Reads a length-delimited message and merges it into this instance, so a field absent
        // from the stream keeps its current value.
        GraphIOUtil.mergeDelimitedFrom(objectInput, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(objectOutput, this, this);
    }

    @Override
    public com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.ListRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    @Override
    public com.tt.core.proto.messages.ListRsProto newMessage()
    {
        return new com.tt.core.proto.messages.ListRsProto();
    }

    @Override
    public java.lang.Class<com.tt.core.proto.messages.ListRsProto> typeClass()
    {
        return ListRsProto.class;
    }

    @Override
    public java.lang.String messageName()
    {
        return ListRsProto.class.getSimpleName();
    }

    @Override
    public java.lang.String messageFullName()
    {
        return ListRsProto.class.getName();
    }

    @Override
    public boolean isInitialized(com.tt.core.proto.messages.ListRsProto listRsProto)
    {
        // With no required field, every instance counts as complete.
        return true;
    }

    @Override
    public void mergeFrom(Input input, com.tt.core.proto.messages.ListRsProto listRsProto) throws IOException
    {
        boolean done = false;
        while(!done)
        {
            // A tag of 0 marks the end of the message and ends the loop. Any tag other than 1 goes
            // to handleUnknownField, so input carrying extra fields can still be read.
            final int number = input.readFieldNumber(this);
            switch (number)
            {
                case 0:
                    done = true;
                    break;
                case 1:
                    listRsProto.unused = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override
    public void writeTo(Output output, com.tt.core.proto.messages.ListRsProto listRsProto) throws IOException
    {
        // A null value writes no bytes for tag 1, so a reader leaves its own value as it was. The
        // false argument marks the field as single, not repeated.
        if(listRsProto.unused != null)
            output.writeBool(1, listRsProto.unused, false);
    }

    @Override
    public java.lang.String getFieldName(int i)
    {
        switch (i)
        {
            case 1:
                return "unused";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(java.lang.String s)
    {
        final java.lang.Integer number = __fieldMap.get(s);
        // An unknown name maps to 0, the same number readFieldNumber uses for end of message, so
        // it never clashes with a real tag.
        return number == null ? 0 : number.intValue();
    }
}
