/*
 * Carries a required OrderOfferStatus plus an optional reason string, and doubles as its own
 * protostuff schema through the shared DEFAULT_INSTANCE. mergeFrom reads field 1 as an enum number
 * and field 2 as text. writeTo writes them in that order, and Java serialization reuses both
 * through GraphIOUtil. Only status is required: isInitialized checks it alone, and writeTo refuses
 * to write without it.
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

/**
 * Response of tt.taxi.driver.GetOrderOfferStatus.
 */
public final class GetOrderOfferStatusRsProto implements Externalizable, Message<GetOrderOfferStatusRsProto>, Schema<GetOrderOfferStatusRsProto>
{

    public static Schema<GetOrderOfferStatusRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderOfferStatusRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetOrderOfferStatusRsProto DEFAULT_INSTANCE = new GetOrderOfferStatusRsProto();

    /**
     * Required field 1. On the wire it is its number member, not the Java ordinal or name.
     */
    private OrderOfferStatus status;
    /**
     * Optional field 2. Null means absent and is not written.
     */
    private String reason;

    public GetOrderOfferStatusRsProto()
    {

    }

    /**
     * Sets only status and leaves reason null, which is already enough to pass isInitialized and
     * to be written.
     */
    public GetOrderOfferStatusRsProto(
        OrderOfferStatus status
    )
    {
        this.status = status;
    }

    // getters and setters

    // status

    public OrderOfferStatus getStatus()
    {
        return status;
    }

    public void setStatus(OrderOfferStatus status)
    {
        this.status = status;
    }

    // reason

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited message from the stream into this object, which is also the
        // schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetOrderOfferStatusRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetOrderOfferStatusRsProto newMessage()
    {
        return new GetOrderOfferStatusRsProto();
    }

    public Class<GetOrderOfferStatusRsProto> typeClass()
    {
        return GetOrderOfferStatusRsProto.class;
    }

    public String messageName()
    {
        return GetOrderOfferStatusRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetOrderOfferStatusRsProto.class.getName();
    }

    public boolean isInitialized(GetOrderOfferStatusRsProto message)
    {
        // reason is ignored here, so a message with a reason but no status is still incomplete.
        return
            message.status != null;
    }

    public void mergeFrom(Input input, GetOrderOfferStatusRsProto message) throws IOException
    {
        // readFieldNumber yields 0 at the end of the message, which returns. Fields 1 and 2 can
        // arrive in either order, and a repeat overwrites the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The int read from the wire becomes a constant through
                    // OrderOfferStatus.valueOf, the counterpart of writing status.number in
                    // writeTo.
                    message.status = OrderOfferStatus.valueOf(input.readEnum());
                    break;
                case 2:
                    message.reason = input.readString();
                    break;
                default:
                    // Any number other than 1 or 2 goes to handleUnknownField and is not kept.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetOrderOfferStatusRsProto message) throws IOException
    {
        // Checked before anything is written, so a null status emits nothing at all, even when
        // reason is set.
        if(message.status == null)
            throw new UninitializedMessageException(message);
        output.writeEnum(1, message.status.number, false);

        // For example, status set with reason null writes only field 1, and with reason set it
        // writes field 1 then field 2.
        if(message.reason != null)
            output.writeString(2, message.reason, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "status";
            case 2: return "reason";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 1 for "status", 2 for "reason" and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("status", 1);
        __fieldMap.put("reason", 2);
    }

}
