/*
 * Carries one required tariff id for a request and serializes it with protostuff, the class
 * serving as its own schema through the shared DEFAULT_INSTANCE. mergeFrom reads tag 1 as a 64-bit
 * integer. writeTo refuses to write a message whose id is null. Java serialization delegates to
 * the same pair through GraphIOUtil.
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

public final class ChangeDriverTariffRqProto implements Externalizable, Message<ChangeDriverTariffRqProto>, Schema<ChangeDriverTariffRqProto>
{

    public static Schema<ChangeDriverTariffRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChangeDriverTariffRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final ChangeDriverTariffRqProto DEFAULT_INSTANCE = new ChangeDriverTariffRqProto();

    

    /**
     * Null until the constructor, the setter or mergeFrom sets it; while it is null, isInitialized
     * returns false and writeTo throws.
     */
    private Long tariffId;

    public ChangeDriverTariffRqProto()
    {
        
    }

    public ChangeDriverTariffRqProto(
        Long tariffId
    )
    {
        this.tariffId = tariffId;
    }

    // getters and setters

    // tariffId

    public Long getTariffId()
    {
        return tariffId;
    }

    public void setTariffId(Long tariffId)
    {
        this.tariffId = tariffId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited protostuff payload from the stream into this object, using
        // this object as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChangeDriverTariffRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChangeDriverTariffRqProto newMessage()
    {
        return new ChangeDriverTariffRqProto();
    }

    public Class<ChangeDriverTariffRqProto> typeClass()
    {
        return ChangeDriverTariffRqProto.class;
    }

    public String messageName()
    {
        return ChangeDriverTariffRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChangeDriverTariffRqProto.class.getName();
    }

    public boolean isInitialized(ChangeDriverTariffRqProto message)
    {
        // The one required field decides initialization, matching the check in writeTo.
        return 
            message.tariffId != null;
    }

    public void mergeFrom(Input input, ChangeDriverTariffRqProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0, the end-of-message marker; unknown tags are
        // skipped through handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The 64-bit value is boxed into a Long; if tag 1 appears more than once, the
                    // last value wins.
                    message.tariffId = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ChangeDriverTariffRqProto message) throws IOException
    {
        // The required check runs before any write, so a missing id raises
        // UninitializedMessageException with nothing emitted for this message; otherwise the Long
        // is unboxed in the call below.
        if(message.tariffId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.tariffId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "tariffId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, which is never a valid field number.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("tariffId", 1);
    }
    
}
