/*
 * Pairs a required ResultProto result with a repeated list of DriverProtoOld records as a
 * protostuff message that is its own schema. The result travels as an enum number: writeTo writes
 * res.number, and mergeFrom turns the number it reads back into a constant with
 * ResultProto.valueOf. The driver list is created lazily and stays null until the first record
 * arrives; its accessors treat null as empty. Java serialization goes through GraphIOUtil with
 * this object acting as both message and schema.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.DriverProtoOld;
import com.tt.taxi.proto.manager.desc.ResultProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
 * Proto.
 * Список водителей
 */
@SuppressWarnings("restriction")
public final class GetDriversRsProto implements Externalizable, Message<GetDriversRsProto>, Schema<GetDriversRsProto>
{

    public static Schema<GetDriversRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance behind getSchema, getDefaultInstance and cachedSchema; any field set on it
     * is seen by every holder of the default instance.
     */
    static final GetDriversRsProto DEFAULT_INSTANCE = new GetDriversRsProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("res", Integer.valueOf(1));
        __fieldMap.put("data", Integer.valueOf(2));
    }

    
    /**
     * Required: while this is null, writeTo throws and isInitialized returns false.
     */
    private ResultProto res;
    /**
     * Stays null until a record is added or read.
     */
    private java.util.List<DriverProtoOld> data;
    
    public GetDriversRsProto()
    {
        
    }
    
    /**
     * Sets only the result; the driver list stays null until addData or setDataList.
     */
    public GetDriversRsProto(
        ResultProto res
    )
    {
        this.res = res;
    }
    
    // getters and setters
    
    /**
     * result
     *
     * <code>required .ResultProto res = 1;</code>
     */
    public ResultProto getRes()
    {
        return res;
    }
    
    /**
     * result
     *
     * <code>required .ResultProto res = 1;</code>
     */
    public void setRes(ResultProto res)
    {
        this.res = res;
    }
    
    /**
     * drivers list
     *
     * <code>repeated .DriverProtoOld data = 2;</code>
     */
    public java.util.List<DriverProtoOld> getDataList()
    {
        return data;
    }
    
    /**
     * drivers list
     *
     * <code>repeated .DriverProtoOld data = 2;</code>
     */
    public void setDataList(java.util.List<DriverProtoOld> data)
    {
        this.data = data;
    }
    
    public DriverProtoOld getData(int index)
    {
        // Returns null when no list exists; otherwise an out-of-range index throws from List.get.
        return data == null ? null : data.get(index);
    }
    
    public int getDataCount()
    {
        return data == null ? 0 : data.size();
    }
    
    public void addData(DriverProtoOld data)
    {
        // Allocates the list on first use, so a message with no drivers carries no list object.
        if(this.data == null)
            this.data = new java.util.ArrayList<DriverProtoOld>();
        this.data.add(data);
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
    
    public Schema<GetDriversRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversRsProto newMessage()
    {
        return new GetDriversRsProto();
    }
    
    public Class<GetDriversRsProto> typeClass()
    {
        return GetDriversRsProto.class;
    }
    
    public String messageName()
    {
        return GetDriversRsProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversRsProto.class.getName();
    }
    
    public boolean isInitialized(GetDriversRsProto message)
    {
        // Only res is required; an absent or empty driver list does not affect the check.
        return message.res != null;
    }

    public void mergeFrom(Input input, GetDriversRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Converts the enum number read from the wire into a ResultProto constant; the
                    // mapping from number to constant belongs to ResultProto.valueOf.
                    message.res = ResultProto.valueOf(input.readEnum());
                    break;
                case 2:
                    if(message.data == null)
                        message.data = new java.util.ArrayList<DriverProtoOld>();
                    // Each occurrence of field 2 becomes a new record appended in wire order; the
                    // null target makes the input create a fresh DriverProtoOld each time.
                    message.data.add(input.mergeObject(null, DriverProtoOld.getSchema()));
                    break;
                
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversRsProto message) throws IOException
    {
        // The required check runs first, so a missing res throws before any bytes are written.
        if(message.res == null)
            throw new UninitializedMessageException(message);
        // Writes the constant's number field as the value of field 1; this is the same number
        // mergeFrom passes to ResultProto.valueOf.
        output.writeEnum(1, message.res.number, false);
        // Records follow the result, and null entries are skipped; for example, a list [a, null,
        // b] writes two field-2 entries. The true flag marks the field as repeated.
        if(message.data != null)
        {
            for(DriverProtoOld data : message.data)
            {
                if(data != null)
                    output.writeObject(2, data, DriverProtoOld.getSchema(), true);
            }
        }
        
    }

    
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "res";
            case 2: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // "res" maps to 1, "data" to 2, and any other name to 0.
        return number == null ? 0 : number.intValue();
    }
    
}
