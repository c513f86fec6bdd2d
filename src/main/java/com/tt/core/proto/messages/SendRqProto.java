/*
 * Wraps exactly one nested MessageDescProto under tag 1 and serves as its own protostuff schema,
 * so encoding the wrapper encodes the nested message through MessageDescProto's schema. The nested
 * message is required: isInitialized returns false while it is null, and writeTo throws
 * UninitializedMessageException. Java serialization through writeExternal and readExternal goes
 * via GraphIOUtil, which calls back into writeTo and mergeFrom with this instance as both schema
 * and message.
 */
package com.tt.core.proto.messages;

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

public final class SendRqProto implements Externalizable, Message<com.tt.core.proto.messages.SendRqProto>, Schema<com.tt.core.proto.messages.SendRqProto>
{

    /**
     * Shared instance used as the schema by getSchema and cachedSchema. Its methods act on the
     * instance passed in, so one object serves every SendRqProto.
     */
    static final com.tt.core.proto.messages.SendRqProto DEFAULT_INSTANCE = new com.tt.core.proto.messages.SendRqProto();
    private static final java.util.HashMap<String,java.lang.Integer> __fieldMap
            = new java.util.HashMap<String,java.lang.Integer>();

    public static com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.SendRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static com.tt.core.proto.messages.SendRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private com.tt.core.proto.messages.desc.MessageDescProto message;

    public SendRqProto(){}

    /**
     * Stores the given reference as is. Passing null gives a message that writeTo refuses until
     * setMessage supplies one.
     */
    public SendRqProto(com.tt.core.proto.messages.desc.MessageDescProto message){
        this.message = message;
    }

    static
    {
        __fieldMap.put("message", 1);
    }

    public com.tt.core.proto.messages.desc.MessageDescProto getMessage()
    {
        return message;
    }

    public void setMessage(com.tt.core.proto.messages.desc.MessageDescProto message)
    {
        this.message = message;
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(objectInput, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(objectOutput, this, this);
    }

    @Override
    public com.dyuproject.protostuff.Schema<com.tt.core.proto.messages.SendRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    @Override
    public com.tt.core.proto.messages.SendRqProto newMessage()
    {
        return new com.tt.core.proto.messages.SendRqProto();
    }

    @Override
    public java.lang.Class<com.tt.core.proto.messages.SendRqProto> typeClass()
    {
        return SendRqProto.class;
    }

    @Override
    public java.lang.String messageName()
    {
        return SendRqProto.class.getSimpleName();
    }

    @Override
    public java.lang.String messageFullName()
    {
        return SendRqProto.class.getName();
    }

    @Override
    public boolean isInitialized(com.tt.core.proto.messages.SendRqProto sendRqProto)
    {
        // Checks only that the nested message is present. A nested message that lacks its text or
        // confirmation still fails, inside MessageDescProto.writeTo, when it is written.
        return sendRqProto.message != null;
    }

    @Override
    public void mergeFrom(Input input, com.tt.core.proto.messages.SendRqProto sendRqProto) throws IOException
    {
        boolean done = false;
        while(!done)
        {
            // Loops until tag 0, which marks the end of the message. Tags other than 1 are skipped
            // through handleUnknownField.
            final int number = input.readFieldNumber(this);
            switch (number)
            {
                case 0:
                    done = true;
                    break;
                case 1:
                    // The current nested value is handed to mergeObject together with
                    // MessageDescProto's schema, so MessageDescProto.mergeFrom reads the nested
                    // fields into that object. When the value is null, the library builds a new
                    // one through the schema's newMessage.
                    sendRqProto.message = input.mergeObject(sendRqProto.message, com.tt.core.proto.messages.desc.MessageDescProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override
    public void writeTo(Output output, com.tt.core.proto.messages.SendRqProto sendRqProto) throws IOException
    {
        // The check runs before anything is written, so a missing nested message throws with no
        // bytes emitted for this message.
        if(sendRqProto.message == null)
            throw new UninitializedMessageException(sendRqProto);
        // The false flag marks tag 1 as a single field, not a repeated one.
        output.writeObject(1, sendRqProto.message, com.tt.core.proto.messages.desc.MessageDescProto.getSchema(), false);
    }

    @Override
    public java.lang.String getFieldName(int i)
    {
        switch (i)
        {
            case 1:
                return "message";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(java.lang.String s)
    {
        final java.lang.Integer number = __fieldMap.get(s);
        // Unknown names give 0, which is never a real tag here.
        return number == null ? 0 : number.intValue();
    }
}
