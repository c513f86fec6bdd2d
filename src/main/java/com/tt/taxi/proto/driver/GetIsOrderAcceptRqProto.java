/*
 * Holds one optional 64-bit order id and acts as its own protostuff schema, so the class is both
 * the data object and the codec that reads and writes it. getSchema, getDefaultInstance and
 * cachedSchema all return the shared DEFAULT_INSTANCE. The schema methods work only on their
 * message argument, which lets that one instance encode and decode every other instance. No field
 * is required: isInitialized is always true, and a null orderId is left out of the output.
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
 * Request of tt.taxi.driver.GetIsOrderAccept.
 */
public final class GetIsOrderAcceptRqProto implements Externalizable, Message<GetIsOrderAcceptRqProto>, Schema<GetIsOrderAcceptRqProto>
{

    public static Schema<GetIsOrderAcceptRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetIsOrderAcceptRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetIsOrderAcceptRqProto DEFAULT_INSTANCE = new GetIsOrderAcceptRqProto();

    /**
     * Null means absent. writeTo skips it, and mergeFrom changes it only when field 1 appears in
     * the input.
     */
    private Long orderId;

    /**
     * Java deserialization of an Externalizable calls this public no-arg constructor first, then
     * calls readExternal to fill the object.
     */
    public GetIsOrderAcceptRqProto()
    {

    }

    // getters and setters

    // orderId

    public Long getOrderId()
    {
        return orderId;
    }

    public void setOrderId(Long orderId)
    {
        this.orderId = orderId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-delimited message from the stream and merges it into this object, which
        // also serves as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetIsOrderAcceptRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetIsOrderAcceptRqProto newMessage()
    {
        return new GetIsOrderAcceptRqProto();
    }

    public Class<GetIsOrderAcceptRqProto> typeClass()
    {
        return GetIsOrderAcceptRqProto.class;
    }

    public String messageName()
    {
        return GetIsOrderAcceptRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetIsOrderAcceptRqProto.class.getName();
    }

    public boolean isInitialized(GetIsOrderAcceptRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetIsOrderAcceptRqProto message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, and that is the only way out of
        // this loop. If field 1 occurs twice, the later value overwrites the earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.orderId = input.readInt64();
                    break;
                default:
                    // Unknown field numbers go to handleUnknownField instead of being stored, so
                    // their values are not kept on this object.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetIsOrderAcceptRqProto message) throws IOException
    {
        if(message.orderId != null)
            output.writeInt64(1, message.orderId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which no field uses. The lookup is case-sensitive, so "orderId"
        // gives 1 but "orderID" gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderId", 1);
    }

}
