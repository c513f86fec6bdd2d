/*
 * Holds one required int32, empty, and is its own protostuff schema. DEFAULT_INSTANCE, returned by
 * getSchema and cachedSchema, does the encoding and decoding but works only on the message
 * argument. readExternal and writeExternal pass this object to GraphIOUtil as both message and
 * schema, so Java serialization ends in mergeFrom and writeTo, and a new instance already holds 0.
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

public final class LogoutRsProto
    implements
    Externalizable,
    Message<LogoutRsProto>,
    Schema<LogoutRsProto>
{

    public static Schema<LogoutRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LogoutRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final Integer DEFAULT_EMPTY = new Integer(0);

    /**
     * This constructor runs after DEFAULT_EMPTY above is assigned, since statics initialize top
     * to bottom, so the shared instance starts with empty 0. Moving the lines changes that.
     */
    static final LogoutRsProto DEFAULT_INSTANCE = new LogoutRsProto();

    /**
     * Consulted only by getFieldNumber; keep its entries aligned with getFieldName and with the
     * field numbers in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }


    private Integer empty;


    public LogoutRsProto()
    {
        // Starting at 0 rather than null keeps a new message initialized, so writeTo succeeds
        // without any setter call.
        empty = DEFAULT_EMPTY;
    }

    public LogoutRsProto(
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

    public Schema<LogoutRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public LogoutRsProto newMessage()
    {
        return new LogoutRsProto();
    }

    public Class<LogoutRsProto> typeClass()
    {
        return LogoutRsProto.class;
    }

    public String messageName()
    {
        return LogoutRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LogoutRsProto.class.getName();
    }

    public boolean isInitialized(LogoutRsProto message)
    {
        return
            message.empty != null;
    }

    public void mergeFrom(Input input, LogoutRsProto message) throws IOException
    {
        // readFieldNumber yields 0 once the message ends, and that is the only exit. Fields are
        // merged, not cleared, so reading into a used instance keeps empty when field 1 is absent
        // and takes the last value when it repeats.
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
                    // Unknown numbers go back to the input to handle instead of failing the read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, LogoutRsProto message) throws IOException
    {
        // A null empty, possible through the one-argument constructor or setEmpty, stops the write
        // with an exception before anything is output.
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

    /**
     * Returns 0 for any name not in __fieldMap, such as null or 'Empty'; only 'empty' maps to 1.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

}
