/*
 * Carries an optional integer version code and an optional string as fields 1 and 2, and
 * implements its own protostuff schema to encode and decode them. Both are kept as nullable
 * objects, so an unset value can be told apart from a set one. writeTo skips nulls, and mergeFrom
 * assigns only what appears in the input, so a read merges into whatever the object already held.
 * getSchema and cachedSchema hand out the shared DEFAULT_INSTANCE as the schema, while
 * readExternal and writeExternal use the object itself.
 */
package com.tt.taxi.proto.manager;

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
 * Request of tt.taxi.manager.SetClientAppVersion.
 */
public final class SetClientAppVersionRqProto implements Externalizable, Message<SetClientAppVersionRqProto>, Schema<SetClientAppVersionRqProto>
{

    public static Schema<SetClientAppVersionRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetClientAppVersionRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SetClientAppVersionRqProto DEFAULT_INSTANCE = new SetClientAppVersionRqProto();

    /**
     * Boxed so that null means "not sent"; a code of 0 is still written, because only null is
     * skipped.
     */
    private Integer lastClientAppVersionCode;
    private String lastClientAppUrl;

    public SetClientAppVersionRqProto()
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

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges the delimited message into this object, and values not present in the stream are
        // kept.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SetClientAppVersionRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetClientAppVersionRqProto newMessage()
    {
        return new SetClientAppVersionRqProto();
    }

    public Class<SetClientAppVersionRqProto> typeClass()
    {
        return SetClientAppVersionRqProto.class;
    }

    public String messageName()
    {
        return SetClientAppVersionRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetClientAppVersionRqProto.class.getName();
    }

    public boolean isInitialized(SetClientAppVersionRqProto message)
    {
        // No field is required, so writeTo accepts any instance, even one with both fields null.
        return true;
    }

    public void mergeFrom(Input input, SetClientAppVersionRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt32 yields an int that is boxed into the field; a repeated field 1
                    // keeps the last value read.
                    message.lastClientAppVersionCode = input.readInt32();
                    break;
                case 2:
                    message.lastClientAppUrl = input.readString();
                    break;
                default:
                    // Fields this schema doesn't know are skipped rather than failing the whole
                    // read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetClientAppVersionRqProto message) throws IOException
    {
        if(message.lastClientAppVersionCode != null)
            output.writeInt32(1, message.lastClientAppVersionCode, false);

        if(message.lastClientAppUrl != null)
            output.writeString(2, message.lastClientAppUrl, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "lastClientAppVersionCode";
            case 2: return "lastClientAppUrl";
            // Any number other than 1 or 2 has no name.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Lookup is by exact name: "lastClientAppUrl" gives 2, while "lastclientappurl" gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("lastClientAppVersionCode", 1);
        __fieldMap.put("lastClientAppUrl", 2);
    }

}
