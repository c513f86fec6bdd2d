/*
 * Carries one optional 64-bit integer, id, under tag 1, and acts as its own protostuff schema.
 * Java serialization through writeExternal and readExternal is routed by GraphIOUtil into writeTo
 * and mergeFrom, with this instance as both message and schema. Because id is optional,
 * isInitialized is always true and writeTo emits nothing when id is null. Reading merges rather
 * than replaces, so after reading an empty message, id still holds whatever value it had before.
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

public final class SendRsProto implements Externalizable, Message<com.tt.core.proto.messages.SendRsProto>, Schema<com.tt.core.proto.messages.SendRsProto>
{

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema. The schema
     * methods work on the instance passed in, not on this one.
     */
    static final com.tt.core.proto.messages.SendRsProto DEFAULT_INSTANCE = new com.tt.core.proto.messages.SendRsProto();
    private static final java.util.HashMap<String,java.lang.Integer> __fieldMap
            = new java.util.HashMap<String,java.lang.Integer>();

    public static com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.SendRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static com.tt.core.proto.messages.SendRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null means "not set"; writeTo then omits tag 1.
     */
    private java.lang.Long id;

    public SendRsProto(){}

    static
    {
        __fieldMap.put("id", 1);
    }

    public java.lang.Long getId()
    {
        return id;
    }

    public void setId(java.lang.Long id)
    {
        this.id = id;
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException
    {
        // Merges a length-delimited message into this instance; fields absent from the stream keep
        // their values.
        GraphIOUtil.mergeDelimitedFrom(objectInput, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(objectOutput, this, this);
    }

    @Override
    public com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.SendRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    @Override
    public com.tt.core.proto.messages.SendRsProto newMessage()
    {
        return new com.tt.core.proto.messages.SendRsProto();
    }

    @Override
    public java.lang.Class<com.tt.core.proto.messages.SendRsProto> typeClass()
    {
        return SendRsProto.class;
    }

    @Override
    public java.lang.String messageName()
    {
        return SendRsProto.class.getSimpleName();
    }

    @Override
    public java.lang.String messageFullName()
    {
        return SendRsProto.class.getName();
    }

    @Override
    public boolean isInitialized(com.tt.core.proto.messages.SendRsProto sendRsProto)
    {
        return true;
    }

    @Override
    public void mergeFrom(Input input, com.tt.core.proto.messages.SendRsProto sendRsProto) throws IOException
    {
        boolean done = false;
        while(!done)
        {
            // Tag 0 ends the message; any tag but 1 is skipped by handleUnknownField.
            final int number = input.readFieldNumber(this);
            switch (number)
            {
                case 0:
                    done = true;
                    break;
                case 1:
                    // A repeated tag 1 overwrites the earlier value, so the last one read wins.
                    sendRsProto.id = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override
    public void writeTo(Output output, com.tt.core.proto.messages.SendRsProto sendRsProto) throws IOException
    {
        // Written only when set. The false flag marks tag 1 as not repeated.
        if(sendRsProto.id != null)
            output.writeInt64(1, sendRsProto.id, false);
    }

    @Override
    public java.lang.String getFieldName(int i)
    {
        switch (i)
        {
            case 1:
                return "id";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(java.lang.String s)
    {
        final java.lang.Integer number = __fieldMap.get(s);
        // An unknown name yields 0, the end-of-message number, which no real field uses.
        return number == null ? 0 : number.intValue();
    }
}
