/*
 * Wraps one required byte payload under tag 1 as a protostuff message that is also its own schema.
 * The static DEFAULT_INSTANCE serves getSchema, cachedSchema and Java serialization. Decoding goes
 * through mergeFrom and encoding through writeTo, and both treat a null payload as an incomplete
 * message.
 */
package com.tt.taxi.proto.driver.desc;

import com.dyuproject.protostuff.ByteString;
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

public final class DriverPhotoProto implements Externalizable, Message<DriverPhotoProto>, Schema<DriverPhotoProto>
{

    public static Schema<DriverPhotoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverPhotoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance; the schema methods act only on the message argument, so its own data
     * field stays null.
     */
    static final DriverPhotoProto DEFAULT_INSTANCE = new DriverPhotoProto();

    private ByteString data;

    public DriverPhotoProto()
    {
        
    }

    public DriverPhotoProto(
        ByteString data
    )
    {
        this.data = data;
    }

    // getters and setters

    // data

    public ByteString getData()
    {
        return data;
    }

    public void setData(ByteString data)
    {
        this.data = data;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited stream into this object; data already present is replaced only if tag
        // 1 appears.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DriverPhotoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DriverPhotoProto newMessage()
    {
        return new DriverPhotoProto();
    }

    public Class<DriverPhotoProto> typeClass()
    {
        return DriverPhotoProto.class;
    }

    public String messageName()
    {
        return DriverPhotoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverPhotoProto.class.getName();
    }

    public boolean isInitialized(DriverPhotoProto message)
    {
        // An empty ByteString still counts as initialized; only null fails.
        return message.data != null;
    }

    public void mergeFrom(Input input, DriverPhotoProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0 at the end of the message; a repeated tag 1 keeps
        // the last value, and other tags go to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.data = input.readBytes();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverPhotoProto message) throws IOException
    {
        // Refuses to emit a message without its payload, so writeExternal throws for a photo built
        // with the no-arg constructor and never given data.
        if(message.data == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeBytes(1, message.data, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 1 for "data" and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }

}
