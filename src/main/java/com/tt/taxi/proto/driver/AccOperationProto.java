/*
 * Describes one account operation with a required int64 timestamp as field 1 and an optional
 * commentary as field 2 and amount as field 3, and moves it through protostuff. mergeFrom reads
 * until readFieldNumber gives 0, fills the matching field and passes unknown numbers to the input.
 * writeTo throws without a timestamp and writes the optional fields only when they are non-null.
 * The class is its own schema through one shared DEFAULT_INSTANCE, and Java serialization reuses
 * it through GraphIOUtil.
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
 * One operation of the driver account. timestamp in server ms, amount in roubles.
 */
public final class AccOperationProto implements Externalizable, Message<AccOperationProto>, Schema<AccOperationProto>
{

    public static Schema<AccOperationProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AccOperationProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final AccOperationProto DEFAULT_INSTANCE = new AccOperationProto();

    /**
     * The only required field: both isInitialized and writeTo reject null.
     */
    private Long timestamp;
    /**
     * Optional: null is left out on write and stays null on read.
     */
    private String commentary;
    /**
     * Optional, boxed so that "not given" differs from 0.0.
     */
    private Double amount;

    public AccOperationProto()
    {

    }

    /**
     * Sets only the required field; commentary and amount stay null until their setters are
     * called.
     */
    public AccOperationProto(
        Long timestamp
    )
    {
        this.timestamp = timestamp;
    }

    // getters and setters

    // timestamp

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    // commentary

    public String getCommentary()
    {
        return commentary;
    }

    public void setCommentary(String commentary)
    {
        this.commentary = commentary;
    }

    // amount

    public Double getAmount()
    {
        return amount;
    }

    public void setAmount(Double amount)
    {
        this.amount = amount;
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

    public Schema<AccOperationProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AccOperationProto newMessage()
    {
        return new AccOperationProto();
    }

    public Class<AccOperationProto> typeClass()
    {
        return AccOperationProto.class;
    }

    public String messageName()
    {
        return AccOperationProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AccOperationProto.class.getName();
    }

    public boolean isInitialized(AccOperationProto message)
    {
        return
            message.timestamp != null;
    }

    public void mergeFrom(Input input, AccOperationProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt64 gives a long that is boxed into the Long field; a repeated field
                    // number keeps the last value.
                    message.timestamp = input.readInt64();
                    break;
                case 2:
                    message.commentary = input.readString();
                    break;
                case 3:
                    message.amount = input.readDouble();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AccOperationProto message) throws IOException
    {
        // Checked first and before any write, so a missing timestamp throws with nothing written.
        if(message.timestamp == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.timestamp, false);

        // Null optional fields are skipped, while an empty string or an amount of 0.0 is written
        // and reads back as given.
        if(message.commentary != null)
            output.writeString(2, message.commentary, false);

        if(message.amount != null)
            output.writeDouble(3, message.amount, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "timestamp";
            case 2: return "commentary";
            case 3: return "amount";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "timestamp", "commentary" and "amount" give 1, 2 and 3; any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("timestamp", 1);
        __fieldMap.put("commentary", 2);
        __fieldMap.put("amount", 3);
    }

}
