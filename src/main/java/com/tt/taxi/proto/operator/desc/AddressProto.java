/*
 * Describes an address as a required numeric id with optional street, house number and
 * coordinates, and serializes it with protostuff. The class is its own Schema. The shared
 * DEFAULT_INSTANCE serves as schema and default message, mergeFrom reads fields 1 to 4, and
 * writeTo writes them back in that order, leaving out unset optional ones. The coordinates are a
 * nested GeoPointProto handled through that type's own schema. A message without an id fails
 * isInitialized and makes writeTo throw.
 */
package com.tt.taxi.proto.operator.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPointProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An address known to the dispatch service.
 */
public final class AddressProto implements Externalizable, Message<AddressProto>, Schema<AddressProto>
{

    public static Schema<AddressProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AddressProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * This one shared instance is returned by getSchema, getDefaultInstance and cachedSchema, so
     * its fields are seen by every caller.
     */
    static final AddressProto DEFAULT_INSTANCE = new AddressProto();

    /**
     * The only required field; street, houseNum and coords may all stay null.
     */
    private Long id;
    private String street;
    private String houseNum;
    private GeoPointProto coords;

    public AddressProto()
    {

    }

    /**
     * Sets just the id, which is all writeTo needs to succeed.
     */
    public AddressProto(
        Long id
    )
    {
        this.id = id;
    }

    // getters and setters

    // id

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    // street

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    // houseNum

    public String getHouseNum()
    {
        return houseNum;
    }

    public void setHouseNum(String houseNum)
    {
        this.houseNum = houseNum;
    }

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
        // Merges into this instance, so fields missing from the stream keep their values, and
        // existing coords are read into rather than replaced.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AddressProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AddressProto newMessage()
    {
        return new AddressProto();
    }

    public Class<AddressProto> typeClass()
    {
        return AddressProto.class;
    }

    public String messageName()
    {
        return AddressProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AddressProto.class.getName();
    }

    public boolean isInitialized(AddressProto message)
    {
        return
            message.id != null;
    }

    public void mergeFrom(Input input, AddressProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // readInt64 returns a primitive long that is boxed here; a second field-1
                    // occurrence replaces the first.
                    message.id = input.readInt64();
                    break;
                case 2:
                    // Like the id, the string fields are simply replaced by any later occurrence
                    // of the same field number.
                    message.street = input.readString();
                    break;
                case 3:
                    message.houseNum = input.readString();
                    break;
                case 4:
                    // Unlike the scalar fields, coords is merged. An existing GeoPointProto is
                    // passed in and read into, so a second field-4 occurrence fills the same
                    // object. When coords is null, mergeObject builds a new one through the
                    // schema.
                    message.coords = input.mergeObject(message.coords, GeoPointProto.getSchema());
                    break;
                default:
                    // Unknown field numbers go to the input instead of failing the read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AddressProto message) throws IOException
    {
        // The id is checked first, so nothing at all is written for a message without one.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        // Fields are written in ascending order, 1 to 4, under the same numbers mergeFrom reads.
        output.writeInt64(1, message.id, false);

        if(message.street != null)
            output.writeString(2, message.street, false);

        if(message.houseNum != null)
            output.writeString(3, message.houseNum, false);

        if(message.coords != null)
            output.writeObject(4, message.coords, GeoPointProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "street";
            case 3: return "houseNum";
            case 4: return "coords";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names not in the map give 0, which mergeFrom treats as the end of the message rather
        // than a field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("street", 2);
        __fieldMap.put("houseNum", 3);
        __fieldMap.put("coords", 4);
    }

}
