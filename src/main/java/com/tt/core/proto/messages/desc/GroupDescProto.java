/*
 * Carries a message that has no known fields through protostuff. mergeFrom hands every incoming
 * field number to the input's unknown-field handler until readFieldNumber gives 0, and writeTo
 * emits nothing, so each instance serializes as an empty message. The class is its own schema, and
 * one shared DEFAULT_INSTANCE answers getSchema, getDefaultInstance and cachedSchema. Java
 * serialization reuses that schema through GraphIOUtil's length-delimited graph format.
 */
package com.tt.core.proto.messages.desc;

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
 * Contact group of GetContactsRsProto. The app reads none of its fields.
 */
public final class GroupDescProto implements Externalizable, Message<GroupDescProto>, Schema<GroupDescProto>
{

    public static Schema<GroupDescProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GroupDescProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One instance shared by every caller of getSchema, getDefaultInstance and cachedSchema; the
     * schema methods act on the message passed to them, not on this object.
     */
    static final GroupDescProto DEFAULT_INSTANCE = new GroupDescProto();

    public GroupDescProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length prefix and then the message body from the stream into this instance,
        // using this class as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GroupDescProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GroupDescProto newMessage()
    {
        return new GroupDescProto();
    }

    public Class<GroupDescProto> typeClass()
    {
        return GroupDescProto.class;
    }

    public String messageName()
    {
        return GroupDescProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GroupDescProto.class.getName();
    }

    public boolean isInitialized(GroupDescProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GroupDescProto message) throws IOException
    {
        // readFieldNumber returns 0 once the message ends, and that is the only way out of this
        // loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // Every field is unknown to this message, so each one is passed back to the
                    // input to deal with, and reading goes on.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GroupDescProto message) throws IOException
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
        // The map is never filled, so every name gives 0, the number that no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
