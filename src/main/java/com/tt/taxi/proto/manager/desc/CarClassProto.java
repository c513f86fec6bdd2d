/*
 * Defines a protostuff message with no fields that acts as its own schema. Reading consumes a
 * whole message by handing every field number it meets to handleUnknownField until readFieldNumber
 * reports 0, so the object stays empty whatever the input held. Writing emits no fields, and
 * isInitialized accepts any instance. getSchema and cachedSchema share DEFAULT_INSTANCE, while
 * readExternal and writeExternal pass the object itself as schema.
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
 * Car class of GetCarClassesRsProto. The app reads none of its fields.
 */
public final class CarClassProto implements Externalizable, Message<CarClassProto>, Schema<CarClassProto>
{

    public static Schema<CarClassProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CarClassProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; with no fields, it has no state
     * for callers to change.
     */
    static final CarClassProto DEFAULT_INSTANCE = new CarClassProto();

    public CarClassProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads the length prefix and the body, and discards every field inside it.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes only an empty delimited message, since writeTo adds nothing.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CarClassProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CarClassProto newMessage()
    {
        return new CarClassProto();
    }

    public Class<CarClassProto> typeClass()
    {
        return CarClassProto.class;
    }

    public String messageName()
    {
        return CarClassProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CarClassProto.class.getName();
    }

    public boolean isInitialized(CarClassProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, CarClassProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // Every field number lands here, so all content is skipped and the loop ends
                    // only on 0.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, CarClassProto message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            // No field numbers exist, so every number maps to null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // The map is empty, so every name yields 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
