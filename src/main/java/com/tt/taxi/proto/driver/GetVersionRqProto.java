/*
 * Carries two required strings, clientAppVersion as field 1 and clientProtoVersion as field 2, and
 * acts as its own protostuff schema through a shared default instance. mergeFrom reads field
 * numbers until the end marker 0, storing each known field and skipping others, but checks neither
 * for presence. writeTo emits field 1 then field 2, and throws UninitializedMessageException when
 * either is null; isInitialized is true only when both are set. Java serialization goes through
 * GraphIOUtil into these same methods.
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
import java.util.HashMap;

public final class GetVersionRqProto implements Externalizable, Message<GetVersionRqProto>, Schema<GetVersionRqProto>
{

    public static Schema<GetVersionRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetVersionRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetVersionRqProto DEFAULT_INSTANCE = new GetVersionRqProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        // Names must match the strings in getFieldName so both lookups agree, for example
        // clientProtoVersion to 2 and 2 back to clientProtoVersion.
        __fieldMap.put("clientAppVersion", 1);
        __fieldMap.put("clientProtoVersion", 2);
    }

    private String clientAppVersion;
    private String clientProtoVersion;

    public GetVersionRqProto()
    {
        
    }

    /**
     * Sets both required fields at once; a null in either argument leaves the message unwritable.
     */
    public GetVersionRqProto(
    		String clientAppVersion, 
    		String clientProtoVersion)
    {
    	this.clientAppVersion = clientAppVersion;
    	this.clientProtoVersion = clientProtoVersion;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so a version string already set survives if the stream lacks
        // its field.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetVersionRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetVersionRqProto newMessage()
    {
        return new GetVersionRqProto();
    }

    public Class<GetVersionRqProto> typeClass()
    {
        return GetVersionRqProto.class;
    }

    public String messageName()
    {
        return GetVersionRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetVersionRqProto.class.getName();
    }

    public boolean isInitialized(GetVersionRqProto message)
    {
        // Both strings must be set; with only clientAppVersion present this returns false and
        // writeTo would throw.
        return message.clientAppVersion != null && message.clientProtoVersion != null;
    }

    public void mergeFrom(Input input, GetVersionRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each field is read independently and in any order, so input holding only
                    // field 2 decodes with clientAppVersion still null.
                    message.clientAppVersion = input.readString();
                    break;
                case 2:
                    message.clientProtoVersion = input.readString();
                    break;
                default:
                    // Numbers other than 0, 1 and 2 are skipped, so messages with extra fields
                    // still decode.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetVersionRqProto message) throws IOException
    {
        // Each required string is checked just before it is written; with clientAppVersion set and
        // clientProtoVersion null, field 1 is already in the output when the exception is thrown.
        if(message.clientAppVersion == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.clientAppVersion, false);

        if(message.clientProtoVersion == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.clientProtoVersion, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "clientAppVersion";
            case 2: return "clientProtoVersion";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Returns 0 for any name not in the map, and 0 is never a valid field number here.
        return number == null ? 0 : number.intValue();
    }


    public String getClientAppVersion() 
    {
        return clientAppVersion;
    }

    public void setClientAppVersion(String val) 
    {
        this.clientAppVersion = val;
    }


    public String getClientProtoVersion() 
    {
        return clientProtoVersion;
    }

    public void setClientProtoVersion(String val) 
    {
        this.clientProtoVersion = val;
    }
}
