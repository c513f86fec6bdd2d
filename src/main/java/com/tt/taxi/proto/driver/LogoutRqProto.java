/*
 * Carries one required int32 field, empty, and acts as its own protostuff schema, so the same
 * class holds the value and also encodes and decodes it. getSchema and cachedSchema hand out the
 * shared DEFAULT_INSTANCE, whose schema methods only read and write the message passed to them,
 * never their own field. Java serialization routes through GraphIOUtil with this object as both
 * message and schema, so it ends in mergeFrom and writeTo.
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

public final class LogoutRqProto
    implements
    Externalizable,
    Message<LogoutRqProto>,
    Schema<LogoutRqProto>
{

    public static Schema<LogoutRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LogoutRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final Integer DEFAULT_EMPTY = new Integer(0);

    /**
     * Statics initialize in textual order, so this constructor runs after DEFAULT_EMPTY is set and
     * the shared instance's empty is 0. Swapping the two lines would leave it null.
     */
    static final LogoutRqProto DEFAULT_INSTANCE = new LogoutRqProto();

    /**
     * Backs getFieldNumber only; its numbers must match those in getFieldName, mergeFrom and
     * writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }


    private Integer empty;


    public LogoutRqProto()
    {
        empty = DEFAULT_EMPTY;
    }

    public LogoutRqProto(
        Integer empty
    )
    {
        this.empty = empty;
    }

    public Integer getEmpty()
    {
        return empty;
    }

    public void setEmpty(Integer empty)
    {
        this.empty = empty;
    }


    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<LogoutRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public LogoutRqProto newMessage()
    {
        return new LogoutRqProto();
    }

    public Class<LogoutRqProto> typeClass()
    {
        return LogoutRqProto.class;
    }

    public String messageName()
    {
        return LogoutRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LogoutRqProto.class.getName();
    }

    /**
     * False only when empty is null. The no-argument constructor never produces that, but the
     * one-argument constructor or setEmpty(null) can.
     */
    public boolean isInitialized(LogoutRqProto message)
    {
        return
            message.empty != null;
    }

    /**
     * Loops until readFieldNumber returns 0, the end marker. Nothing is reset first, so a
     * duplicated field 1 leaves the last value read, and input without field 1 keeps the prior
     * value of empty.
     */
    public void mergeFrom(Input input, LogoutRqProto message) throws IOException
    {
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
                    // Extra field numbers are handed back to the input rather than rejected.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, LogoutRqProto message) throws IOException
    {
        if(message.empty == null)
            throw new UninitializedMessageException(message);
        // The false flag marks the field as not repeated. In protobuf wire encoding, empty 0
        // becomes tag 0x08 followed by varint 0x00.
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
        // Unknown names map to 0, which no field uses. For example, 'empty' gives 1, but 'Empty'
        // gives 0 because the lookup is case-sensitive.
        return number == null ? 0 : number.intValue();
    }

}
