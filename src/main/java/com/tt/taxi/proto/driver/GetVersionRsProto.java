/*
 * Carries three optional values, an int32 code and two strings, and serves as its own protostuff
 * schema through the shared DEFAULT_INSTANCE. mergeFrom fills fields 1 to 3 from whatever the
 * input contains. writeTo emits each one only when it is non-null, and Java serialization goes
 * through the same pair via GraphIOUtil. Because nothing is required, an instance with every field
 * null is still valid and writes an empty message.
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
 * Response of tt.taxi.driver.GetVersion.
 */
public final class GetVersionRsProto implements Externalizable, Message<GetVersionRsProto>, Schema<GetVersionRsProto>
{

    public static Schema<GetVersionRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetVersionRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetVersionRsProto DEFAULT_INSTANCE = new GetVersionRsProto();

    /**
     * Field 1, read and written as int32. Null means absent.
     */
    private Integer lastClientAppVersionCode;
    /**
     * Field 2. Null means absent.
     */
    private String lastClientAppUrl;
    /**
     * Field 3. Null means absent.
     */
    private String serverProtoVersion;

    /**
     * No-arg constructor. This class has no field constructor, so values are set through the
     * setters.
     */
    public GetVersionRsProto()
    {

    }

    // getters and setters

    // lastClientAppVersionCode

    public Integer getLastClientAppVersionCode()
    {
        return lastClientAppVersionCode;
    }

    public void setLastClientAppVersionCode(Integer lastClientAppVersionCode)
    {
        this.lastClientAppVersionCode = lastClientAppVersionCode;
    }

    // lastClientAppUrl

    public String getLastClientAppUrl()
    {
        return lastClientAppUrl;
    }

    public void setLastClientAppUrl(String lastClientAppUrl)
    {
        this.lastClientAppUrl = lastClientAppUrl;
    }

    // serverProtoVersion

    public String getServerProtoVersion()
    {
        return serverProtoVersion;
    }

    public void setServerProtoVersion(String serverProtoVersion)
    {
        this.serverProtoVersion = serverProtoVersion;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited message from the stream into this object, which also acts as
        // the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetVersionRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetVersionRsProto newMessage()
    {
        return new GetVersionRsProto();
    }

    public Class<GetVersionRsProto> typeClass()
    {
        return GetVersionRsProto.class;
    }

    public String messageName()
    {
        return GetVersionRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetVersionRsProto.class.getName();
    }

    public boolean isInitialized(GetVersionRsProto message)
    {
        // Always true because none of the three fields is required, so a fresh instance passes
        // too.
        return true;
    }

    public void mergeFrom(Input input, GetVersionRsProto message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which exits. Fields absent from the
        // input keep the values already on the message, and a repeated number overwrites the
        // earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The int from readInt32 is boxed into the Integer field.
                    message.lastClientAppVersionCode = input.readInt32();
                    break;
                case 2:
                    message.lastClientAppUrl = input.readString();
                    break;
                case 3:
                    message.serverProtoVersion = input.readString();
                    break;
                default:
                    // Numbers other than 1, 2 and 3 go to handleUnknownField and are not stored.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetVersionRsProto message) throws IOException
    {
        // Each field is checked on its own, so any subset can be written. For example, with only
        // serverProtoVersion set, just field 3 is emitted, and with all three null nothing is.
        if(message.lastClientAppVersionCode != null)
            output.writeInt32(1, message.lastClientAppVersionCode, false);

        if(message.lastClientAppUrl != null)
            output.writeString(2, message.lastClientAppUrl, false);

        if(message.serverProtoVersion != null)
            output.writeString(3, message.serverProtoVersion, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "lastClientAppVersionCode";
            case 2: return "lastClientAppUrl";
            case 3: return "serverProtoVersion";
            // Any number outside 1 to 3 gives null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names map to 1, 2 or 3 as registered below, and anything else gives 0, which no field
        // uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("lastClientAppVersionCode", 1);
        __fieldMap.put("lastClientAppUrl", 2);
        __fieldMap.put("serverProtoVersion", 3);
    }

}
