/*
 * Holds a driver's login request and serialises it with protostuff, acting as both the message and
 * its own schema, so one shared instance answers getSchema, getDefaultInstance and cachedSchema.
 * Java serialisation goes through readExternal and writeExternal, which hand this object to
 * GraphIOUtil as both message and schema; GraphIOUtil then calls back into mergeFrom and writeTo.
 * Fields 1 to 3 are required: isInitialized checks them and writeTo throws when one is null, while
 * field 4, mpVersion, is optional. Field numbers appear in mergeFrom, writeTo, getFieldName and
 * __fieldMap, and all four must agree.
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
 * Request of tt.taxi.driver.Login.
 * passwordHash is the lowercase hex SHA-256 of the password; mpVersion is the app version code.
 */
public final class LoginRqProto implements Externalizable, Message<LoginRqProto>, Schema<LoginRqProto>
{

    public static Schema<LoginRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LoginRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One object serves as the schema for every caller and as the default message, so setting
     * fields on it changes what every caller of getDefaultInstance sees.
     */
    static final LoginRqProto DEFAULT_INSTANCE = new LoginRqProto();

    private String passwordHash;
    private String deviceId;
    private String login;
    /**
     * Optional: null means field 4 is neither written nor expected, and writeTo skips it.
     */
    private Integer mpVersion;

    public LoginRqProto()
    {

    }

    /**
     * Fills only the three required fields and leaves mpVersion null, so a message built here
     * passes isInitialized and encodes without field 4.
     */
    public LoginRqProto(
        String passwordHash,
        String deviceId,
        String login
    )
    {
        this.passwordHash = passwordHash;
        this.deviceId = deviceId;
        this.login = login;
    }

    // getters and setters

    // passwordHash

    public String getPasswordHash()
    {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash)
    {
        this.passwordHash = passwordHash;
    }

    // deviceId

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    // login

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    // mpVersion

    public Integer getMpVersion()
    {
        return mpVersion;
    }

    public void setMpVersion(Integer mpVersion)
    {
        this.mpVersion = mpVersion;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into the current object, so fields missing from the stream keep whatever values
        // they already had.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<LoginRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public LoginRqProto newMessage()
    {
        return new LoginRqProto();
    }

    public Class<LoginRqProto> typeClass()
    {
        return LoginRqProto.class;
    }

    public String messageName()
    {
        return LoginRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LoginRqProto.class.getName();
    }

    /**
     * Mirrors the null checks in writeTo, so a true result means writeTo will not throw
     * UninitializedMessageException.
     */
    public boolean isInitialized(LoginRqProto message)
    {
        return
            message.passwordHash != null
            && message.deviceId != null
            && message.login != null;
    }

    public void mergeFrom(Input input, LoginRqProto message) throws IOException
    {
        // readFieldNumber yields 0 at the end of the message, which is the only exit from this
        // loop. Each case overwrites its field, so a stream carrying field 3 twice leaves login
        // set to the second string.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.passwordHash = input.readString();
                    break;
                case 2:
                    message.deviceId = input.readString();
                    break;
                case 3:
                    message.login = input.readString();
                    break;
                case 4:
                    message.mpVersion = input.readInt32();
                    break;
                default:
                    // Unrecognised numbers go to the input's own handling instead of stopping the
                    // read, so fields added later by a sender do not break this reader.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, LoginRqProto message) throws IOException
    {
        // The checks are interleaved with the writes, so if login is null, fields 1 and 2 have
        // already reached the output before the exception is thrown.
        if(message.passwordHash == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.passwordHash, false);

        if(message.deviceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.deviceId, false);

        if(message.login == null)
            throw new UninitializedMessageException(message);
        output.writeString(3, message.login, false);

        // The null check comes before the Integer is unboxed into writeInt32, which would
        // otherwise throw NullPointerException.
        if(message.mpVersion != null)
            output.writeInt32(4, message.mpVersion, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "passwordHash";
            case 2: return "deviceId";
            case 3: return "login";
            case 4: return "mpVersion";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same number mergeFrom treats as end of message:
        // getFieldNumber("login") gives 3, getFieldNumber("sid") gives 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table built once in the static block, the inverse of getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("passwordHash", 1);
        __fieldMap.put("deviceId", 2);
        __fieldMap.put("login", 3);
        __fieldMap.put("mpVersion", 4);
    }

}
