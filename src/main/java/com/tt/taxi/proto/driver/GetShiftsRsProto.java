/*
 * Carries a list of DriverShiftProto messages as repeated field 1 and acts as its own protostuff
 * schema, so one shared default instance both describes the wire layout and serves as the empty
 * message. writeTo walks the list and emits each non-null element as a nested object. mergeFrom
 * loops over field numbers until the end marker 0, creating the list on first use and appending
 * each decoded shift. Java serialization goes through the same schema methods via GraphIOUtil, so
 * both paths share one field layout.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetShiftsRsProto implements Externalizable, Message<GetShiftsRsProto>, Schema<GetShiftsRsProto>
{

    public static Schema<GetShiftsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetShiftsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; the schema
     * methods act only on the message argument they receive, never on this instance's own list.
     */
    static final GetShiftsRsProto DEFAULT_INSTANCE = new GetShiftsRsProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }

    private List<DriverShiftProto> data;

    public GetShiftsRsProto()
    {
        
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

    public Schema<GetShiftsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetShiftsRsProto newMessage()
    {
        return new GetShiftsRsProto();
    }

    public Class<GetShiftsRsProto> typeClass()
    {
        return GetShiftsRsProto.class;
    }

    public String messageName()
    {
        return GetShiftsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetShiftsRsProto.class.getName();
    }

    public boolean isInitialized(GetShiftsRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetShiftsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.data == null)
                        message.data = new ArrayList<DriverShiftProto>();
                    // Each occurrence of field 1 decodes a fresh DriverShiftProto and appends it,
                    // so merging into a message that already holds shifts adds to them instead of
                    // replacing them.
                    message.data.add(input.mergeObject(null, DriverShiftProto.getSchema()));
                    break;
                default:
                    // Numbers other than 0 and 1 are skipped, so input carrying extra fields still
                    // decodes.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetShiftsRsProto message) throws IOException
    {
        if(message.data != null)
        {
             for(DriverShiftProto data : message.data)
             {
                 // Null entries are skipped: a list [a, null, b] writes two entries and reads back
                 // as [a, b], so the count can change after a round trip.
                 if(data != null)
                     output.writeObject(1, data, DriverShiftProto.getSchema(), true);
             }
         }

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the value mergeFrom treats as end of message, so 0 never stands
        // for a real field.
        return number == null ? 0 : number.intValue();
    }

    public List<DriverShiftProto> getDataList() 
    {
        return data;
    }

    public void setDataList(List<DriverShiftProto> val) 
    {
        // Stores the caller's list itself, so later changes the caller makes to it show up in this
        // message and in its serialized form.
        this.data = val;
    }

    public DriverShiftProto getData(int index)
    {
        // Returns null when no list exists; otherwise List.get applies, so an index outside
        // 0..size-1 throws IndexOutOfBoundsException.
        return data == null ? null : data.get(index);
    }

    public int getDataCount()
    {
        return data == null ? 0 : data.size();
    }

    public void addData(DriverShiftProto data) 
    {
        // Creates the list lazily as mergeFrom does, so getDataCount goes from 0 to 1 after the
        // first add.
        if(this.data == null)
            this.data = new ArrayList<DriverShiftProto>();
        this.data.add(data);
    }
}
