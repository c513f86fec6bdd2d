/*
 * Holds a response carrying a list of DoneOrderProto entries and also acts as its own protostuff
 * schema, so one class both stores the data and converts it to and from the wire format. Writing
 * walks the list and emits each non-null element as repeated field 1. Reading loops over field
 * numbers until 0 and appends a newly built element for each occurrence. Java serialization goes
 * through the same schema methods by way of GraphIOUtil, and getSchema and cachedSchema both hand
 * out the shared DEFAULT_INSTANCE.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetDoneOrdersRsProto implements Externalizable, Message<GetDoneOrdersRsProto>, Schema<GetDoneOrdersRsProto>
{

    public static Schema<GetDoneOrdersRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetDoneOrdersRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * This one shared instance is returned as the schema for every call; the schema methods touch
     * only the message passed to them, never this instance's own list.
     */
    static final GetDoneOrdersRsProto DEFAULT_INSTANCE = new GetDoneOrdersRsProto();

    private List<DoneOrderProto> data;

    public GetDoneOrdersRsProto()
    {
        
    }

    // getters and setters

    // data

    public List<DoneOrderProto> getDataList()
    {
        return data;
    }

    public void setDataList(List<DoneOrderProto> data)
    {
        this.data = data;
    }

    /**
     * A null list yields null for any index, while a non-null list passes the index through to
     * get, so an out-of-range index raises IndexOutOfBoundsException.
     */
    public DoneOrderProto getData(int index)
    {
        return data == null ? null : data.get(index);
    }

    public int getDataCount()
    {
        return data == null ? 0 : data.size();
    }

    /**
     * The list is created lazily on the first add; because setDataList stores the caller's list as
     * is, adding afterwards changes that same list.
     */
    public void addData(DoneOrderProto data)
    {
        if(this.data == null)
            this.data = new ArrayList<DoneOrderProto>();
        this.data.add(data);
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

    public Schema<GetDoneOrdersRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetDoneOrdersRsProto newMessage()
    {
        return new GetDoneOrdersRsProto();
    }

    public Class<GetDoneOrdersRsProto> typeClass()
    {
        return GetDoneOrdersRsProto.class;
    }

    public String messageName()
    {
        return GetDoneOrdersRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetDoneOrdersRsProto.class.getName();
    }

    public boolean isInitialized(GetDoneOrdersRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetDoneOrdersRsProto message) throws IOException
    {
        // readFieldNumber returns 0 once the message ends, and that is the only exit from this
        // otherwise endless loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.data == null)
                        message.data = new ArrayList<DoneOrderProto>();
                    // Passing null makes each occurrence of field 1 decode into a new element, so
                    // three occurrences on the wire append three entries after any already
                    // present.
                    message.data.add(input.mergeObject(null, DoneOrderProto.getSchema()));
                    break;
                default:
                    // Any field number other than 1 is handed to the input to be skipped, so
                    // messages that carry extra fields can still be read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetDoneOrdersRsProto message) throws IOException
    {
        if(message.data != null)
        {
            for(DoneOrderProto data : message.data)
            {
                // Null entries are dropped on write, so a list of [a, null, b] comes back as [a,
                // b] after a round trip.
                if(data != null)
                    output.writeObject(1, data, DoneOrderProto.getSchema(), true);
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
        // A name not in __fieldMap maps to 0, the same number that mergeFrom treats as the end of
        // the message.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }

}
