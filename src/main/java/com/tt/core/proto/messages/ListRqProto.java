/*
 * Models a request carrying a repeated list of 64-bit numbers in field 1 and acts as its own
 * protostuff schema. The list is null until addMessages or mergeFrom creates it, and the count and
 * index getters treat null as empty. Each element is encoded as a separate field 1 entry, and
 * decoding appends one element per entry. The shared DEFAULT_INSTANCE is the schema, and Java
 * serialization reuses mergeFrom and writeTo through protostuff's delimited graph format.
 */
package com.tt.core.proto.messages;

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

public final class ListRqProto implements Externalizable, Message<ListRqProto>, Schema<ListRqProto>
{

    public static Schema<ListRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ListRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final ListRqProto DEFAULT_INSTANCE = new ListRqProto();

    private List<Long> messages;

    public ListRqProto()
    {
        
    }

    public List<Long> getMessagesList()
    {
        return messages;
    }

    /**
     * Stores the caller's list itself, so later addMessages calls append to it.
     */
    public void setMessagesList(List<Long> messages)
    {
        this.messages = messages;
    }

    public Long getMessages(int index)
    {
        // Returns null without a list; with a list, List.get throws for an index outside
        // 0..size-1.
        return messages == null ? null : messages.get(index);
    }

    public int getMessagesCount()
    {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Appends even a null value. writeTo later skips such an element.
     */
    public void addMessages(Long messages)
    {
        if(this.messages == null)
            this.messages = new ArrayList<Long>();
        this.messages.add(messages);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Appends decoded numbers to those already held, so merging twice doubles the entries.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ListRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public ListRqProto newMessage()
    {
        return new ListRqProto();
    }

    public Class<ListRqProto> typeClass()
    {
        return ListRqProto.class;
    }

    public String messageName()
    {
        return ListRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ListRqProto.class.getName();
    }

    public boolean isInitialized(ListRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, ListRqProto message) throws IOException
    {
        // Field number 0 marks the end of the message and is the loop's only exit.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.messages == null)
                        message.messages = new ArrayList<Long>();
                    // readInt64 yields a primitive that is boxed, so decoded elements are never
                    // null. Reading entries 5, 7 and 5 gives [5, 7, 5], with duplicates kept in
                    // order.
                    message.messages.add(input.readInt64());
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ListRqProto message) throws IOException
    {
        if(message.messages != null)
        {
             // Unboxes each non-null element and writes it as a field 1 entry with the repeated
             // flag true. [5, null, 7] is written as two entries and reads back as [5, 7].
             for(Long messages : message.messages)
             {
                 if(messages != null)
                     output.writeInt64(1, messages, true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "messages";
            default: return null;
        }
    }

    /**
     * Unknown names give 0, the value mergeFrom uses to stop.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Has to list the same name and number as getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("messages", 1);
    }
    
}
