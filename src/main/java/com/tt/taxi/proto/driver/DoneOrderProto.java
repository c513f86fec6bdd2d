/*
 * Holds a date, a border flag and an optional price and serializes them with protostuff, the class
 * acting as its own schema through DEFAULT_INSTANCE. Both isInitialized and writeTo require date
 * and isBorder, while price is written only when set. mergeFrom maps tags 1, 2 and 3 to a 64-bit
 * integer, a boolean and a double. Java serialization goes through the same schema via
 * GraphIOUtil.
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

public final class DoneOrderProto implements Externalizable, Message<DoneOrderProto>, Schema<DoneOrderProto>
{

    public static Schema<DoneOrderProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DoneOrderProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DoneOrderProto DEFAULT_INSTANCE = new DoneOrderProto();

    

    /**
     * All three fields start null; only date and isBorder must be set before writing.
     */
    private Long date;
    private Boolean isBorder;
    private Double price;

    public DoneOrderProto()
    {
        
    }

    /**
     * Sets only the two required fields; price stays null and is left out of the output until
     * setPrice gives it a value.
     */
    public DoneOrderProto(
        Long date,
        Boolean isBorder
    )
    {
        this.date = date;
        this.isBorder = isBorder;
    }

    // getters and setters

    // date

    public Long getDate()
    {
        return date;
    }

    public void setDate(Long date)
    {
        this.date = date;
    }

    // isBorder

    public Boolean getIsBorder()
    {
        return isBorder;
    }

    public void setIsBorder(Boolean isBorder)
    {
        this.isBorder = isBorder;
    }

    // price

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited payload from the stream; a price missing from it leaves this
        // object's price unchanged.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DoneOrderProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DoneOrderProto newMessage()
    {
        return new DoneOrderProto();
    }

    public Class<DoneOrderProto> typeClass()
    {
        return DoneOrderProto.class;
    }

    public String messageName()
    {
        return DoneOrderProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DoneOrderProto.class.getName();
    }

    public boolean isInitialized(DoneOrderProto message)
    {
        // price is not part of the check, so a message without a price still counts as
        // initialized.
        return 
            message.date != null && 
            message.isBorder != null;
    }

    public void mergeFrom(Input input, DoneOrderProto message) throws IOException
    {
        // Reads tags until readFieldNumber returns 0; unknown tags go to handleUnknownField to be
        // skipped.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.date = input.readInt64();
                    break;
                case 2:
                    // Each read boxes the primitive value; if a tag repeats, the last value seen
                    // is kept.
                    message.isBorder = input.readBool();
                    break;
                case 3:
                    message.price = input.readDouble();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DoneOrderProto message) throws IOException
    {
        // Required fields are checked in tag order, each right before its write: with date set and
        // isBorder null, tag 1 is written and then the exception is thrown.
        if(message.date == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.date, false);

        if(message.isBorder == null)
            throw new UninitializedMessageException(message);
        output.writeBool(2, message.isBorder, false);

        // A null price writes nothing for tag 3, and a reader then leaves its own price as it was.
        if(message.price != null)
            output.writeDouble(3, message.price, false);
    }

    /**
     * Returns null for any number other than 1, 2 or 3.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "date";
            case 2: return "isBorder";
            case 3: return "price";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, which no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("date", 1);
        __fieldMap.put("isBorder", 2);
        __fieldMap.put("price", 3);
    }
    
}
