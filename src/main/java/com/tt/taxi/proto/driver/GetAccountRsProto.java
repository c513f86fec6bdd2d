/*
 * Holds a driver account response (balance, days left, an advance-payment flag and a list of
 * AccOperationProto history entries) and encodes it with protostuff, with the class acting as its
 * own Schema. The shared DEFAULT_INSTANCE is what getSchema, getDefaultInstance and cachedSchema
 * return, and newMessage supplies fresh objects to decode into. mergeFrom reads tagged fields 1 to
 * 4 until it gets field number 0, and writeTo emits them under the same numbers. Java
 * serialization goes through both via GraphIOUtil's length-delimited form. The first three fields
 * are required: isInitialized checks them and writeTo throws if any is missing.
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
import java.util.ArrayList;
import java.util.List;

public final class GetAccountRsProto
implements Externalizable, Message<GetAccountRsProto>, Schema<GetAccountRsProto>
{

    public static Schema<GetAccountRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAccountRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One object serves every schema caller; the schema methods read only their message argument,
     * so setters called on this object would change only what getDefaultInstance callers see.
     */
    static final GetAccountRsProto DEFAULT_INSTANCE = new GetAccountRsProto();

    
    private Double balance;
    private Integer daysLeft;
    private Boolean allowAdvancePayment;
    private List<AccOperationProto> history;

    public GetAccountRsProto()
    {
        
    }

    /**
     * Leaves history null, so getHistoryCount reports 0 and writeTo emits no field 4.
     */
    public GetAccountRsProto(Double balance, Integer daysLeft, Boolean allowAdvancePayment)
    {
        this.balance = balance;
        this.daysLeft = daysLeft;
        this.allowAdvancePayment = allowAdvancePayment;
    }

    public Double getBalance()
    {
        return balance;
    }

    public void setBalance(Double balance)
    {
        this.balance = balance;
    }

    public Integer getDaysLeft()
    {
        return daysLeft;
    }

    public void setDaysLeft(Integer daysLeft)
    {
        this.daysLeft = daysLeft;
    }

    public Boolean getAllowAdvancePayment()
    {
        return allowAdvancePayment;
    }

    public void setAllowAdvancePayment(Boolean allowAdvancePayment)
    {
        this.allowAdvancePayment = allowAdvancePayment;
    }

    /**
     * Returns the stored list itself, or null, so edits made through it show up in later writes.
     */
    public List<AccOperationProto> getHistoryList()
    {
        return history;
    }

    public void setHistoryList(List<AccOperationProto> history)
    {
        this.history = history;
    }

    // history

    public AccOperationProto getHistory(int index)
    {
        // A null list yields null for any index; otherwise List.get applies, so index 2 on a
        // two-entry list throws.
        return this.history == null ? null : this.history.get(index);
    }

    public int getHistoryCount()
    {
        return this.history == null ? 0 : this.history.size();
    }

    public void addHistory(AccOperationProto history)
    {
        // The list is created only on the first add, the same lazy rule mergeFrom uses for field
        // 4.
        if(this.history == null)
            this.history = new ArrayList<AccOperationProto>();
        this.history.add(history);
    }

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so fields absent from the stream keep their current values and
        // history entries are appended.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetAccountRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetAccountRsProto newMessage()
    {
        return new GetAccountRsProto();
    }

    public Class<GetAccountRsProto> typeClass()
    {
        return GetAccountRsProto.class;
    }

    public String messageName()
    {
        return GetAccountRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAccountRsProto.class.getName();
    }

    public boolean isInitialized(GetAccountRsProto message)
    {
        // History is optional, so a null or empty list still passes.
        return message.balance != null
            && message.daysLeft != null
            && message.allowAdvancePayment != null;
    }

    public void mergeFrom(Input input, GetAccountRsProto message) throws IOException
    {
        // readFieldNumber returns 0 once the message ends, which the case 0 branch turns into a
        // return.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If a scalar tag repeats, the later value overwrites the earlier one.
                    message.balance = input.readDouble();
                    break;
                case 2:
                    message.daysLeft = input.readInt32();
                    break;
                case 3:
                    message.allowAdvancePayment = input.readBool();
                    break;
                case 4:
                    if(message.history == null)
                        message.history = new ArrayList<AccOperationProto>();
                    // Each field-4 occurrence decodes into a new AccOperationProto that is
                    // appended, so merging twice into one object accumulates entries.
                    message.history.add(input.mergeObject(null, AccOperationProto.getSchema()));                    
                    break;
                default:
                    // Numbers other than 1 to 4 are passed back to the input, so streams with
                    // extra fields still decode.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetAccountRsProto message) throws IOException
    {
        // The checks run field by field, so a null daysLeft throws only after balance has already
        // gone to the output.
        if(message.balance == null)
            throw new UninitializedMessageException(message);
        output.writeDouble(1, message.balance, false);

        if(message.daysLeft == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(2, message.daysLeft, false);

        if(message.allowAdvancePayment == null)
            throw new UninitializedMessageException(message);
        output.writeBool(3, message.allowAdvancePayment, false);

        if(message.history != null)
        {
            for(AccOperationProto history : message.history)
            {
                // Null entries are skipped, so a list [a, null, b] is written and read back as [a,
                // b]; the true flag marks field 4 as repeated.
                if(history != null)
                    output.writeObject(4, history, AccOperationProto.getSchema(), true);
            }
        }

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "balance";
            case 2: return "daysLeft";
            case 3: return "allowAdvancePayment";
            case 4: return "history";
            // Unknown numbers give null, the counterpart of getFieldNumber returning 0 for unknown
            // names.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // 0 stands for an unknown name because no field here uses number 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps names to numbers for getFieldNumber; it has to agree with getFieldName and with the
     * case labels in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("balance", 1);
        __fieldMap.put("daysLeft", 2);
        __fieldMap.put("allowAdvancePayment", 3);
        __fieldMap.put("history", 4);
    }
    
}
