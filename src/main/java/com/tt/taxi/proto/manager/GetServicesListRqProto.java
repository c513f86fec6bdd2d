/*
 * Carries a request for a list of services whose single required params message sits under tag 1,
 * and acts as its own protostuff schema through a shared default instance. The nested message is
 * written and read with its own schema, so its layout is defined outside this class. writeTo
 * throws while params is null. mergeFrom merges every tag 1 entry into one params object until the
 * input reports tag 0.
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

public final class GetServicesListRqProto implements Externalizable, Message<GetServicesListRqProto>, Schema<GetServicesListRqProto>
{

    public static Schema<GetServicesListRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetServicesListRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema object; its schema methods read only the message passed in, never this
     * instance's params.
     */
    static final GetServicesListRqProto DEFAULT_INSTANCE = new GetServicesListRqProto();

    
    /**
     * Tag 1; must be non-null for isInitialized to pass and for writeTo to run.
     */
    private com.tt.taxi.proto.manager.desc.GetProto params;
    

    public GetServicesListRqProto()
    {
        
    }

    public GetServicesListRqProto(
        com.tt.taxi.proto.manager.desc.GetProto params
    )
    {
        this.params = params;
    }

    // getters and setters

    // params

    public com.tt.taxi.proto.manager.desc.GetProto getParams()
    {
        return params;
    }

    public void setParams(com.tt.taxi.proto.manager.desc.GetProto params)
    {
        this.params = params;
    }

    

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Uses this object as message and schema, so fields already set are merged with the ones
        // read.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetServicesListRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetServicesListRqProto newMessage()
    {
        return new GetServicesListRqProto();
    }

    public Class<GetServicesListRqProto> typeClass()
    {
        return GetServicesListRqProto.class;
    }

    public String messageName()
    {
        return GetServicesListRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetServicesListRqProto.class.getName();
    }

    public boolean isInitialized(GetServicesListRqProto message)
    {
        return 
            message.params != null;
    }

    public void mergeFrom(Input input, GetServicesListRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Reuses the current params as the merge target, so a tag 1 entry read when
                    // params is set goes into the existing object through the nested schema; a
                    // null params gets a new instance from that schema.
                    message.params = input.mergeObject(message.params, com.tt.taxi.proto.manager.desc.GetProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetServicesListRqProto message) throws IOException
    {
        if(message.params == null)
            throw new UninitializedMessageException(message);
        // Written once, with the non-repeated flag.
        output.writeObject(1, message.params, com.tt.taxi.proto.manager.desc.GetProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "params";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 1 for params and 0 for any other name.
        return number == null ? 0 : number.intValue();
    }
    
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("params", 1);
    }
    
    
}
