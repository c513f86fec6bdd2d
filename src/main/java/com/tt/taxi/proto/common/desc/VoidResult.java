/*
 * Stands for a reply that has no data: its single optional int32, empty, is field 1, and writeTo
 * writes it only when it is set, so a new instance writes no fields. mergeFrom reads until
 * readFieldNumber gives 0 and passes unknown numbers to the input. The class is its own schema
 * through one shared DEFAULT_INSTANCE, and Java serialization reuses it via GraphIOUtil.
 */
package com.tt.taxi.proto.common.desc;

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
 * Response of the methods that return no data.
 */
public final class VoidResult implements Externalizable, Message<VoidResult>, Schema<VoidResult>
{

    public static Schema<VoidResult> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static VoidResult getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final VoidResult DEFAULT_INSTANCE = new VoidResult();

    /**
     * Null means absent; isInitialized never requires it.
     */
    private Integer empty;

    public VoidResult()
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
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<VoidResult> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public VoidResult newMessage()
    {
        return new VoidResult();
    }

    public Class<VoidResult> typeClass()
    {
        return VoidResult.class;
    }

    public String messageName()
    {
        return VoidResult.class.getSimpleName();
    }

    public String messageFullName()
    {
        return VoidResult.class.getName();
    }

    public boolean isInitialized(VoidResult message)
    {
        // Every instance counts as complete, whether or not empty is set.
        return true;
    }

    public void mergeFrom(Input input, VoidResult message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A repeated field 1 in the input overwrites the earlier value.
                    message.empty = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, VoidResult message) throws IOException
    {
        // A null is left out instead of being written as 0, so it reads back as null.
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
        // "empty" gives 1; any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }

}
