/*
 * Carries the answer to a photo report, a required approved flag plus an optional message text,
 * and serializes it with protostuff. The class is its own Schema. The shared DEFAULT_INSTANCE acts
 * as both schema and default message, mergeFrom fills fields 1 and 2 from the input, and writeTo
 * writes them back. isInitialized and writeTo both require approved to be set, so this message
 * cannot be written without it.
 */
package com.tt.taxi.proto.operator;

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

/**
 * Body of the tt.taxi.operator.RespondToPhoto push.
 * approved tells whether the photo report was accepted.
 */
public final class RespondToPhotoPushProto implements Externalizable, Message<RespondToPhotoPushProto>, Schema<RespondToPhotoPushProto>
{

    public static Schema<RespondToPhotoPushProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static RespondToPhotoPushProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * This one shared instance is returned by getSchema, getDefaultInstance and cachedSchema, so
     * values set on it are seen by every caller.
     */
    static final RespondToPhotoPushProto DEFAULT_INSTANCE = new RespondToPhotoPushProto();

    /**
     * Required: while it is null, isInitialized returns false and writeTo throws.
     */
    private Boolean approved;
    /**
     * Optional text; while it is null, field 2 is left out on write.
     */
    private String message;

    public RespondToPhotoPushProto()
    {

    }

    /**
     * Sets only the required field and leaves message null, which is enough for writeTo to
     * succeed.
     */
    public RespondToPhotoPushProto(
        Boolean approved
    )
    {
        this.approved = approved;
    }

    // getters and setters

    // approved

    public Boolean getApproved()
    {
        return approved;
    }

    public void setApproved(Boolean approved)
    {
        this.approved = approved;
    }

    // message

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this instance, so any field absent from the stream keeps its current value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<RespondToPhotoPushProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public RespondToPhotoPushProto newMessage()
    {
        return new RespondToPhotoPushProto();
    }

    public Class<RespondToPhotoPushProto> typeClass()
    {
        return RespondToPhotoPushProto.class;
    }

    public String messageName()
    {
        return RespondToPhotoPushProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return RespondToPhotoPushProto.class.getName();
    }

    public boolean isInitialized(RespondToPhotoPushProto message)
    {
        return
            message.approved != null;
    }

    public void mergeFrom(Input input, RespondToPhotoPushProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readBool returns a primitive that is boxed here, so once field 1 has been
                    // read approved is no longer null.
                    message.approved = input.readBool();
                    break;
                case 2:
                    // A later occurrence of field 2 overwrites the earlier one, so the last text
                    // read wins.
                    message.message = input.readString();
                    break;
                default:
                    // Unknown field numbers are handed to the input rather than treated as an
                    // error.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, RespondToPhotoPushProto message) throws IOException
    {
        // Checked before anything is written, so a missing flag fails the whole write instead of
        // producing a message without field 1.
        if(message.approved == null)
            throw new UninitializedMessageException(message);
        output.writeBool(1, message.approved, false);

        if(message.message != null)
            output.writeString(2, message.message, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "approved";
            case 2: return "message";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names not in the map give 0, which mergeFrom reads as the end of the message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("approved", 1);
        __fieldMap.put("message", 2);
    }

}
