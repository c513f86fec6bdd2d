/*
 * Holds one required string, method, and moves it through protostuff as field 1. mergeFrom reads
 * fields until readFieldNumber gives 0, setting method from field 1 and passing any other number
 * to the input's unknown-field handler. writeTo refuses a message whose method is null. The class
 * is its own schema and shares one DEFAULT_INSTANCE as both schema and default message, and Java
 * serialization goes through the same schema via GraphIOUtil.
 */
package com.tt.core.proto.user;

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
 * Request of tt.core.user.Subscribe.
 * method names the pushes to receive, e.g. "alarm".
 */
public final class SubscribeRqProto implements Externalizable, Message<SubscribeRqProto>, Schema<SubscribeRqProto>
{

    public static Schema<SubscribeRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SubscribeRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by all callers of getSchema and getDefaultInstance; calling setMethod on it changes
     * what every one of them sees.
     */
    static final SubscribeRqProto DEFAULT_INSTANCE = new SubscribeRqProto();

    private String method;

    public SubscribeRqProto()
    {

    }

    public SubscribeRqProto(
        String method
    )
    {
        this.method = method;
    }

    // getters and setters

    // method

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SubscribeRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SubscribeRqProto newMessage()
    {
        return new SubscribeRqProto();
    }

    public Class<SubscribeRqProto> typeClass()
    {
        return SubscribeRqProto.class;
    }

    public String messageName()
    {
        return SubscribeRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SubscribeRqProto.class.getName();
    }

    /**
     * Matches the check in writeTo: a message is complete only when method is non-null, so an
     * empty string counts as set.
     */
    public boolean isInitialized(SubscribeRqProto message)
    {
        return
            message.method != null;
    }

    public void mergeFrom(Input input, SubscribeRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If field 1 appears more than once, each read overwrites the last, so the
                    // final value in the input wins.
                    message.method = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SubscribeRqProto message) throws IOException
    {
        // method is the only field, so throwing here stops the write before anything reaches the
        // output.
        if(message.method == null)
            throw new UninitializedMessageException(message);
        // The false flag marks field 1 as a single value, not a repeated one.
        output.writeString(1, message.method, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "method";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names are matched exactly: "method" gives 1, while "Method" or any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("method", 1);
    }

}
