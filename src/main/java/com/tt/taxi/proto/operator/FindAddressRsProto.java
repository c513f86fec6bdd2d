/*
 * Holds the answer to an address search as a list of AddressProto entries and serializes it with
 * protostuff. The class is its own Schema. The static DEFAULT_INSTANCE is handed out as the
 * schema, mergeFrom appends one entry for each field-1 occurrence, and writeTo writes every
 * non-null entry back under field 1. Java serialization goes through the same schema via
 * GraphIOUtil's length-delimited graph format.
 */
package com.tt.taxi.proto.operator;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of tt.taxi.driver.FindAddress.
 */
public final class FindAddressRsProto implements Externalizable, Message<FindAddressRsProto>, Schema<FindAddressRsProto>
{

    public static Schema<FindAddressRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FindAddressRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * This one shared instance is returned by getSchema, getDefaultInstance and cachedSchema
     * alike, so any data added to it is seen by every caller.
     */
    static final FindAddressRsProto DEFAULT_INSTANCE = new FindAddressRsProto();

    /**
     * Stays null until something is added or set; getDataCount then reports 0 and getData returns
     * null instead of throwing.
     */
    private List<AddressProto> data;

    public FindAddressRsProto()
    {

    }

    // getters and setters

    // data

    public List<AddressProto> getDataList()
    {
        // Returns the held list itself, or null when nothing was added, so callers must check for
        // null.
        return data;
    }

    public void setDataList(List<AddressProto> data)
    {
        this.data = data;
    }

    public AddressProto getData(int index)
    {
        // With a list present, an index outside 0..size-1 throws IndexOutOfBoundsException from
        // the list.
        return this.data == null ? null : this.data.get(index);
    }

    public int getDataCount()
    {
        return this.data == null ? 0 : this.data.size();
    }

    public void addData(AddressProto data)
    {
        // The list is made on the first add, so a response with nothing added writes no field 1 at
        // all.
        if(this.data == null)
            this.data = new ArrayList<AddressProto>();
        this.data.add(data);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this instance, so entries already in the list are kept and the read ones are
        // appended after them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<FindAddressRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public FindAddressRsProto newMessage()
    {
        return new FindAddressRsProto();
    }

    public Class<FindAddressRsProto> typeClass()
    {
        return FindAddressRsProto.class;
    }

    public String messageName()
    {
        return FindAddressRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FindAddressRsProto.class.getName();
    }

    public boolean isInitialized(FindAddressRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, FindAddressRsProto message) throws IOException
    {
        // readFieldNumber yields 0 once the message ends, and the switch treats 0 as the signal to
        // stop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.data == null)
                        message.data = new ArrayList<AddressProto>();
                    // Each field-1 occurrence is a separate nested message. Passing null makes
                    // mergeObject build a fresh AddressProto through its schema, so three
                    // occurrences give three new entries after any already held.
                    message.data.add(input.mergeObject(null, AddressProto.getSchema()));
                    break;
                default:
                    // Field numbers this schema does not know are handed to the input instead of
                    // failing the read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, FindAddressRsProto message) throws IOException
    {
        if(message.data != null)
        {
            for(AddressProto data : message.data)
            {
                // Null entries are skipped, so a list [a, null, b] is written as two entries and
                // reads back with a count of 2.
                if(data != null)
                    output.writeObject(1, data, AddressProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same number mergeFrom treats as the end of the message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }

}
