/*
 * Carries a required string filter and an optional integer limit as fields 1 and 2, and implements
 * its own protostuff schema to encode and decode them. The one-argument constructor sets only
 * filter, the field that writeTo demands. limit stays null and is left out of the output unless
 * set. getSchema and cachedSchema return the shared DEFAULT_INSTANCE as schema, while readExternal
 * and writeExternal pass the object itself. Reading merges into an existing object and skips field
 * numbers other than 1 and 2.
 */
package com.tt.taxi.proto.operator;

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
 * Request of tt.taxi.driver.FindAddress.
 * limit is the most addresses to return.
 */
public final class FindAddressRqProto implements Externalizable, Message<FindAddressRqProto>, Schema<FindAddressRqProto>
{

    public static Schema<FindAddressRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FindAddressRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final FindAddressRqProto DEFAULT_INSTANCE = new FindAddressRqProto();

    private String filter;
    /**
     * Null means no limit is sent; 0 is still sent, since only null is skipped.
     */
    private Integer limit;

    public FindAddressRqProto()
    {

    }

    public FindAddressRqProto(
        String filter
    )
    {
        // Fills the one required field, so the object can be written at once.
        this.filter = filter;
    }

    // getters and setters

    // filter

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    // limit

    public Integer getLimit()
    {
        return limit;
    }

    public void setLimit(Integer limit)
    {
        this.limit = limit;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited message; fields missing from the stream keep their values, so filter
        // can stay null after a read.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Throws UninitializedMessageException through writeTo if filter is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<FindAddressRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public FindAddressRqProto newMessage()
    {
        return new FindAddressRqProto();
    }

    public Class<FindAddressRqProto> typeClass()
    {
        return FindAddressRqProto.class;
    }

    public String messageName()
    {
        return FindAddressRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FindAddressRqProto.class.getName();
    }

    public boolean isInitialized(FindAddressRqProto message)
    {
        // Only filter is required, and limit may be absent.
        return
            message.filter != null;
    }

    public void mergeFrom(Input input, FindAddressRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.filter = input.readString();
                    break;
                case 2:
                    // The int read is boxed into limit, and a later field 2 overwrites an earlier
                    // one.
                    message.limit = input.readInt32();
                    break;
                default:
                    // Other field numbers are skipped, so known fields after them are still read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, FindAddressRqProto message) throws IOException
    {
        // The required check comes first, so writeTo emits no field before throwing.
        if(message.filter == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.filter, false);

        // limit is written only when set, and after filter, which keeps the fields in number
        // order.
        if(message.limit != null)
            output.writeInt32(2, message.limit, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "filter";
            case 2: return "limit";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names are matched exactly: "filter" gives 1, "limit" gives 2, and anything else gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("filter", 1);
        __fieldMap.put("limit", 2);
    }

}
