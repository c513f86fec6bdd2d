/*
 * Describes one entry with a title, a description and an isForList flag, all optional, and acts as
 * its own protostuff schema. It is the element type of the repeated desc field in
 * DriverTariffInfoProto, which encodes and decodes each element through getSchema here. Writing
 * emits only non-null fields as numbers 1 to 3, and reading fills them back until the input
 * reports field 0. Java serialization reuses the same schema via GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;

public final class DriverTariffInfoDescProto implements Externalizable, Message<DriverTariffInfoDescProto>, Schema<DriverTariffInfoDescProto>
{

    public static Schema<DriverTariffInfoDescProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffInfoDescProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * DriverTariffInfoProto passes this shared object to writeObject and mergeObject for every
     * nested element, so the schema methods act only on the message argument and never on this
     * instance's fields.
     */
    static final DriverTariffInfoDescProto DEFAULT_INSTANCE = new DriverTariffInfoDescProto();

    

    private String title;
    private String description;
    /**
     * Boxed Boolean so that "not set" (null) differs from false; only a non-null value is written.
     */
    private Boolean isForList;

    public DriverTariffInfoDescProto()
    {
        
    }

    // getters and setters

    // title

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    // description

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    // isForList

    public Boolean getIsForList()
    {
        return isForList;
    }

    public void setIsForList(Boolean isForList)
    {
        this.isForList = isForList;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        // Reads a delimited graph into this object, with this object also serving as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // com.dyuproject.protostuff.Message<DriverTariffInfoDescProto>

    public Schema<DriverTariffInfoDescProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // com.dyuproject.protostuff.Schema<DriverTariffInfoDescProto>

    public DriverTariffInfoDescProto newMessage()
    {
        return new DriverTariffInfoDescProto();
    }

    public Class<DriverTariffInfoDescProto> typeClass()
    {
        return DriverTariffInfoDescProto.class;
    }

    public String messageName()
    {
        return DriverTariffInfoDescProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverTariffInfoDescProto.class.getName();
    }

    public boolean isInitialized(DriverTariffInfoDescProto message)
    {
        // With no required fields, an all-null entry is valid and encodes as an empty message.
        return true;
    }

    public void mergeFrom(Input input, DriverTariffInfoDescProto message) throws IOException
    {
        // Reads fields until number 0; a repeated number overwrites the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.title = input.readString();
                    break;
                case 2:
                    message.description = input.readString();
                    break;
                case 3:
                    message.isForList = input.readBool();
                    break;
                default:
                    // Numbers other than 1 to 3 are not stored on the message; the Input
                    // implementation decides what to do with them.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DriverTariffInfoDescProto message) throws IOException
    {
        // For example, an entry with title set and isForList false writes field 1 and field 3;
        // description is null, so it is left out and reads back as null.
        if(message.title != null)
            output.writeString(1, message.title, false);

        if(message.description != null)
            output.writeString(2, message.description, false);

        if(message.isForList != null)
            output.writeBool(3, message.isForList, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "title";
            case 2: return "description";
            case 3: return "isForList";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name not in the map, including null, gives 0, which matches no field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("title", 1);
        __fieldMap.put("description", 2);
        __fieldMap.put("isForList", 3);
    }
    
}
