/*
 * Response message with a required boolean success in field 1 and an optional text in field 2,
 * serialized by protostuff with the class acting as its own schema. isInitialized and writeTo
 * share the rule that success must be set: writeTo throws UninitializedMessageException instead of
 * writing a message without it. mergeFrom accepts any stream and leaves that check to callers. The
 * one-argument constructor sets the required field, so a writable response can be built in one
 * step.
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
 * Response of tt.taxi.driver.AdvancePayment.
 * messageText, when present, is shown to the driver.
 */
public final class AdvancePaymentRsProto implements Externalizable, Message<AdvancePaymentRsProto>, Schema<AdvancePaymentRsProto>
{

    public static Schema<AdvancePaymentRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AdvancePaymentRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final AdvancePaymentRsProto DEFAULT_INSTANCE = new AdvancePaymentRsProto();

    private Boolean success;
    private String messageText;

    public AdvancePaymentRsProto()
    {

    }

    /**
     * Sets only success; messageText stays null and is then left out of the encoding.
     */
    public AdvancePaymentRsProto(
        Boolean success
    )
    {
        this.success = success;
    }

    // getters and setters

    // success

    public Boolean getSuccess()
    {
        return success;
    }

    public void setSuccess(Boolean success)
    {
        this.success = success;
    }

    // messageText

    public String getMessageText()
    {
        return messageText;
    }

    public void setMessageText(String messageText)
    {
        this.messageText = messageText;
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

    public Schema<AdvancePaymentRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AdvancePaymentRsProto newMessage()
    {
        return new AdvancePaymentRsProto();
    }

    public Class<AdvancePaymentRsProto> typeClass()
    {
        return AdvancePaymentRsProto.class;
    }

    public String messageName()
    {
        return AdvancePaymentRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AdvancePaymentRsProto.class.getName();
    }

    public boolean isInitialized(AdvancePaymentRsProto message)
    {
        // Only success is checked; a message decoded from a stream carrying just field 2 has
        // success null and reports false here.
        return
            message.success != null;
    }

    public void mergeFrom(Input input, AdvancePaymentRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A later tag 1 overwrites an earlier one, so the last value in the stream
                    // wins.
                    message.success = input.readBool();
                    break;
                case 2:
                    message.messageText = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AdvancePaymentRsProto message) throws IOException
    {
        // Checked before anything is written, so a failing message adds no fields to the output.
        if(message.success == null)
            throw new UninitializedMessageException(message);
        output.writeBool(1, message.success, false);

        // Example: success true and messageText null write field 1 alone; an empty string is not
        // null and is written.
        if(message.messageText != null)
            output.writeString(2, message.messageText, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "success";
            case 2: return "messageText";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // "success" gives 1, "messageText" gives 2, and anything else gives 0, the number
        // readFieldNumber uses for end of message.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("success", 1);
        __fieldMap.put("messageText", 2);
    }

}
