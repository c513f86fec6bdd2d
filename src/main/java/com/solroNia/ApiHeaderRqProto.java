/*
 * Holds a request header and encodes it with protostuff, the class serving as both the message and
 * its own schema. Decoding runs through mergeFrom, which reads tagged fields until the end marker,
 * and encoding runs through writeTo, which emits the non-null fields in tag order 1 to 6. Java
 * serialization feeds the same two methods through GraphIOUtil. Only method is required:
 * isInitialized checks it and writeTo refuses to encode without it.
 */
package com.solroNia;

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

public final class ApiHeaderRqProto implements Externalizable, Message<ApiHeaderRqProto>, Schema<ApiHeaderRqProto>
{

    /**
     * Hands out the shared DEFAULT_INSTANCE, not a new object; the schema methods work only on the
     * message passed to them, never on this instance's fields.
     */
    public static Schema<ApiHeaderRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ApiHeaderRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final ApiHeaderRqProto DEFAULT_INSTANCE = new ApiHeaderRqProto();

    private String guid;
    private String method;
    private String sid;
    private String sig;
    private Integer contentLength;
    private String deviceId;

    public ApiHeaderRqProto()
    {

    }

    /**
     * Sets only method, the one field writeTo demands; the other fields stay null and are left out
     * of the output.
     */
    public ApiHeaderRqProto(
            String method)
    {
        this.method = method;
    }

    // getters and setters

    // guid

    public String getGuid()
    {
        return guid;
    }


    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    // method

    public String getMethod()
    {
        return method;
    }


    public void setMethod(String method)
    {
        this.method = method;
    }

    // sid

    public String getSid()
    {
        return sid;
    }


    public void setSid(String sid)
    {
        this.sid = sid;
    }

    // sig

    public String getSig()
    {
        return sig;
    }


    public void setSig(String sig)
    {
        this.sig = sig;
    }

    // contentLength

    public Integer getContentLength()
    {
        return contentLength;
    }


    public void setContentLength(Integer contentLength)
    {
        this.contentLength = contentLength;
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

// java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited protostuff payload and merges it into this object, with this
        // object also acting as schema; fields missing from the payload keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Encodes through writeTo, so a null method makes this throw
        // UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

// message method

    public Schema<ApiHeaderRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

// schema methods

    public ApiHeaderRqProto newMessage()
    {
        return new ApiHeaderRqProto();
    }

    public Class<ApiHeaderRqProto> typeClass()
    {
        return ApiHeaderRqProto.class;
    }

    public String messageName()
    {
        return ApiHeaderRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ApiHeaderRqProto.class.getName();
    }

    public boolean isInitialized(ApiHeaderRqProto message)
    {
        return
                message.method != null
                        ;
    }

    public void mergeFrom(Input input, ApiHeaderRqProto message) throws IOException
    {
        // Every case assigns rather than appends, so if a tag appears twice the later value wins.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                // Tag 0 is the end-of-message marker and the only exit from the loop.
                case 0:
                    return;
                case 1:
                    message.guid = input.readString();
                    break;
                case 2:
                    message.method = input.readString();
                    break;
                case 3:
                    message.sid = input.readString();
                    break;
                case 4:
                    message.sig = input.readString();
                    break;
                case 5:
                    message.contentLength = input.readInt32();
                    break;
                case 6:
                    message.deviceId = input.readString();
                    break;
                // Tags outside 1 to 6 go back to the input to be skipped, so a payload with extra
                // fields still decodes.
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, ApiHeaderRqProto message) throws IOException
    {
        // Fields are written in tag order, and guid comes before the method check, so if method is
        // null the output may already contain guid when the exception is thrown.
        if(message.guid != null)
            output.writeString(1, message.guid, false);

        if(message.method == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.method, false);

        if(message.sid != null)
            output.writeString(3, message.sid, false);

        if(message.sig != null)
            output.writeString(4, message.sig, false);

        if(message.contentLength != null)
            output.writeInt32(5, message.contentLength, false);

        if(message.deviceId != null)
            output.writeString(6, message.deviceId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "guid";
            case 2: return "method";
            case 3: return "sid";
            case 4: return "sig";
            case 5: return "contentLength";
            case 6: return "deviceId";
            // Any tag not listed, for example 7, has no name and gives null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name such as "foo" gives 0, the same number mergeFrom treats as the end of a
        // message.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below; its names and numbers must match getFieldName and the
     * tags used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("guid", 1);
        __fieldMap.put("method", 2);
        __fieldMap.put("sid", 3);
        __fieldMap.put("sig", 4);
        __fieldMap.put("contentLength", 5);
        __fieldMap.put("deviceId", 6);
    }

}
