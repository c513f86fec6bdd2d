/*
 * Carries one required text string under tag 1, encoded with protostuff. The class is both message
 * and schema, and getSchema and cachedSchema hand out the static DEFAULT_INSTANCE. mergeFrom reads
 * the text and passes unknown tags to the library, writeTo writes it, and Java serialization
 * routes through both via GraphIOUtil.
 */
package com.tt.taxi.proto.driver.desc;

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

public final class NotificationPushProto implements Externalizable, Message<NotificationPushProto>, Schema<NotificationPushProto>
{

    public static Schema<NotificationPushProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static NotificationPushProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance; its own text is never set, because the schema methods work on the
     * message argument.
     */
    static final NotificationPushProto DEFAULT_INSTANCE = new NotificationPushProto();

    private String text;

    public NotificationPushProto()
    {
        
    }

    /**
     * Supplies the one required field, so an instance built here can be written straight away.
     */
    public NotificationPushProto(
        String text
    )
    {
        this.text = text;
    }

    // getters and setters

    // text

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited encoding into this instance; text is overwritten only if tag 1
        // is present.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Delegates to writeTo, so a null text makes this throw.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<NotificationPushProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public NotificationPushProto newMessage()
    {
        return new NotificationPushProto();
    }

    public Class<NotificationPushProto> typeClass()
    {
        return NotificationPushProto.class;
    }

    public String messageName()
    {
        return NotificationPushProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return NotificationPushProto.class.getName();
    }

    public boolean isInitialized(NotificationPushProto message)
    {
        // Only a null text fails; an empty string counts as initialized.
        return message.text != null;
    }

    public void mergeFrom(Input input, NotificationPushProto message) throws IOException
    {
        // A return of 0 from readFieldNumber ends the loop; tags other than 1 are passed to
        // handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.text = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, NotificationPushProto message) throws IOException
    {
        // A missing text aborts encoding with UninitializedMessageException before anything is
        // written.
        if(message.text == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeString(1, message.text, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "text";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "text" maps to 1; any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("text", 1);
    }

}
