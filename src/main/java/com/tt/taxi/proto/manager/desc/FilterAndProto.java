/*
 * Holds a list of FilterProto conditions and serializes it as the repeated message field 1. Each
 * element can itself hold an and-node, an or-node or an atom, so this type and FilterProto nest
 * recursively into a tree. The list stays null until something is added or read. The count and
 * index getters treat a null list as empty.
 */
package com.tt.taxi.proto.manager.desc;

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

public final class FilterAndProto implements Externalizable, Message<FilterAndProto>, Schema<FilterAndProto>
{

    public static Schema<FilterAndProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FilterAndProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final FilterAndProto DEFAULT_INSTANCE = new FilterAndProto();

    

    /**
     * Null until addConditions, setConditionsList or mergeFrom creates it. getConditionsCount
     * reports 0 for both null and empty.
     */
    private List<FilterProto> conditions;

    public FilterAndProto()
    {
        
    }

    // getters and setters

    // conditions

    public List<FilterProto> getConditionsList()
    {
        return conditions;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here and get serialized.
     */
    public void setConditionsList(List<FilterProto> conditions)
    {
        this.conditions = conditions;
    }

    public FilterProto getConditions(int index)
    {
        // Returns null only when there is no list at all. On an existing list, an index out of
        // range still throws from List.get.
        return conditions == null ? null : conditions.get(index);
    }

    public int getConditionsCount()
    {
        return conditions == null ? 0 : conditions.size();
    }

    /**
     * Creates an ArrayList lazily on the first add, so a list passed in through setConditionsList
     * must accept add.
     */
    public void addConditions(FilterProto conditions)
    {
        if(this.conditions == null)
            this.conditions = new ArrayList<FilterProto>();
        this.conditions.add(conditions);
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

    public Schema<FilterAndProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public FilterAndProto newMessage()
    {
        return new FilterAndProto();
    }

    public Class<FilterAndProto> typeClass()
    {
        return FilterAndProto.class;
    }

    public String messageName()
    {
        return FilterAndProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FilterAndProto.class.getName();
    }

    public boolean isInitialized(FilterAndProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, FilterAndProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each occurrence of tag 1 appends a fresh FilterProto, read with a null
                    // target. Conditions therefore keep their wire order and are never merged with
                    // one another.
                    if(message.conditions == null)
                        message.conditions = new ArrayList<FilterProto>();
                    message.conditions.add(input.mergeObject(null, FilterProto.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, FilterAndProto message) throws IOException
    {
        // Null entries are skipped, and true marks the field as repeated. A list [a, null, b]
        // writes two conditions and reads back with a size of 2.
        if(message.conditions != null)
        for(FilterProto conditions : message.conditions)
        {
            if(conditions != null)
                output.writeObject(1, conditions, FilterProto.getSchema(), true);
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "conditions";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        // Must match getFieldName; unknown names give 0 in getFieldNumber.
        __fieldMap.put("conditions", 1);
    }
}
