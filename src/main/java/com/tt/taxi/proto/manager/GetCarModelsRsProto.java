/*
 * Holds a list of CarModelProto entries as repeated field 1 and serializes it with protostuff,
 * with the class acting as both message and Schema. writeTo writes each non-null element as a
 * nested object, and mergeFrom appends one element per field-1 occurrence, reading each through
 * CarModelProto.getSchema(). Externalizable reads and writes reach these methods through
 * GraphIOUtil. The list stays null until addData or mergeFrom creates it, so getDataList may
 * return null where getDataCount returns 0.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.manager.desc.CarModelProto;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetCarModelsRsProto implements
    java.io.Externalizable, Message<GetCarModelsRsProto>, Schema<GetCarModelsRsProto>
{

    /**
     * This shared instance is used as the schema by getSchema and cachedSchema, and it is also
     * handed out by getDefaultInstance.
     */
    static final GetCarModelsRsProto DEFAULT_INSTANCE = new GetCarModelsRsProto();
	
    
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }
    
    public static Schema<GetCarModelsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetCarModelsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    
    /** REPEATED */
    private List<CarModelProto> data;
    
    public GetCarModelsRsProto()
    {
        
    }
    
    // getters and setters

    // data

    public List<CarModelProto> getDataList()
    {
        return data;
    }

    public void setDataList(List<CarModelProto> data)
    {
        this.data = data;
    }
    
    public CarModelProto getData(int index)
    {
        // A null list gives null for any index. Otherwise List.get decides: with three elements,
        // indexes 0 to 2 work and index 3 throws IndexOutOfBoundsException.
        return this.data == null ? null : this.data.get(index);
    }

    public int getDataCount()
    {
        return this.data == null ? 0 : this.data.size();
    }
    
    /**
     * Creates the ArrayList on the first call. A null element is stored here but never written by
     * writeTo.
     */
    public void addData(CarModelProto data)
    {
        if(this.data == null)
            this.data = new ArrayList<CarModelProto>();
        
        this.data.add(data);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // The merge appends what is read to any elements already held instead of replacing the
        // list.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetCarModelsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetCarModelsRsProto newMessage()
    {
        return new GetCarModelsRsProto();
    }

    public Class<GetCarModelsRsProto> typeClass()
    {
        return GetCarModelsRsProto.class;
    }

    public String messageName()
    {
        return GetCarModelsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetCarModelsRsProto.class.getName();
    }

    public boolean isInitialized(GetCarModelsRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetCarModelsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // One nested object per field-1 occurrence is appended, in stream order.
                    // Passing null to mergeObject makes the nested schema build a fresh instance
                    // to fill.
                    if(message.data == null)
                        message.data = new ArrayList<CarModelProto>();
                    message.data.add(input.mergeObject(null, CarModelProto.getSchema()));
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetCarModelsRsProto message) throws IOException
    {
        if(message.data != null)
        {
            for(CarModelProto data : message.data)
            {
                // Nulls are skipped, so [a, null, b] comes back as [a, b] with a count of 2. The
                // true argument tells the output that the field is repeated.
                if(data != null)
                    output.writeObject(1, data, CarModelProto.getSchema(), true);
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
        // A missing name yields 0, which mergeFrom treats as the end of the message.
        return number == null ? 0 : number.intValue();
    }
    
}
