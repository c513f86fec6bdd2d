/*
 * Holds an ordered list of GeoPointProto vertices as the repeated embedded field 1. mergeFrom
 * reads until readFieldNumber gives 0 and appends one new point for each field 1 it meets, so the
 * wire order is the list order. writeTo writes every non-null vertex through GeoPointProto's
 * schema, which throws on a point missing a coordinate. The list stays null until the first vertex
 * is added or read, and the accessors treat null as empty. The class is its own schema via a
 * shared DEFAULT_INSTANCE, and Java serialization reuses it through GraphIOUtil.
 */
package com.tt.taxi.proto.common.desc;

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
import java.util.List;

/**
 * Polygon given by its vertices in order (parking borders, city bounds).
 */
public final class GeoPolygonProto implements Externalizable, Message<GeoPolygonProto>, Schema<GeoPolygonProto>
{

    public static Schema<GeoPolygonProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GeoPolygonProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GeoPolygonProto DEFAULT_INSTANCE = new GeoPolygonProto();

    /**
     * Null until the first vertex is added or read; getVerticesCount reports 0 for it, and writeTo
     * writes nothing.
     */
    private List<GeoPointProto> vertices;

    public GeoPolygonProto()
    {

    }

    // getters and setters

    // vertices

    public List<GeoPointProto> getVerticesList()
    {
        return vertices;
    }

    /**
     * Stores the given list itself, so later changes through either reference show in both places.
     */
    public void setVerticesList(List<GeoPointProto> vertices)
    {
        this.vertices = vertices;
    }

    public GeoPointProto getVertices(int index)
    {
        // Without a list, it returns null for any index instead of throwing; with a list, an index
        // out of range throws from List.get.
        return this.vertices == null ? null : this.vertices.get(index);
    }

    public int getVerticesCount()
    {
        // Counts null entries too: for [p, null, q] it gives 3, though writeTo emits only 2
        // vertices.
        return this.vertices == null ? 0 : this.vertices.size();
    }

    /**
     * Creates the list on first use; a null argument is stored as given.
     */
    public void addVertices(GeoPointProto vertices)
    {
        if(this.vertices == null)
            this.vertices = new ArrayList<GeoPointProto>();
        this.vertices.add(vertices);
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

    public Schema<GeoPolygonProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GeoPolygonProto newMessage()
    {
        return new GeoPolygonProto();
    }

    public Class<GeoPolygonProto> typeClass()
    {
        return GeoPolygonProto.class;
    }

    public String messageName()
    {
        return GeoPolygonProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GeoPolygonProto.class.getName();
    }

    public boolean isInitialized(GeoPolygonProto message)
    {
        // Nothing is checked here, so an empty polygon passes; a point missing a coordinate is
        // caught only when GeoPointProto's writeTo runs.
        return true;
    }

    public void mergeFrom(Input input, GeoPolygonProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The list is created only when the first vertex arrives, so a polygon read
                    // with no vertices keeps a null list.
                    if(message.vertices == null)
                        message.vertices = new ArrayList<GeoPointProto>();
                    // Passing null makes mergeObject build a fresh point for each vertex instead
                    // of merging into an earlier one.
                    message.vertices.add(input.mergeObject(null, GeoPointProto.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GeoPolygonProto message) throws IOException
    {
        if(message.vertices != null)
        {
            for(GeoPointProto vertices : message.vertices)
            {
                // Null entries are skipped, so [a, null, b] is written, and read back, as [a, b].
                if(vertices != null)
                    output.writeObject(1, vertices, GeoPointProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "vertices";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // "vertices" gives 1; any other name, including the getter names, gives 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("vertices", 1);
    }

}
