/*
 * Carries two required strings, a device id and a password hash, for a request and serializes them
 * with protostuff, the class acting as its own schema through DEFAULT_INSTANCE. mergeFrom reads
 * tags 1 and 2 as strings, and writeTo writes them in that order, throwing
 * UninitializedMessageException when either is null. isInitialized applies the same rule. Java
 * serialization goes through the same schema via GraphIOUtil.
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

public final class CreateDemoDriverRqProto implements Externalizable, Message<CreateDemoDriverRqProto>, Schema<CreateDemoDriverRqProto>
{

    public static Schema<CreateDemoDriverRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CreateDemoDriverRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final CreateDemoDriverRqProto DEFAULT_INSTANCE = new CreateDemoDriverRqProto();

    

    /**
     * Both fields are null until set and both are required; only null is rejected, so an empty
     * string passes every check.
     */
    private String deviceId;
    private String passwordHash;

    public CreateDemoDriverRqProto()
    {
        
    }

    /**
     * Sets both required fields at once; the values are stored as given, without any check.
     */
    public CreateDemoDriverRqProto(
        String deviceId,
        String passwordHash
    )
    {
        this.deviceId = deviceId;
        this.passwordHash = passwordHash;
    }

    // getters and setters

    // deviceId

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    // passwordHash

    public String getPasswordHash()
    {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash)
    {
        this.passwordHash = passwordHash;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited protostuff payload into this object; a field absent from the
        // payload keeps its current value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CreateDemoDriverRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CreateDemoDriverRqProto newMessage()
    {
        return new CreateDemoDriverRqProto();
    }

    public Class<CreateDemoDriverRqProto> typeClass()
    {
        return CreateDemoDriverRqProto.class;
    }

    public String messageName()
    {
        return CreateDemoDriverRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CreateDemoDriverRqProto.class.getName();
    }

    public boolean isInitialized(CreateDemoDriverRqProto message)
    {
        // Both fields must be non-null. This matches the checks in writeTo, so a message that
        // passes here can be written.
        return 
            message.deviceId != null && 
            message.passwordHash != null;
    }

    public void mergeFrom(Input input, CreateDemoDriverRqProto message) throws IOException
    {
        // Reads tags until readFieldNumber returns 0, the end-of-message marker; a repeated tag
        // overwrites the earlier string.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.deviceId = input.readString();
                    break;
                case 2:
                    message.passwordHash = input.readString();
                    break;
                default:
                    // Any tag besides 1 and 2 is skipped by the input rather than failing the
                    // read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, CreateDemoDriverRqProto message) throws IOException
    {
        // deviceId is checked and written before passwordHash is checked, so if only passwordHash
        // is missing, tag 1 has reached the output before the exception.
        if(message.deviceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.deviceId, false);

        if(message.passwordHash == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.passwordHash, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "deviceId";
            case 2: return "passwordHash";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for unknown names; 0 is the end-of-message marker, never a field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay in step with getFieldName and the tags used when reading and writing.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("deviceId", 1);
        __fieldMap.put("passwordHash", 2);
    }
    
}
