/*
 * Carries one required boolean and serves as its own protostuff schema, with DEFAULT_INSTANCE
 * shared as the codec through getSchema, getDefaultInstance and cachedSchema. mergeFrom handles
 * reading and writeTo handles writing, and Java serialization delegates to both through
 * GraphIOUtil. isAccept must be set before a write: isInitialized reports false while it is null,
 * and writeTo throws rather than emit a message without it.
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
 * Response of tt.taxi.driver.GetIsOrderAccept.
 */
public final class GetIsOrderAcceptRsProto implements Externalizable, Message<GetIsOrderAcceptRsProto>, Schema<GetIsOrderAcceptRsProto>
{

    public static Schema<GetIsOrderAcceptRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetIsOrderAcceptRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetIsOrderAcceptRsProto DEFAULT_INSTANCE = new GetIsOrderAcceptRsProto();

    /**
     * Required field 1. Null only before it is set or read.
     */
    private Boolean isAccept;

    public GetIsOrderAcceptRsProto()
    {

    }

    /**
     * Fills the required field in one step, so the new object can be written straight away.
     */
    public GetIsOrderAcceptRsProto(
        Boolean isAccept
    )
    {
        this.isAccept = isAccept;
    }

    // getters and setters

    // isAccept

    public Boolean getIsAccept()
    {
        return isAccept;
    }

    public void setIsAccept(Boolean isAccept)
    {
        this.isAccept = isAccept;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited message from the stream into this object, using this object
        // as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetIsOrderAcceptRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetIsOrderAcceptRsProto newMessage()
    {
        return new GetIsOrderAcceptRsProto();
    }

    public Class<GetIsOrderAcceptRsProto> typeClass()
    {
        return GetIsOrderAcceptRsProto.class;
    }

    public String messageName()
    {
        return GetIsOrderAcceptRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetIsOrderAcceptRsProto.class.getName();
    }

    public boolean isInitialized(GetIsOrderAcceptRsProto message)
    {
        // A message read from input that lacks field 1 keeps isAccept null and fails this check.
        return
            message.isAccept != null;
    }

    public void mergeFrom(Input input, GetIsOrderAcceptRsProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0 at the end of the message. This merges rather than
        // resets, so a field absent from the input keeps the value the message already had.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.isAccept = input.readBool();
                    break;
                default:
                    // Numbers other than 1 are passed to handleUnknownField and never stored here.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetIsOrderAcceptRsProto message) throws IOException
    {
        // The check runs before any write, so an incomplete message emits nothing. For example,
        // writing new GetIsOrderAcceptRsProto() throws, while new GetIsOrderAcceptRsProto(true)
        // writes field 1 as true.
        if(message.isAccept == null)
            throw new UninitializedMessageException(message);
        output.writeBool(1, message.isAccept, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "isAccept";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name other than the exact string "isAccept".
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("isAccept", 1);
    }

}
