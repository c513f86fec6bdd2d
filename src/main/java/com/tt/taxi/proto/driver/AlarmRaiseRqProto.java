/*
 * Holds the optional location of an alarm request and also acts as its own protostuff schema, so
 * one class both carries the data and reads and writes it. readExternal and writeExternal pass
 * this object to GraphIOUtil as both message and schema, which drives mergeFrom and writeTo.
 * getSchema, getDefaultInstance and cachedSchema all return the static DEFAULT_INSTANCE, so every
 * caller shares a single schema object.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.common.desc.GeoPointProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request of tt.taxi.driver.AlarmRaise.
 * coords is left out when the location is unknown.
 */
public final class AlarmRaiseRqProto implements Externalizable, Message<AlarmRaiseRqProto>, Schema<AlarmRaiseRqProto>
{

    public static Schema<AlarmRaiseRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AlarmRaiseRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every caller shares this instance as the schema, so a field set on it would be visible to
     * all of them through getDefaultInstance.
     */
    static final AlarmRaiseRqProto DEFAULT_INSTANCE = new AlarmRaiseRqProto();

    private GeoPointProto coords;

    public AlarmRaiseRqProto()
    {

    }

    // getters and setters

    // coords

    public GeoPointProto getCoords()
    {
        return coords;
    }

    public void setCoords(GeoPointProto coords)
    {
        this.coords = coords;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph-format message into this instance. Fields that the
        // stream does not carry keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AlarmRaiseRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AlarmRaiseRqProto newMessage()
    {
        return new AlarmRaiseRqProto();
    }

    public Class<AlarmRaiseRqProto> typeClass()
    {
        return AlarmRaiseRqProto.class;
    }

    public String messageName()
    {
        return AlarmRaiseRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AlarmRaiseRqProto.class.getName();
    }

    public boolean isInitialized(AlarmRaiseRqProto message)
    {
        // No field is required, so a message without coords still counts as complete.
        return true;
    }

    public void mergeFrom(Input input, AlarmRaiseRqProto message) throws IOException
    {
        // Reads one field per pass until readFieldNumber returns 0, which marks the end of the
        // message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The current point is passed in, so a second coords field, or a merge into a
                    // message that already has one, merges into the existing GeoPointProto instead
                    // of replacing it.
                    message.coords = input.mergeObject(message.coords, GeoPointProto.getSchema());
                    break;
                default:
                    // Unknown field numbers are given back to the input to skip, so data with
                    // extra fields can still be read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AlarmRaiseRqProto message) throws IOException
    {
        // A null coords writes no field at all. The false flag marks field 1 as a single value,
        // not a repeated one.
        if(message.coords != null)
            output.writeObject(1, message.coords, GeoPointProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "coords";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which no field uses and which mergeFrom reads as the end of the
        // message.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once in the static block as the reverse of getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("coords", 1);
    }

}
