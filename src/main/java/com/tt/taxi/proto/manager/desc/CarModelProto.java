/*
 * Implements a protostuff message without fields that serves as its own schema. Decoding loops
 * over readFieldNumber, skips each field with handleUnknownField and stops at 0, so input with any
 * content decodes to the same empty object. Encoding writes no fields, and isInitialized returns
 * true for every instance. The static DEFAULT_INSTANCE doubles as the schema returned by getSchema
 * and cachedSchema, while the Java serialization methods use the object itself.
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
 * Car model of GetCarModelsRsProto. The app reads none of its fields.
 */
public final class CarModelProto implements Externalizable, Message<CarModelProto>, Schema<CarModelProto>
{

    public static Schema<CarModelProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CarModelProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final CarModelProto DEFAULT_INSTANCE = new CarModelProto();

    public CarModelProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited message into this object; with no known fields, nothing is
        // assigned.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Produces the delimited form of an empty body.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CarModelProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CarModelProto newMessage()
    {
        return new CarModelProto();
    }

    public Class<CarModelProto> typeClass()
    {
        return CarModelProto.class;
    }

    public String messageName()
    {
        return CarModelProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CarModelProto.class.getName();
    }

    public boolean isInitialized(CarModelProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, CarModelProto message) throws IOException
    {
        // A 0 from readFieldNumber marks the end of the message and is the only way out of the
        // loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // Skips every field here, whatever the sender put in it.
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Has no fields to emit.
     */
    public void writeTo(Output output, CarModelProto message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            // No number has a name.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Every lookup misses the empty map and returns 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
