/*
 * Describes a parking point with a required id and name. Its optional fields are a note, order and
 * driver counts, a place, a nested GeoPolygonProto border and a lastChange value, all serialized
 * with protostuff. The class is its own schema, exposed through the static DEFAULT_INSTANCE.
 * mergeFrom decodes tags 1 to 8, writeTo encodes them in tag order, and Java serialization
 * delegates to both. Only tags 1 and 2 are required, and the border is the sole field read and
 * written through another schema.
 */
package com.tt.taxi.proto.driver.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ParkingPointProto implements Externalizable, Message<ParkingPointProto>, Schema<ParkingPointProto>
{

    public static Schema<ParkingPointProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ParkingPointProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance handed out by getSchema and cachedSchema; its own fields stay unset.
     */
    static final ParkingPointProto DEFAULT_INSTANCE = new ParkingPointProto();

    private Long id;
    private String name;
    private String note;
    private Long freeOrdersCount;
    private Long driversCount;
    private Integer place;
    /**
     * Nested message, encoded with GeoPolygonProto's schema and not as a scalar.
     */
    private GeoPolygonProto border;
    private Long lastChange;

    public ParkingPointProto()
    {
        
    }

    /**
     * Sets only the two required fields, which is enough for writeTo to succeed.
     */
    public ParkingPointProto(
        Long id,
        String name
    )
    {
        this.id = id;
        this.name = name;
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

    // name

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    // note

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    // freeOrdersCount

    public Long getFreeOrdersCount()
    {
        return freeOrdersCount;
    }

    public void setFreeOrdersCount(Long freeOrdersCount)
    {
        this.freeOrdersCount = freeOrdersCount;
    }

    // driversCount

    public Long getDriversCount()
    {
        return driversCount;
    }

    public void setDriversCount(Long driversCount)
    {
        this.driversCount = driversCount;
    }

    // place

    public Integer getPlace()
    {
        return place;
    }

    public void setPlace(Integer place)
    {
        this.place = place;
    }

    // border

    public GeoPolygonProto getBorder()
    {
        return border;
    }

    public void setBorder(GeoPolygonProto border)
    {
        this.border = border;
    }

    // lastChange

    public Long getLastChange()
    {
        return lastChange;
    }

    public void setLastChange(Long lastChange)
    {
        this.lastChange = lastChange;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited stream into this object; fields whose tags are absent keep their
        // current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Delegates to writeTo, so a null id or name makes this throw.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ParkingPointProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ParkingPointProto newMessage()
    {
        return new ParkingPointProto();
    }

    public Class<ParkingPointProto> typeClass()
    {
        return ParkingPointProto.class;
    }

    public String messageName()
    {
        return ParkingPointProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ParkingPointProto.class.getName();
    }

    /**
     * Only id and name decide completeness; the border's own completeness is not checked here.
     */
    public boolean isInitialized(ParkingPointProto message)
    {
        return
            message.id != null &&
            message.name != null &&
            true;
    }

    public void mergeFrom(Input input, ParkingPointProto message) throws IOException
    {
        // Reads tags until readFieldNumber returns 0; unknown tags go to handleUnknownField and
        // scalar tags seen twice keep the last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.name = input.readString();
                    break;
                case 3:
                    message.note = input.readString();
                    break;
                case 4:
                    message.freeOrdersCount = input.readInt64();
                    break;
                case 5:
                    message.driversCount = input.readInt64();
                    break;
                case 6:
                    message.place = input.readInt32();
                    break;
                case 7:
                    // mergeObject receives the current border, so a second tag 7, or a message
                    // that already holds a border, is merged field by field into the existing
                    // polygon, while scalar fields are simply overwritten.
                    message.border = input.mergeObject(message.border, GeoPolygonProto.getSchema());
                    break;

                case 8:
                    message.lastChange = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ParkingPointProto message) throws IOException
    {
        // The required id is checked first; a null name throws only after tag 1 has already been
        // written to the output.
        if(message.id == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeInt64(1, message.id, false);

        if(message.name == null)
        {
            throw new UninitializedMessageException(message);
        }

        output.writeString(2, message.name, false);

        // From tag 3 on every field is optional and is written only when non-null.
        if(message.note != null)
        {
            output.writeString(3, message.note, false);
        }

        if(message.freeOrdersCount != null)
        {
            output.writeInt64(4, message.freeOrdersCount, false);
        }


        if(message.driversCount != null)
        {
            output.writeInt64(5, message.driversCount, false);
        }

        if(message.place != null)
        {
            output.writeInt32(6, message.place, false);
        }

        if(message.border != null)
        {
             // The border is written as a nested message under tag 7 using GeoPolygonProto's
             // schema, which decides what the polygon itself requires.
             output.writeObject(7, message.border, GeoPolygonProto.getSchema(), false);
        }

        if(message.lastChange != null)
        {
            output.writeInt64(8, message.lastChange, false);
        }


    }

    /**
     * Reverse of getFieldNumber; returns null for numbers outside 1..8.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "name";
            case 3: return "note";
            case 4: return "freeOrdersCount";
            case 5: return "driversCount";
            case 6: return "place";
            case 7: return "border";
            case 8: return "lastChange";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example "border" gives 7 and an unknown name gives 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay in step with getFieldName and the cases in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("name", 2);
        __fieldMap.put("note", 3);
        __fieldMap.put("freeOrdersCount", 4);
        __fieldMap.put("driversCount", 5);
        __fieldMap.put("place", 6);
        __fieldMap.put("border", 7);
        __fieldMap.put("lastChange", 8);
    }


}
