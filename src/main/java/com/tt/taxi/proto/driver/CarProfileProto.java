/*
 * Holds a car's description (model, color, number and a photo stored as raw bytes) and serializes
 * it with protostuff, the class acting as both the message and its own schema. The shared
 * DEFAULT_INSTANCE is handed out as the schema, so the schema methods work on the message passed
 * in as a parameter and ignore their own fields. mergeFrom and writeTo map the fields to tags 1 to
 * 4, and Java serialization runs through the same pair via GraphIOUtil. None of the four fields is
 * required, for writing or for isInitialized.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.ByteString;
import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class CarProfileProto implements Externalizable, Message<CarProfileProto>, Schema<CarProfileProto>
{

    public static Schema<CarProfileProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CarProfileProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Serves as the schema for every message of this type. getDefaultInstance returns this same
     * object each time, so setting fields on it would affect every caller.
     */
    static final CarProfileProto DEFAULT_INSTANCE = new CarProfileProto();

    

    /**
     * Every field starts null, and null means absent: writeTo skips null fields, so a fresh
     * instance serializes to an empty message.
     */
    private String model;
    private String color;
    private String number;
    private ByteString carPhoto;

    public CarProfileProto()
    {
        
    }

    // getters and setters

    // model

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    // color

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    // number

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    // carPhoto

    public ByteString getCarPhoto()
    {
        return carPhoto;
    }

    public void setCarPhoto(ByteString carPhoto)
    {
        this.carPhoto = carPhoto;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited protostuff payload from the Java stream and merges it into this
        // object, with this object as its own schema; fields missing from the payload keep their
        // current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Counterpart of readExternal; writes this object as a length-delimited protostuff
        // payload.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CarProfileProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CarProfileProto newMessage()
    {
        return new CarProfileProto();
    }

    public Class<CarProfileProto> typeClass()
    {
        return CarProfileProto.class;
    }

    public String messageName()
    {
        return CarProfileProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CarProfileProto.class.getName();
    }

    public boolean isInitialized(CarProfileProto message)
    {
        // No field is required, so every message counts as initialized, even one whose fields are
        // all null.
        return true;
    }

    public void mergeFrom(Input input, CarProfileProto message) throws IOException
    {
        // Field numbers are read one at a time until readFieldNumber yields 0, which marks the end
        // of the message; if a tag occurs twice, the later value overwrites the earlier one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.model = input.readString();
                    break;
                case 2:
                    message.color = input.readString();
                    break;
                case 3:
                    message.number = input.readString();
                    break;
                case 4:
                    message.carPhoto = input.readBytes();
                    break;
                default:
                    // Tags other than 1 to 4 are handed back to the input to skip, so data
                    // carrying extra fields still parses.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, CarProfileProto message) throws IOException
    {
        // The false argument marks each field as not repeated. Null fields are left out: a profile
        // with only model and color set writes tags 1 and 2 and nothing else.
        if(message.model != null)
            output.writeString(1, message.model, false);

        if(message.color != null)
            output.writeString(2, message.color, false);

        if(message.number != null)
            output.writeString(3, message.number, false);

        if(message.carPhoto != null)
            output.writeBytes(4, message.carPhoto, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "model";
            case 2: return "color";
            case 3: return "number";
            case 4: return "carPhoto";
            // An unknown number yields null rather than an exception.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name missing from the map gives 0, the same value mergeFrom treats as end of message,
        // so 0 never names a real field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number index, filled once at class load; it must agree with getFieldName and with
     * the tags used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("model", 1);
        __fieldMap.put("color", 2);
        __fieldMap.put("number", 3);
        __fieldMap.put("carPhoto", 4);
    }
    
}
