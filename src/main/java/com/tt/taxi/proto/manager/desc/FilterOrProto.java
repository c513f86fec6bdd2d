/*
 * Holds a list of FilterProto conditions under repeated tag 1, matching FilterAndProto member for
 * member. Only the enclosing class and message name differ. Each condition can nest a further
 * and-node, or-node or atom, which builds the filter tree recursively. A null list counts as empty
 * in the count getter, and nulls inside the list are skipped when writing.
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

public final class FilterOrProto implements Externalizable, Message<FilterOrProto>, Schema<FilterOrProto>
{

    public static Schema<FilterOrProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FilterOrProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final FilterOrProto DEFAULT_INSTANCE = new FilterOrProto();

    

    /**
     * Stays null until addConditions, setConditionsList or mergeFrom fills it. Both null and empty
     * report a count of 0.
     */
    private List<FilterProto> conditions;

    public FilterOrProto()
    {
        
    }

    // getters and setters

    // conditions

    public List<FilterProto> getConditionsList()
    {
        return conditions;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later outside changes to that list
     * are serialized too.
     */
    public void setConditionsList(List<FilterProto> conditions)
    {
        this.conditions = conditions;
    }

    public FilterProto getConditions(int index)
    {
        // Returns null only when the list is absent. On an existing list, a bad index throws from
        // List.get.
        return conditions == null ? null : conditions.get(index);
    }

    public int getConditionsCount()
    {
        return conditions == null ? 0 : conditions.size();
    }

    /**
     * Creates the ArrayList on the first add. A list supplied through setConditionsList must
     * support add.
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

    public Schema<FilterOrProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public FilterOrProto newMessage()
    {
        return new FilterOrProto();
    }

    public Class<FilterOrProto> typeClass()
    {
        return FilterOrProto.class;
    }

    public String messageName()
    {
        return FilterOrProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FilterOrProto.class.getName();
    }

    public boolean isInitialized(FilterOrProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, FilterOrProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Every tag 1 appends a newly read FilterProto, merged into a null target, so
                    // the list preserves wire order.
                    if(message.conditions == null)
                        message.conditions = new ArrayList<FilterProto>();
                    message.conditions.add(input.mergeObject(null, FilterProto.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, FilterOrProto message) throws IOException
    {
        // true marks a repeated field, and null elements are dropped. A list [a, null] writes one
        // condition and reads back with a size of 1.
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
        // Must agree with getFieldName; getFieldNumber turns unknown names into 0.
        __fieldMap.put("conditions", 1);
    }
}
