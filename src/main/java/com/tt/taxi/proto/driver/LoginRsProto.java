/*
 * Holds the login response, a single required string sid at field 1, and acts as its own
 * protostuff schema through the shared DEFAULT_INSTANCE. readExternal and writeExternal reach
 * mergeFrom and writeTo via GraphIOUtil. writeTo throws UninitializedMessageException while sid is
 * null, matching what isInitialized reports.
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
 * Response of tt.taxi.driver.Login.
 * sid is sent in the header of every later request.
 */
public final class LoginRsProto implements Externalizable, Message<LoginRsProto>, Schema<LoginRsProto>
{

    public static Schema<LoginRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LoginRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by getSchema, getDefaultInstance and cachedSchema, so it must be treated as read-only
     * even though setSid would accept a change.
     */
    static final LoginRsProto DEFAULT_INSTANCE = new LoginRsProto();

    private String sid;

    public LoginRsProto()
    {

    }

    public LoginRsProto(
        String sid
    )
    {
        this.sid = sid;
    }

    // getters and setters

    // sid

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so a stream without field 1 leaves any earlier sid in place.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<LoginRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public LoginRsProto newMessage()
    {
        return new LoginRsProto();
    }

    public Class<LoginRsProto> typeClass()
    {
        return LoginRsProto.class;
    }

    public String messageName()
    {
        return LoginRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LoginRsProto.class.getName();
    }

    public boolean isInitialized(LoginRsProto message)
    {
        return
            message.sid != null;
    }

    public void mergeFrom(Input input, LoginRsProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0; if field 1 appears twice, the later string
        // replaces the earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.sid = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, LoginRsProto message) throws IOException
    {
        // A response without sid cannot be encoded, and the exception carries the offending
        // message.
        if(message.sid == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.sid, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "sid";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Only "sid" maps to a number (1); any other name yields 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("sid", 1);
    }

}
