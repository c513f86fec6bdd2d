/*
 * Holds an advance order's queue figures: required orderId as field 1, optional driverPos as field
 * 2 and required driversCount as field 3, all int64, moved through protostuff. mergeFrom reads
 * until readFieldNumber gives 0 and passes unknown numbers to the input. writeTo writes in
 * field-number order and throws at the first missing required field. The class is its own schema
 * through one shared DEFAULT_INSTANCE, and Java serialization reuses it through GraphIOUtil.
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
 * Queue of one advance order: driversCount drivers wait for it, this driver is at driverPos.
 */
public final class AdvanceOrderInfoProto implements Externalizable, Message<AdvanceOrderInfoProto>, Schema<AdvanceOrderInfoProto>
{

    public static Schema<AdvanceOrderInfoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AdvanceOrderInfoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final AdvanceOrderInfoProto DEFAULT_INSTANCE = new AdvanceOrderInfoProto();

    private Long orderId;
    /**
     * The only optional field, so it may be absent both after the two-argument constructor and
     * after a read.
     */
    private Long driverPos;
    private Long driversCount;

    public AdvanceOrderInfoProto()
    {

    }

    /**
     * Takes the two required fields in wire order and leaves driverPos null; with both arguments
     * non-null the message passes isInitialized.
     */
    public AdvanceOrderInfoProto(
        Long orderId,
        Long driversCount
    )
    {
        this.orderId = orderId;
        this.driversCount = driversCount;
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

    // driverPos

    public Long getDriverPos()
    {
        return driverPos;
    }

    public void setDriverPos(Long driverPos)
    {
        this.driverPos = driverPos;
    }

    // driversCount

    public Long getDriversCount()
    {
        return driversCount;
    }

    public void setDriversCount(Long driversCount)
    {
        this.driversCount = driversCount;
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

    public Schema<AdvanceOrderInfoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AdvanceOrderInfoProto newMessage()
    {
        return new AdvanceOrderInfoProto();
    }

    public Class<AdvanceOrderInfoProto> typeClass()
    {
        return AdvanceOrderInfoProto.class;
    }

    public String messageName()
    {
        return AdvanceOrderInfoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AdvanceOrderInfoProto.class.getName();
    }

    public boolean isInitialized(AdvanceOrderInfoProto message)
    {
        // Only fields 1 and 3 are checked; driverPos may be null.
        return
            message.orderId != null
            && message.driversCount != null;
    }

    public void mergeFrom(Input input, AdvanceOrderInfoProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.orderId = input.readInt64();
                    break;
                case 2:
                    // Each field keeps the last value read if its number repeats; values are not
                    // checked against each other, so a driverPos larger than driversCount is
                    // stored as given.
                    message.driverPos = input.readInt64();
                    break;
                case 3:
                    message.driversCount = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AdvanceOrderInfoProto message) throws IOException
    {
        // Checked before any write, so a missing orderId throws with nothing written.
        if(message.orderId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.orderId, false);

        if(message.driverPos != null)
            output.writeInt64(2, message.driverPos, false);

        // Checked only after fields 1 and 2 are written, so a message missing driversCount throws
        // with orderId, and driverPos if set, already in the output.
        if(message.driversCount == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(3, message.driversCount, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderId";
            case 2: return "driverPos";
            case 3: return "driversCount";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "orderId", "driverPos" and "driversCount" give 1, 2 and 3; any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderId", 1);
        __fieldMap.put("driverPos", 2);
        __fieldMap.put("driversCount", 3);
    }

}
