/*
 * Represents a tariff with an id, a title, a price and a list of DriverTariffInfoDescProto
 * entries, and serves as its own protostuff schema. Fields 1 to 3 are single values that are
 * written and read directly. Field 4 is repeated: writeTo emits one nested message per list
 * element, and mergeFrom appends one element per occurrence, handing each to
 * DriverTariffInfoDescProto's schema. Java serialization goes through the same schema via
 * GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DriverTariffInfoProto implements Externalizable, Message<DriverTariffInfoProto>, Schema<DriverTariffInfoProto>
{

    public static Schema<DriverTariffInfoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffInfoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DriverTariffInfoProto DEFAULT_INSTANCE = new DriverTariffInfoProto();

    

    private Long tariffId;
    private String title;
    private Double price;
    /**
     * Null until the first element is added or decoded; getDesc and getDescCount treat a null list
     * as empty, while getDescList returns it as is.
     */
    private List<DriverTariffInfoDescProto> desc;

    public DriverTariffInfoProto()
    {
        
    }

    // getters and setters

    // tariffId

    public Long getTariffId()
    {
        return tariffId;
    }

    public void setTariffId(Long tariffId)
    {
        this.tariffId = tariffId;
    }

    // title

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    // price

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    // desc

    public List<DriverTariffInfoDescProto> getDescList()
    {
        return desc;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show up here and in what
     * writeTo emits.
     */
    public void setDescList(List<DriverTariffInfoDescProto> desc)
    {
        this.desc = desc;
    }
    
    public DriverTariffInfoDescProto getDesc(int index)
    {
        // Returns null only when no list exists; once a list exists, an index outside 0..size-1
        // makes List.get throw IndexOutOfBoundsException.
        return desc == null ? null : desc.get(index);
    }

    public int getDescCount()
    {
        return desc == null ? 0 : desc.size();
    }
    
    public void addDesc(DriverTariffInfoDescProto desc)
    {
        if(this.desc == null)
            this.desc = new ArrayList<DriverTariffInfoDescProto>();
        // Elements are appended in call order, which is also the order writeTo emits them; a null
        // argument is accepted here but skipped when writing.
        this.desc.add(desc);
    }
    

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<DriverTariffInfoProto>

    public Schema<DriverTariffInfoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<DriverTariffInfoProto>

    public DriverTariffInfoProto newMessage()
    {
        return new DriverTariffInfoProto();
    }

    public Class<DriverTariffInfoProto> typeClass()
    {
        return DriverTariffInfoProto.class;
    }

    public String messageName()
    {
        return DriverTariffInfoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverTariffInfoProto.class.getName();
    }

    public boolean isInitialized(DriverTariffInfoProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, DriverTariffInfoProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.tariffId = input.readInt64();
                    break;
                case 2:
                    message.title = input.readString();
                    break;
                case 3:
                    message.price = input.readDouble();
                    break;
                case 4:
                    // The list is created on first use and each field-4 occurrence appends to it,
                    // so merging into a message that already has elements adds to them rather than
                    // replacing the list.
                    if(message.desc == null)
                        message.desc = new ArrayList<DriverTariffInfoDescProto>();
                    // Passing null means there is no existing entry to merge into, so each
                    // occurrence yields a new entry built from the nested schema.
                    message.desc.add(input.mergeObject(null, DriverTariffInfoDescProto.getSchema()));
                    break;

                default:
                    // Numbers other than 1 to 4 are not stored; how they are handled is left to
                    // the Input implementation.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverTariffInfoProto message) throws IOException
    {
        if(message.tariffId != null)
            output.writeInt64(1, message.tariffId, false);

        if(message.title != null)
            output.writeString(2, message.title, false);

        if(message.price != null)
            output.writeDouble(3, message.price, false);

        if(message.desc != null)
         {
            for(DriverTariffInfoDescProto desc : message.desc)
            {
                // Null elements are skipped, so a list [a, null, b] is written as two field-4
                // messages and reads back as the two-element list [a, b]. The true argument marks
                // field 4 as repeated.
                if(desc != null)
                    output.writeObject(4, desc, DriverTariffInfoDescProto.getSchema(), true);
            }
         }

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "tariffId";
            case 2: return "title";
            case 3: return "price";
            case 4: return "desc";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("tariffId", 1);
        __fieldMap.put("title", 2);
        __fieldMap.put("price", 3);
        __fieldMap.put("desc", 4);
    }
    
}
