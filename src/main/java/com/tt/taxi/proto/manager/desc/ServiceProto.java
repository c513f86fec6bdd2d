/*
 * Holds a protostuff message that has no fields and acts as its own schema. On read, each field
 * found in the input is discarded through handleUnknownField until readFieldNumber returns 0, so
 * the object ends up unchanged. On write nothing is emitted, and isInitialized always returns
 * true, so any instance can be written. getSchema and cachedSchema return DEFAULT_INSTANCE, while
 * readExternal and writeExternal use the object itself as schema.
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

/**
 * Service of GetServicesListRsProto. The app reads none of its fields.
 */
public final class ServiceProto implements Externalizable, Message<ServiceProto>, Schema<ServiceProto>
{

    public static Schema<ServiceProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ServiceProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Serves as both the default instance and the schema for getSchema and cachedSchema; the
     * schema methods use only their arguments.
     */
    static final ServiceProto DEFAULT_INSTANCE = new ServiceProto();

    public ServiceProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // The object is both message and schema here, and reading the stream changes nothing in
        // it.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ServiceProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ServiceProto newMessage()
    {
        return new ServiceProto();
    }

    public Class<ServiceProto> typeClass()
    {
        return ServiceProto.class;
    }

    public String messageName()
    {
        return ServiceProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ServiceProto.class.getName();
    }

    public boolean isInitialized(ServiceProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, ServiceProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // Skipping here keeps the reader in step with the input, so it can reach the
                    // end marker.
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Writes nothing, so the serialized body is empty.
     */
    public void writeTo(Output output, ServiceProto message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            // Only the default branch exists, so the answer is null for any number.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name, since no entry is ever added to __fieldMap.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
