/*
 * Request with one optional int32 field, empty, which protostuff encodes through the class acting
 * as its own Schema. getSchema, getDefaultInstance and cachedSchema all return the shared
 * DEFAULT_INSTANCE, and newMessage builds instances to decode into. mergeFrom loops over field
 * numbers until 0, and writeTo writes field 1 only when it is non-null. Java serialization goes
 * through the same methods via GraphIOUtil, and isInitialized accepts every message.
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

public final class GetAllOrdersRqProto
implements Externalizable, Message<GetAllOrdersRqProto>, Schema<GetAllOrdersRqProto>
{

    public static Schema<GetAllOrdersRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAllOrdersRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetAllOrdersRqProto DEFAULT_INSTANCE = new GetAllOrdersRqProto();

    /**
     * Stays null unless set or decoded, and null keeps it off the wire.
     */
    private Integer empty;

    public GetAllOrdersRqProto()
    {
        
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

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited message into this instance; an empty stream leaves empty
        // unchanged.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetAllOrdersRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetAllOrdersRqProto newMessage()
    {
        return new GetAllOrdersRqProto();
    }

    public Class<GetAllOrdersRqProto> typeClass()
    {
        return GetAllOrdersRqProto.class;
    }

    public String messageName()
    {
        return GetAllOrdersRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAllOrdersRqProto.class.getName();
    }

    public boolean isInitialized(GetAllOrdersRqProto message)
    {
        // No field is required.
        return true;
    }

    public void mergeFrom(Input input, GetAllOrdersRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A repeated field 1 overwrites the earlier value.
                    message.empty = input.readInt32();
                    break;
                default:
                    // Any number except 1 is skipped by the input rather than failing the decode.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetAllOrdersRqProto message) throws IOException
    {
        // An explicit 0 is still encoded; only null is omitted.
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
        // Gives 0 for every name except "empty".
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
