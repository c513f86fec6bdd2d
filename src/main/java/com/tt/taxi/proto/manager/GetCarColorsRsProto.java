/*
 * Holds a list of CarColorProto entries as repeated field 1 and serializes it with protostuff,
 * with the class serving as message and as its own Schema. On output, writeTo writes every
 * non-null element as a nested object. On input, mergeFrom reads one element per occurrence of
 * field 1 through CarColorProto.getSchema() and appends it. Externalizable calls are routed
 * through GraphIOUtil to these two methods. The list is null until addData or mergeFrom creates
 * it, and getDataCount and getData treat that null as empty.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.manager.desc.CarColorProto;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetCarColorsRsProto implements
    java.io.Externalizable, Message<GetCarColorsRsProto>, Schema<GetCarColorsRsProto>
{

    /**
     * This shared instance serves as the schema returned by getSchema and cachedSchema, and it is
     * also returned by getDefaultInstance.
     */
    static final GetCarColorsRsProto DEFAULT_INSTANCE = new GetCarColorsRsProto();
	
    
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }
    
    public static Schema<GetCarColorsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCarColorsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    
    /** REPEATED */
    private List<CarColorProto> data;
    
    public GetCarColorsRsProto()
    {
        
    }
    
    // getters and setters

    // data

    public List<CarColorProto> getDataList()
    {
        return data;
    }

    public void setDataList(List<CarColorProto> data)
    {
        this.data = data;
    }
    
    public CarColorProto getData(int index)
    {
        // Returns null for any index while no list exists. Once a list exists, an index outside 0
        // to size-1 throws: with one element, getData(1) throws IndexOutOfBoundsException.
        return this.data == null ? null : this.data.get(index);
    }

    public int getDataCount()
    {
        return this.data == null ? 0 : this.data.size();
    }
    
    /**
     * The ArrayList is created lazily on the first add. Null arguments are kept in the list but
     * omitted by writeTo.
     */
    public void addData(CarColorProto data)
    {
        if(this.data == null)
            this.data = new ArrayList<CarColorProto>();
        
        this.data.add(data);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Because this is a merge, elements already present stay and those read from the stream
        // are appended after them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetCarColorsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCarColorsRsProto newMessage()
    {
        return new GetCarColorsRsProto();
    }

    public Class<GetCarColorsRsProto> typeClass()
    {
        return GetCarColorsRsProto.class;
    }

    public String messageName()
    {
        return GetCarColorsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCarColorsRsProto.class.getName();
    }

    public boolean isInitialized(GetCarColorsRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetCarColorsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each occurrence of field 1 appends exactly one element, in stream order.
                    // Passing null to mergeObject has the nested schema create a new instance
                    // before filling it.
                    if(message.data == null)
                        message.data = new ArrayList<CarColorProto>();
                    message.data.add(input.mergeObject(null, CarColorProto.getSchema()));
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetCarColorsRsProto message) throws IOException
    {
        if(message.data != null)
        {
            for(CarColorProto data : message.data)
            {
                // Skipping nulls means a list [a, null, b] reads back as [a, b], so counts can
                // shrink after a round trip. The true argument marks the field as repeated.
                if(data != null)
                    output.writeObject(1, data, CarColorProto.getSchema(), true);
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
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, which mergeFrom uses as its end marker rather than as a field.
        return number == null ? 0 : number.intValue();
    }
    
}
