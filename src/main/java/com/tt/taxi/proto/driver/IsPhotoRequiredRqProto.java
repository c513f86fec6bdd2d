/*
 * Holds one optional int32 value and acts as its own protostuff schema. getSchema,
 * getDefaultInstance and cachedSchema all return the shared DEFAULT_INSTANCE. The schema methods
 * use only the message argument, so that instance can encode and decode any other. Field 1 is read
 * by mergeFrom and written by writeTo only when non-null. isInitialized is always true.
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
 * Request of tt.taxi.driver.IsPhotoRequired.
 */
public final class IsPhotoRequiredRqProto implements Externalizable, Message<IsPhotoRequiredRqProto>, Schema<IsPhotoRequiredRqProto>
{

    public static Schema<IsPhotoRequiredRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static IsPhotoRequiredRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final IsPhotoRequiredRqProto DEFAULT_INSTANCE = new IsPhotoRequiredRqProto();

    /**
     * Field 1, int32 on the wire. Null means absent and is not written.
     */
    private Integer empty;

    /**
     * Public no-arg constructor, needed both by newMessage and by Java deserialization of this
     * Externalizable.
     */
    public IsPhotoRequiredRqProto()
    {

    }

    // getters and setters

    // empty

    public Integer getEmpty()
    {
        return empty;
    }

    public void setEmpty(Integer empty)
    {
        this.empty = empty;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message from the stream and merges it into this object, with
        // this object acting as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<IsPhotoRequiredRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public IsPhotoRequiredRqProto newMessage()
    {
        return new IsPhotoRequiredRqProto();
    }

    public Class<IsPhotoRequiredRqProto> typeClass()
    {
        return IsPhotoRequiredRqProto.class;
    }

    public String messageName()
    {
        return IsPhotoRequiredRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return IsPhotoRequiredRqProto.class.getName();
    }

    public boolean isInitialized(IsPhotoRequiredRqProto message)
    {
        // No required fields, so every instance, including a fresh one, counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, IsPhotoRequiredRqProto message) throws IOException
    {
        // Runs until readFieldNumber returns 0 at the end of the message. Field 1 appearing twice
        // leaves the last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.empty = input.readInt32();
                    break;
                default:
                    // Any other field number is passed to handleUnknownField and not stored.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, IsPhotoRequiredRqProto message) throws IOException
    {
        // Omitted when null, so a default instance produces an empty message.
        if(message.empty != null)
            output.writeInt32(1, message.empty, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "empty";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A case-sensitive lookup in which only "empty" maps to 1. Everything else yields 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }

}
