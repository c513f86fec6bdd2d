/*
 * Carries an optional reason string for an operator-call request and serves as its own protostuff
 * schema. Java serialization hands this object to GraphIOUtil as both message and schema, which
 * then calls mergeFrom to read and writeTo to write. getSchema, getDefaultInstance and
 * cachedSchema all return the static DEFAULT_INSTANCE, so every caller shares one schema object.
 */
package com.tt.taxi.proto.driver;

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
 * Request of tt.taxi.driver.CallOperator.
 */
public final class CallOperatorRqProto implements Externalizable, Message<CallOperatorRqProto>, Schema<CallOperatorRqProto>
{

    public static Schema<CallOperatorRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CallOperatorRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by every caller as the schema, so fields set on it would leak to all users of
     * getDefaultInstance.
     */
    static final CallOperatorRqProto DEFAULT_INSTANCE = new CallOperatorRqProto();

    /**
     * A null reason means the field is absent. writeTo then writes nothing for it.
     */
    private String reason;

    public CallOperatorRqProto()
    {

    }

    // getters and setters

    // reason

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph stream into this instance, leaving fields the stream
        // lacks unchanged.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CallOperatorRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CallOperatorRqProto newMessage()
    {
        return new CallOperatorRqProto();
    }

    public Class<CallOperatorRqProto> typeClass()
    {
        return CallOperatorRqProto.class;
    }

    public String messageName()
    {
        return CallOperatorRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CallOperatorRqProto.class.getName();
    }

    public boolean isInitialized(CallOperatorRqProto message)
    {
        // No field is required, so any instance counts as complete, even one with a null reason.
        return true;
    }

    public void mergeFrom(Input input, CallOperatorRqProto message) throws IOException
    {
        // Each pass reads one field number. A 0 means the message has ended, and the method
        // returns.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A repeated field 1 replaces the earlier reason. The last value read wins.
                    message.reason = input.readString();
                    break;
                default:
                    // Unknown field numbers are skipped by the input, not rejected.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, CallOperatorRqProto message) throws IOException
    {
        // An empty string is still written, because only null is left out.
        if(message.reason != null)
            output.writeString(1, message.reason, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "reason";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which getFieldName does not map to any field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("reason", 1);
    }

}
