/*
 * Carries a response listing service messages under tag 1 together with a required 64-bit count
 * under tag 2, and acts as its own protostuff schema through a shared default instance. The list
 * is optional and built lazily, while count decides initialization. writeTo emits each non-null
 * list element first and then throws if count is missing. mergeFrom appends one element per tag 1
 * entry and sets count from tag 2 until the input reports tag 0. The count is kept apart from the
 * list and never compared with its size.
 */
package com.tt.taxi.proto.manager;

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

public final class GetServicesListRsProto implements Externalizable, Message<GetServicesListRsProto>, Schema<GetServicesListRsProto>
{

    public static Schema<GetServicesListRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetServicesListRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetServicesListRsProto DEFAULT_INSTANCE = new GetServicesListRsProto();

    
    /**
     * Starts null and is created on the first addData or the first tag 1 read, so an empty list
     * writes nothing and reads back as null.
     */
    private java.util.List<com.tt.taxi.proto.manager.desc.ServiceProto> data;
    /**
     * Required: null makes isInitialized false and makes writeTo throw.
     */
    private Long count;
    

    public GetServicesListRsProto()
    {
        
    }

    /**
     * Sets only count; the list stays null until elements are added.
     */
    public GetServicesListRsProto(
        Long count
    )
    {
        this.count = count;
    }

    // getters and setters

    // data

    public java.util.List<com.tt.taxi.proto.manager.desc.ServiceProto> getDataList()
    {
        return data;
    }

    public void setDataList(java.util.List<com.tt.taxi.proto.manager.desc.ServiceProto> data)
    {
        this.data = data;
    }

    public com.tt.taxi.proto.manager.desc.ServiceProto getData(int index)
    {
        // A null list gives null for any index; a non-null list throws for an index out of range.
        return data == null ? null : data.get(index);
    }

    public int getDataCount()
    {
        return data == null ? 0 : data.size();
    }

    /**
     * Null elements are stored but skipped by writeTo, so a list [a, null, b] is sent as two
     * entries.
     */
    public void addData(com.tt.taxi.proto.manager.desc.ServiceProto data)
    {
        if(this.data == null)
            this.data = new java.util.ArrayList<com.tt.taxi.proto.manager.desc.ServiceProto>();
        this.data.add(data);
    }

    // count

    public Long getCount()
    {
        return count;
    }

    public void setCount(Long count)
    {
        this.count = count;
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

    public Schema<GetServicesListRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetServicesListRsProto newMessage()
    {
        return new GetServicesListRsProto();
    }

    public Class<GetServicesListRsProto> typeClass()
    {
        return GetServicesListRsProto.class;
    }

    public String messageName()
    {
        return GetServicesListRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetServicesListRsProto.class.getName();
    }

    public boolean isInitialized(GetServicesListRsProto message)
    {
        return 
            message.count != null;
    }

    public void mergeFrom(Input input, GetServicesListRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.data == null)
                        message.data = new java.util.ArrayList<com.tt.taxi.proto.manager.desc.ServiceProto>();
                    // A null target makes the element schema build a new message per entry, so two
                    // tag 1 entries give a list of size 2 in read order.
                    message.data.add(input.mergeObject(null, com.tt.taxi.proto.manager.desc.ServiceProto.getSchema()));
                    break;
                case 2:
                    // A later tag 2 replaces an earlier count.
                    message.count = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetServicesListRsProto message) throws IOException
    {
        
        // List entries go out before the count check, so an instance without a count can fail
        // after part of the message has already been written to the output.
        if(message.data != null)
         {
            for(com.tt.taxi.proto.manager.desc.ServiceProto data : message.data)
            {
                if(data != null)
                    output.writeObject(1, data, com.tt.taxi.proto.manager.desc.ServiceProto.getSchema(), true);
            }
        }

        if(message.count == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(2, message.count, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            case 2: return "count";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 1 for data, 2 for count and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
        __fieldMap.put("count", 2);
    }
    
    
}
