/*
 * Describes an empty protostuff message whose class doubles as its schema, so one type both stores
 * and encodes it. mergeFrom walks the input field by field and skips each one through
 * handleUnknownField until the end marker 0, leaving the object unchanged. writeTo writes nothing,
 * and isInitialized is always true. getSchema and cachedSchema share DEFAULT_INSTANCE, while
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
 * Car colour of GetCarColorsRsProto. The app reads none of its fields.
 */
public final class CarColorProto implements Externalizable, Message<CarColorProto>, Schema<CarColorProto>
{

    public static Schema<CarColorProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CarColorProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema by getSchema and cachedSchema; because the class has no fields, the
     * shared object carries no data.
     */
    static final CarColorProto DEFAULT_INSTANCE = new CarColorProto();

    public CarColorProto()
    {

    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Consumes one delimited message from the stream, reading its body and dropping it field
        // by field.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CarColorProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CarColorProto newMessage()
    {
        return new CarColorProto();
    }

    public Class<CarColorProto> typeClass()
    {
        return CarColorProto.class;
    }

    public String messageName()
    {
        return CarColorProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CarColorProto.class.getName();
    }

    public boolean isInitialized(CarColorProto message)
    {
        // Nothing can be missing, because the message has nothing to set.
        return true;
    }

    public void mergeFrom(Input input, CarColorProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    // Skips each field the input reports, so a sender that adds fields never
                    // breaks this read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Leaves the output untouched, so the message encodes with no field data.
     */
    public void writeTo(Output output, CarColorProto message) throws IOException
    {
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Always 0, because __fieldMap is never filled.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();

}
