/*
 * Carries one required boolean and doubles as its own protostuff schema through the shared
 * DEFAULT_INSTANCE. mergeFrom fills the field from field 1 of the input, and writeTo emits it.
 * Java serialization wraps both through GraphIOUtil. The field is required: isInitialized is false
 * while it is null, and writeTo then throws instead of writing.
 */
package com.tt.taxi.proto.driver;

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
 * Response of tt.taxi.driver.IsPhotoRequired.
 */
public final class IsPhotoRequiredRsProto implements Externalizable, Message<IsPhotoRequiredRsProto>, Schema<IsPhotoRequiredRsProto>
{

    public static Schema<IsPhotoRequiredRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static IsPhotoRequiredRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final IsPhotoRequiredRsProto DEFAULT_INSTANCE = new IsPhotoRequiredRsProto();

    /**
     * Required field 1. Null only until it is set or read.
     */
    private Boolean isRequired;

    public IsPhotoRequiredRsProto()
    {

    }

    /**
     * Sets the required value up front, so the object passes isInitialized and can be written at
     * once.
     */
    public IsPhotoRequiredRsProto(
        Boolean isRequired
    )
    {
        this.isRequired = isRequired;
    }

    // getters and setters

    // isRequired

    public Boolean getIsRequired()
    {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired)
    {
        this.isRequired = isRequired;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited message from the stream into this object, which also serves
        // as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<IsPhotoRequiredRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public IsPhotoRequiredRsProto newMessage()
    {
        return new IsPhotoRequiredRsProto();
    }

    public Class<IsPhotoRequiredRsProto> typeClass()
    {
        return IsPhotoRequiredRsProto.class;
    }

    public String messageName()
    {
        return IsPhotoRequiredRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return IsPhotoRequiredRsProto.class.getName();
    }

    public boolean isInitialized(IsPhotoRequiredRsProto message)
    {
        // Input without field 1 leaves isRequired null and so fails this check.
        return
            message.isRequired != null;
    }

    public void mergeFrom(Input input, IsPhotoRequiredRsProto message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which ends the loop. This merges
        // rather than resets, so an existing value survives input that lacks field 1.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.isRequired = input.readBool();
                    break;
                default:
                    // Numbers other than 1 go to handleUnknownField and leave this message
                    // unchanged.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, IsPhotoRequiredRsProto message) throws IOException
    {
        // Checked before any output, so nothing partial is written. For example, new
        // IsPhotoRequiredRsProto(false) writes field 1 as false, while a fresh instance throws.
        if(message.isRequired == null)
            throw new UninitializedMessageException(message);
        output.writeBool(1, message.isRequired, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "isRequired";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 1 for "isRequired" and 0 for any other name, including differently cased ones.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("isRequired", 1);
    }

}
