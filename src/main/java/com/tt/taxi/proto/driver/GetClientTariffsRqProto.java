/*
 * Request with one optional int32 field, empty, whose new instances start out holding a shared
 * default Integer; protostuff encodes it through the class acting as its own Schema.
 * DEFAULT_INSTANCE is returned as the schema, and mergeFrom reads field 1 until field number 0.
 * writeTo leaves the field out when it holds null or that exact default object. Java serialization
 * reuses this path via GraphIOUtil, and isInitialized always returns true.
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

public final class GetClientTariffsRqProto
implements Externalizable, Message<GetClientTariffsRqProto>, Schema<GetClientTariffsRqProto>
{

    public static Schema<GetClientTariffsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetClientTariffsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static fields initialize in textual order, so this instance is built while DEFAULT_EMPTY is
     * still null and its own empty field is null; only instances created later start out with
     * DEFAULT_EMPTY.
     */
    static final GetClientTariffsRqProto DEFAULT_INSTANCE = new GetClientTariffsRqProto();

    /**
     * A distinct boxed zero whose identity, not its value, is what writeTo checks to decide
     * whether to omit the field.
     */
    static final Integer DEFAULT_EMPTY = new Integer(0);
    
    /**
     * Messages from the constructor or newMessage start with this value, so decoding a stream with
     * no field 1 leaves getEmpty returning 0.
     */
    private Integer empty = DEFAULT_EMPTY;

    public GetClientTariffsRqProto()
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
        // Merges into this object, so when the stream has no field 1 the current value stays.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetClientTariffsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetClientTariffsRqProto newMessage()
    {
        return new GetClientTariffsRqProto();
    }

    public Class<GetClientTariffsRqProto> typeClass()
    {
        return GetClientTariffsRqProto.class;
    }

    public String messageName()
    {
        return GetClientTariffsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetClientTariffsRqProto.class.getName();
    }

    public boolean isInitialized(GetClientTariffsRqProto message)
    {
        // No field is required.
        return true;
    }

    public void mergeFrom(Input input, GetClientTariffsRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt32 returns a primitive that is autoboxed here, so even a decoded 0 is
                    // not the DEFAULT_EMPTY object.
                    message.empty = input.readInt32();
                    break;
                default:
                    // Numbers other than 1 are skipped through the input.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetClientTariffsRqProto message) throws IOException
    {
        // The != compares references: a message still holding DEFAULT_EMPTY writes nothing, while
        // setEmpty(0) stores a different Integer object and so writes field 1 with value 0.
        if(message.empty != null && message.empty != DEFAULT_EMPTY)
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
        // Gives 0 for any name other than "empty".
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("empty", 1);
    }
    
}
