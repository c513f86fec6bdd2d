/*
 * A response message with one integer field, serialized by protostuff with the class acting as its
 * own schema through DEFAULT_INSTANCE. The field starts at 0 rather than null, so a newly built
 * response passes isInitialized and writeTo without any setter call. mergeFrom reads tag 1 as a
 * 32-bit integer, and Java serialization uses the same schema via GraphIOUtil.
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

public final class CommentAppRsProto implements Externalizable, Message<CommentAppRsProto>, Schema<CommentAppRsProto>
{

    public static Schema<CommentAppRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CommentAppRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static initializers run in textual order, so DEFAULT_EMPTY already holds 0 when
     * DEFAULT_INSTANCE is built below. With the two lines swapped, the default instance's field
     * would start null.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);

    static final CommentAppRsProto DEFAULT_INSTANCE = new CommentAppRsProto();

    /**
     * Each new instance refers to the same boxed zero; the field becomes null only through an
     * explicit null passed to the constructor or setter.
     */
    private Integer empty = DEFAULT_EMPTY;

    public CommentAppRsProto()
    {
        
    }

    public CommentAppRsProto(
        Integer empty
    )
    {
        this.empty = empty;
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

    public Schema<CommentAppRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CommentAppRsProto newMessage()
    {
        return new CommentAppRsProto();
    }

    public Class<CommentAppRsProto> typeClass()
    {
        return CommentAppRsProto.class;
    }

    public String messageName()
    {
        return CommentAppRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CommentAppRsProto.class.getName();
    }

    public boolean isInitialized(CommentAppRsProto message)
    {
        // Returns true unless empty was explicitly set to null, since its initializer gives it 0.
        return 
            message.empty != null;
    }

    public void mergeFrom(Input input, CommentAppRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Replaces the default 0 with the value read; if tag 1 is absent from the
                    // input, the field keeps whatever value it already had.
                    message.empty = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, CommentAppRsProto message) throws IOException
    {
        // Only an explicit null reaches the throw; with the default 0, tag 1 is written even
        // though its value is zero.
        if(message.empty == null)
            throw new UninitializedMessageException(message);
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
        // Returns 0 for any name other than empty.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
