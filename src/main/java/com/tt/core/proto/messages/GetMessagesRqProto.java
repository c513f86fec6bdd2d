/*
 * Models a request with one optional Boolean field, numbered 1, and acts as its own protostuff
 * schema. When the field is null, writeTo emits nothing, so the encoded message is empty.
 * mergeFrom sets the field only when field 1 appears, leaving it null otherwise. The shared
 * DEFAULT_INSTANCE answers every schema lookup, and Java serialization goes through the same two
 * methods in protostuff's delimited graph format.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class GetMessagesRqProto implements Externalizable, Message<GetMessagesRqProto>, Schema<GetMessagesRqProto>
{

    public static Schema<GetMessagesRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetMessagesRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetMessagesRqProto DEFAULT_INSTANCE = new GetMessagesRqProto();

    private Boolean unused;

    public GetMessagesRqProto()
    {
        
    }

    public Boolean getUnused()
    {
        return unused;
    }

    public void setUnused(Boolean unused)
    {
        this.unused = unused;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this instance, so a value already set survives when the stream lacks field
        // 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetMessagesRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public GetMessagesRqProto newMessage()
    {
        return new GetMessagesRqProto();
    }

    public Class<GetMessagesRqProto> typeClass()
    {
        return GetMessagesRqProto.class;
    }

    public String messageName()
    {
        return GetMessagesRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetMessagesRqProto.class.getName();
    }

    public boolean isInitialized(GetMessagesRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetMessagesRqProto message) throws IOException
    {
        // Stops when readFieldNumber returns 0. A repeated field 1 keeps its last value, so true
        // then false leaves false.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.unused = input.readBool();
                    break;

                default:
                    // Hands other field numbers back to the input, so they do not end the loop and
                    // do not touch unused.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetMessagesRqProto message) throws IOException
    {
        // Leaves out a null value entirely, so null round-trips as null rather than false.
        if(message.unused != null)
            output.writeBool(1, message.unused, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "unused";
            default: return null;
        }
    }

    /**
     * Gives 0 for any name other than "unused", the same value that ends mergeFrom.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("unused", 1);
    }
    
}
