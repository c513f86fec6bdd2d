/*
 * Carries the login and password returned for a new demo driver and acts as its own protostuff
 * schema, with both fields required. Java serialization passes this object to GraphIOUtil as
 * message and schema, which uses mergeFrom and writeTo. isInitialized and writeTo both require
 * login and password to be non-null, while mergeFrom accepts whatever fields arrive. getSchema,
 * getDefaultInstance and cachedSchema all return the shared DEFAULT_INSTANCE.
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
 * Response of tt.taxi.driver.CreateDemoDriver.
 * The login and password of the new demo driver.
 */
public final class CreateDemoDriverRsProto implements Externalizable, Message<CreateDemoDriverRsProto>, Schema<CreateDemoDriverRsProto>
{

    public static Schema<CreateDemoDriverRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CreateDemoDriverRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The one schema instance shared by all callers. Its two fields stay null unless something
     * sets them.
     */
    static final CreateDemoDriverRsProto DEFAULT_INSTANCE = new CreateDemoDriverRsProto();

    private String login;
    private String password;

    public CreateDemoDriverRsProto()
    {

    }

    /**
     * Fills both required fields at once. Null arguments are accepted here and only fail later, in
     * writeTo.
     */
    public CreateDemoDriverRsProto(
        String login,
        String password
    )
    {
        this.login = login;
        this.password = password;
    }

    // getters and setters

    // login

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    // password

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited graph stream into this instance, leaving fields it does not carry
        // unchanged.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CreateDemoDriverRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CreateDemoDriverRsProto newMessage()
    {
        return new CreateDemoDriverRsProto();
    }

    public Class<CreateDemoDriverRsProto> typeClass()
    {
        return CreateDemoDriverRsProto.class;
    }

    public String messageName()
    {
        return CreateDemoDriverRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CreateDemoDriverRsProto.class.getName();
    }

    public boolean isInitialized(CreateDemoDriverRsProto message)
    {
        // True only when both fields are set. For example, login "a" with a null password gives
        // false.
        return
            message.login != null
            && message.password != null;
    }

    public void mergeFrom(Input input, CreateDemoDriverRsProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0. A message missing a field is still read without
        // error, because this loop does not check that required fields are present.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.login = input.readString();
                    break;
                case 2:
                    // If a field repeats, the last value read overwrites the earlier one.
                    message.password = input.readString();
                    break;
                default:
                    // Unknown field numbers are skipped, not treated as errors.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, CreateDemoDriverRsProto message) throws IOException
    {
        // Login is checked and written before password is checked. So with login set and password
        // null, field 1 is already in the output when the exception is thrown.
        if(message.login == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.login, false);

        if(message.password == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.password, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "login";
            case 2: return "password";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 0 for any name outside "login" and "password".
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps "login" to 1 and "password" to 2, the same numbers used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("login", 1);
        __fieldMap.put("password", 2);
    }

}
