/*
 * Holds three optional nested messages, a PagingProto, a FilterAndProto and an OrderingProto, and
 * acts as its own protostuff schema, so one class both carries the data and converts it to and
 * from tagged fields. writeTo emits each non-null part under tags 1, 2 and 3 using that part's
 * schema. mergeFrom reads tags until 0 and merges each part into what the target already holds.
 * The schema methods touch only the message passed in, which lets the single DEFAULT_INSTANCE
 * serve as the schema for every instance.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetProto implements Externalizable, Message<GetProto>, Schema<GetProto>
{

    public static Schema<GetProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * getSchema, getDefaultInstance and cachedSchema all return this one object, so every schema
     * call runs on it.
     */
    static final GetProto DEFAULT_INSTANCE = new GetProto();

    
    private PagingProto paging;
    private FilterAndProto filter;
    private OrderingProto ordering;

    /**
     * Externalizable needs a public no-argument constructor, because Java deserialization creates
     * the object through it and then calls readExternal; newMessage uses it too.
     */
    public GetProto()
    {
        
    }

    // getters and setters

    // paging

    public PagingProto getPaging()
    {
        return paging;
    }

    public void setPaging(PagingProto paging)
    {
        this.paging = paging;
    }

    // filter

    public FilterAndProto getFilter()
    {
        return filter;
    }

    public void setFilter(FilterAndProto filter)
    {
        this.filter = filter;
    }

    // ordering

    public OrderingProto getOrdering()
    {
        return ordering;
    }

    public void setOrdering(OrderingProto ordering)
    {
        this.ordering = ordering;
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

    public Schema<GetProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetProto newMessage()
    {
        return new GetProto();
    }

    public Class<GetProto> typeClass()
    {
        return GetProto.class;
    }

    public String messageName()
    {
        return GetProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetProto.class.getName();
    }

    public boolean isInitialized(GetProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetProto message) throws IOException
    {
        // Keeps reading tags until readFieldNumber returns 0, the end-of-message marker; apart
        // from a throwing read, tag 0 is the only way out of the loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // If paging is already set, mergeObject merges into it; if not, it builds a
                    // new one through the schema. So a second tag 1 combines with the first
                    // instead of replacing it.
                    message.paging = input.mergeObject(message.paging, PagingProto.getSchema());
                    break;

                case 2:
                    message.filter = input.mergeObject(message.filter, FilterAndProto.getSchema());
                    break;

                case 3:
                    message.ordering = input.mergeObject(message.ordering, OrderingProto.getSchema());
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetProto message) throws IOException
    {
        // Null parts are not written at all, so reading the bytes back leaves those fields as they
        // were. The tags used here must match mergeFrom, getFieldName and __fieldMap.
        if(message.paging != null)
             output.writeObject(1, message.paging, PagingProto.getSchema(), false);


        if(message.filter != null)
             output.writeObject(2, message.filter, FilterAndProto.getSchema(), false);


        if(message.ordering != null)
             output.writeObject(3, message.ordering, OrderingProto.getSchema(), false);

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "paging";
            case 2: return "filter";
            case 3: return "ordering";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which is never a field tag, because in mergeFrom 0 means end of
        // message.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("paging", 1);
        __fieldMap.put("filter", 2);
        __fieldMap.put("ordering", 3);
    }

}
