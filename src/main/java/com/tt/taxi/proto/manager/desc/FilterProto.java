/*
 * Defines one node of the filter tree, holding up to three optional children: an and-list, an
 * or-list and an atom. FilterAndProto and FilterOrProto contain lists of this type, so the classes
 * recurse into a tree of any depth. Nothing here limits a node to one child, and writeTo writes
 * every child that is non-null. Reading merges into any existing child rather than replacing it.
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

public final class FilterProto implements Externalizable, Message<FilterProto>, Schema<FilterProto>
{

    public static Schema<FilterProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FilterProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final FilterProto DEFAULT_INSTANCE = new FilterProto();

    

    /**
     * All three children are optional. A node with all of them null writes as an empty message and
     * reads back the same.
     */
    private FilterAndProto and;
    private FilterOrProto or;
    private FilterAtomProto atom;

    public FilterProto()
    {
        
    }

    // getters and setters

    // and

    public FilterAndProto getAnd()
    {
        return and;
    }

    public void setAnd(FilterAndProto and)
    {
        this.and = and;
    }

    // or

    public FilterOrProto getOr()
    {
        return or;
    }

    public void setOr(FilterOrProto or)
    {
        this.or = or;
    }

    // atom

    public FilterAtomProto getAtom()
    {
        return atom;
    }

    public void setAtom(FilterAtomProto atom)
    {
        this.atom = atom;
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

    public Schema<FilterProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public FilterProto newMessage()
    {
        return new FilterProto();
    }

    public Class<FilterProto> typeClass()
    {
        return FilterProto.class;
    }

    public String messageName()
    {
        return FilterProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FilterProto.class.getName();
    }

    /**
     * Always true even when an atom child lacks field or op. That atom still throws from its own
     * writeTo when writing reaches it.
     */
    public boolean isInitialized(FilterProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, FilterProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // mergeObject merges into the existing child when it is non-null. A second tag
                    // 1 therefore extends the same and-node, appending to its conditions, instead
                    // of starting a new one. The list classes behave differently, because they
                    // pass null.
                    message.and = input.mergeObject(message.and, FilterAndProto.getSchema());
                    break;

                case 2:
                    message.or = input.mergeObject(message.or, FilterOrProto.getSchema());
                    break;

                case 3:
                    message.atom = input.mergeObject(message.atom, FilterAtomProto.getSchema());
                    break;

                default:
                    // Tags other than 1 to 3 go to the input's handler, and the loop goes on until
                    // tag 0.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, FilterProto message) throws IOException
    {
        // false marks each child as a single, non-repeated field. Children are written in tag
        // order and, or, atom.
        if(message.and != null)
             output.writeObject(1, message.and, FilterAndProto.getSchema(), false);


        if(message.or != null)
             output.writeObject(2, message.or, FilterOrProto.getSchema(), false);


        if(message.atom != null)
             output.writeObject(3, message.atom, FilterAtomProto.getSchema(), false);

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "and";
            case 2: return "or";
            case 3: return "atom";
            default: return null;
        }
    }

    /**
     * Returns 0 for names other than and, or and atom.
     */
    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay in step with getFieldName and with the tags in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("and", 1);
        __fieldMap.put("or", 2);
        __fieldMap.put("atom", 3);
    }
}
