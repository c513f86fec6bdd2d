/*
 * Holds a response header with a result code and encodes it with protostuff, the class serving as
 * both the message and its own schema. mergeFrom decodes tags 1, 2, 3, 5, 6 and 7 until the end
 * marker, and writeTo emits them in that order. The nested ErrorCode enum maps result codes to and
 * from the numbers sent on the wire. guid, res and contentLength are required: isInitialized
 * checks all three, and writeTo throws UninitializedMessageException on the first one that is
 * null.
 */
package com.solroNia;

import com.dyuproject.protostuff.EnumLite;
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

public final class ApiHeaderRsProto implements Externalizable, Message<ApiHeaderRsProto>, Schema<ApiHeaderRsProto>
{

    public static Schema<ApiHeaderRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ApiHeaderRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by both getSchema and cachedSchema, so the static and instance paths share a single
     * schema object.
     */
    static final ApiHeaderRsProto DEFAULT_INSTANCE = new ApiHeaderRsProto();

    private String guid;
    private ErrorCode res;
    private String errMsg;
    private Integer contentLength;
    private String method;
    private Boolean displayErrorMessage;

    public ApiHeaderRsProto()
    {

    }

    /**
     * Fills exactly the three fields that writeTo requires; errMsg, method and displayErrorMessage
     * stay null and are left out of the output.
     */
    public ApiHeaderRsProto(
            String guid,
            ErrorCode res,
            Integer contentLength)
    {
        this.guid = guid;
        this.res = res;
        this.contentLength = contentLength;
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

    // res

    public ErrorCode getRes()
    {
        return res;
    }


    public void setRes(ErrorCode res)
    {
        this.res = res;
    }

    // errMsg

    public String getErrMsg()
    {
        return errMsg;
    }


    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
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

    // method

    public String getMethod()
    {
        return method;
    }


    public void setMethod(String method)
    {
        this.method = method;
    }

    // displayErrorMessage

    public Boolean getDisplayErrorMessage()
    {
        return displayErrorMessage;
    }


    public void setDisplayErrorMessage(Boolean displayErrorMessage)
    {
        this.displayErrorMessage = displayErrorMessage;
    }

// java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited payload into this object; fields not present in the payload keep
        // their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

// message method

    public Schema<ApiHeaderRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

// schema methods

    public ApiHeaderRsProto newMessage()
    {
        return new ApiHeaderRsProto();
    }

    public Class<ApiHeaderRsProto> typeClass()
    {
        return ApiHeaderRsProto.class;
    }

    public String messageName()
    {
        return ApiHeaderRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ApiHeaderRsProto.class.getName();
    }

    /**
     * All three required fields must be non-null. A payload whose result code has no ErrorCode
     * constant leaves res null, so it fails here.
     */
    public boolean isInitialized(ApiHeaderRsProto message)
    {
        return
                message.guid != null
                && message.res != null
                && message.contentLength != null
                ;
    }

    public void mergeFrom(Input input, ApiHeaderRsProto message) throws IOException
    {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    message.guid = input.readString();
                    break;
                case 2:
                    // ErrorCode.valueOf returns null for a number it does not know, for example 9.
                    // In that case res is set to null, and a later writeTo throws.
                    message.res = ErrorCode.valueOf(input.readEnum());
                    break;
                case 3:
                    message.errMsg = input.readString();
                    break;
                // The cases skip from 3 to 5, so tag 4 falls through to the default branch and is
                // skipped like any other unknown tag.
                case 5:
                    message.contentLength = input.readInt32();
                    break;
                case 6:
                    message.method = input.readString();
                    break;
                case 7:
                    message.displayErrorMessage = input.readBool();
                    break;
                default:
                    // Unknown tags are handed back to the input to be skipped rather than failing
                    // the decode.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, ApiHeaderRsProto message) throws IOException
    {
        // The required checks are interleaved with the writes. If contentLength is null, guid, res
        // and any errMsg have already been written before the exception.
        if(message.guid == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.guid, false);

        if(message.res == null)
            throw new UninitializedMessageException(message);
        // The enum is sent as its own number field rather than its ordinal, so OK goes out as 1,
        // not 0.
        output.writeEnum(2, message.res.number, false);

        if(message.errMsg != null)
            output.writeString(3, message.errMsg, false);

        if(message.contentLength == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(5, message.contentLength, false);

        if(message.method != null)
            output.writeString(6, message.method, false);

        // The Boolean is unboxed only after the null check, so an unset flag is simply omitted.
        if(message.displayErrorMessage != null)
            output.writeBool(7, message.displayErrorMessage, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "guid";
            case 2: return "res";
            case 3: return "errMsg";
            // The name table skips tag 4, matching mergeFrom and writeTo; getFieldName(4) returns
            // null.
            case 5: return "contentLength";
            case 6: return "method";
            case 7: return "displayErrorMessage";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block; it must agree with getFieldName and the tags in mergeFrom
     * and writeTo, including the absence of 4.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("guid", 1);
        __fieldMap.put("res", 2);
        __fieldMap.put("errMsg", 3);
        __fieldMap.put("contentLength", 5);
        __fieldMap.put("method", 6);
        __fieldMap.put("displayErrorMessage", 7);
    }

    /**
     * Result codes numbered 1 to 8 on the wire. The numbers are set explicitly, so they stay fixed
     * even if the constants are reordered.
     */
    public static enum ErrorCode implements EnumLite<ErrorCode>
    {
        OK(1),
        FAILED(2),
        SESSION_INVALID_ALLOW_RECONNECT(3),
        AUTH_FAIL(4),
        ACCESS_DENIED(5),
        SESSION_INVALID_NO_RECONNECT(6),
        INVALID_METHOD_NAME(7),
        AUTH_FAIL_UNIQUE_SESSION(8);

        /**
         * The number written by writeTo and matched by valueOf. It is independent of ordinal(),
         * which would give 0 for OK.
         */
        public final int number;

        private ErrorCode (int number)
        {
            this.number = number;
        }

        public int getNumber()
        {
            return number;
        }

        /**
         * Reverse lookup used when decoding. Any number outside 1 to 8, including 0 and negatives,
         * gives null rather than throwing.
         */
        public static ErrorCode valueOf(int number)
        {
            switch(number)
            {
                case 1: return OK;
                case 2: return FAILED;
                case 3: return SESSION_INVALID_ALLOW_RECONNECT;
                case 4: return AUTH_FAIL;
                case 5: return ACCESS_DENIED;
                case 6: return SESSION_INVALID_NO_RECONNECT;
                case 7: return INVALID_METHOD_NAME;
                case 8: return AUTH_FAIL_UNIQUE_SESSION;
                default: return null;
            }
        }
    }


}
