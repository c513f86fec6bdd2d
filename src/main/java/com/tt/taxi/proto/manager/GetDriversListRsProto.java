/*
 * Carries a page of DriverListViewProto rows and a total row count as a protostuff message that
 * serves as its own schema. Rows are kept in a lazily created list that stays null until addData,
 * setDataList or mergeFrom puts something in it, and the accessors treat null as empty. mergeFrom
 * appends each incoming field 1 as a new row and sets count from field 2. writeTo emits every
 * non-null row and then the required count. Java serialization delegates to GraphIOUtil with this
 * object as both message and schema.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.manager.desc.DriverListViewProto;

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
public final class GetDriversListRsProto implements Externalizable, Message<GetDriversListRsProto>, Schema<GetDriversListRsProto>
{

    public static Schema<GetDriversListRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversListRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance used as the schema by getSchema and cachedSchema, and also returned as the
     * default message, so any field set on it is seen by every caller.
     */
    static final GetDriversListRsProto DEFAULT_INSTANCE = new GetDriversListRsProto();

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", Integer.valueOf(1));
        __fieldMap.put("count", Integer.valueOf(2));
    }

    
    /**
     * Stays null until the first row is added or read; getData and getDataCount handle that case.
     */
    private java.util.List<DriverListViewProto> data;
    /**
     * Required on the wire: while it is null, writeTo throws and isInitialized returns false.
     */
    private Long count;
    
    public GetDriversListRsProto()
    {
        
    }
    
    /**
     * Sets only count; the row list starts out null.
     */
    public GetDriversListRsProto(
        Long count
    )
    {
        this.count = count;
    }
    
    // getters and setters
    
    /**
     * List of drivers
     *
     * <code>repeated .DriverListViewProto data = 1;</code>
     */
    public java.util.List<DriverListViewProto> getDataList()
    {
        return data;
    }
    
    /**
     * List of drivers
     *
     * <code>repeated .DriverListViewProto data = 1;</code>
     */
    public void setDataList(java.util.List<DriverListViewProto> data)
    {
        this.data = data;
    }
    
    public DriverListViewProto getData(int index)
    {
        // Returns null when no list exists, but otherwise indexes the list directly, so an
        // out-of-range index throws from List.get.
        return data == null ? null : data.get(index);
    }
    
    public int getDataCount()
    {
        // Example: a fresh message reports 0, and after two addData calls it reports 2.
        return data == null ? 0 : data.size();
    }
    
    public void addData(DriverListViewProto data)
    {
        // Creates the ArrayList on first use; if a list was supplied through setDataList, that
        // same list receives the element.
        if(this.data == null)
            this.data = new java.util.ArrayList<DriverListViewProto>();
        this.data.add(data);
    }
    
    /**
     * Amount of rows
     *
     * <code>required int64 count = 2;</code>
     */
    public Long getCount()
    {
        return count;
    }
    
    /**
     * Amount of rows
     *
     * <code>required int64 count = 2;</code>
     */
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
    
    public Schema<GetDriversListRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversListRsProto newMessage()
    {
        return new GetDriversListRsProto();
    }
    
    public Class<GetDriversListRsProto> typeClass()
    {
        return GetDriversListRsProto.class;
    }
    
    public String messageName()
    {
        return GetDriversListRsProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversListRsProto.class.getName();
    }
    
    public boolean isInitialized(GetDriversListRsProto message)
    {
        return message.count != null;
    }

    public void mergeFrom(Input input, GetDriversListRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each occurrence of field 1 is one row, so rows are appended in wire order
                    // and do not replace the list.
                    if(message.data == null)
                        message.data = new java.util.ArrayList<DriverListViewProto>();
                    // Passing null as the target makes the input build a fresh DriverListViewProto
                    // for every row instead of merging into an earlier one.
                    message.data.add(input.mergeObject(null, DriverListViewProto.getSchema()));
                    break;
                case 2:
                    // A later field 2 overwrites an earlier one, so the last count on the wire
                    // wins.
                    message.count = input.readInt64();
                    break;
                
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversListRsProto message) throws IOException
    {
        // Rows go out before the count, and null entries are skipped; for example, a list of three
        // with one null writes two field-1 entries. The true flag marks the field as repeated.
        if(message.data != null)
        {
            for(DriverListViewProto data : message.data)
            {
                if(data != null)
                    output.writeObject(1, data, DriverListViewProto.getSchema(), true);
            }
        }
        
        // The count is checked only after the rows are written, so a missing count throws partway
        // through the output.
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
        Integer number = __fieldMap.get(name);
        // Example: "count" gives 2, "data" gives 1, and any other name gives 0.
        return number == null ? 0 : number.intValue();
    }
    
}
