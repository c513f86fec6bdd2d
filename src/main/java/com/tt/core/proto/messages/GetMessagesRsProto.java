/*
 * Models a response holding a repeated list of message descriptors and serves as its own
 * protostuff schema through the shared DEFAULT_INSTANCE. The list starts null and is created
 * lazily by addMessages or mergeFrom; the count and index getters treat null as an empty list.
 * writeTo emits one field 1 entry per non-null element, and mergeFrom appends one element per
 * entry read. Java serialization reuses these methods through protostuff's length-delimited graph
 * format.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.core.proto.messages.desc.MessageDescProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetMessagesRsProto implements Externalizable, Message<GetMessagesRsProto>, Schema<GetMessagesRsProto>
{

    public static Schema<GetMessagesRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetMessagesRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetMessagesRsProto DEFAULT_INSTANCE = new GetMessagesRsProto();

    private List<MessageDescProto> messages;

    public GetMessagesRsProto()
    {
        
    }

    public List<MessageDescProto> getMessagesList()
    {
        return messages;
    }

    /**
     * Assigns the reference directly, so the caller and this message share one list, and null
     * clears the field.
     */
    public void setMessagesList(List<MessageDescProto> messages)
    {
        this.messages = messages;
    }

    public MessageDescProto getMessages(int index)
    {
        // Returns null without a list; with a list, an out-of-range index throws from List.get.
        return messages == null ? null : messages.get(index);
    }

    public int getMessagesCount()
    {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Creates the ArrayList on the first call, so a fresh instance has count 0, then 1 after one
     * call.
     */
    public void addMessages(MessageDescProto messages)
    {
        if(this.messages == null)
            this.messages = new ArrayList<MessageDescProto>();
        this.messages.add(messages);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Adds decoded messages to any already held rather than replacing the list.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetMessagesRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public GetMessagesRsProto newMessage()
    {
        return new GetMessagesRsProto();
    }

    public Class<GetMessagesRsProto> typeClass()
    {
        return GetMessagesRsProto.class;
    }

    public String messageName()
    {
        return GetMessagesRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetMessagesRsProto.class.getName();
    }

    public boolean isInitialized(GetMessagesRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetMessagesRsProto message) throws IOException
    {
        // The only way out of the loop is field number 0, returned when the message ends.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.messages == null)
                        message.messages = new ArrayList<MessageDescProto>();
                    // Builds a new MessageDescProto per entry because the target is null, then
                    // appends it. Two entries merged into an empty instance give a count of 2.
                    message.messages.add(input.mergeObject(null, MessageDescProto.getSchema()));
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetMessagesRsProto message) throws IOException
    {
        if(message.messages != null)
        {
             // Each non-null element goes out as its own field 1 entry with the repeated flag
             // true. Null elements are skipped, so they are lost on a round trip.
             for(MessageDescProto messages : message.messages)
             {
                 if(messages != null)
                     output.writeObject(1, messages, MessageDescProto.getSchema(), true);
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
     * Returns 0 for names not in __fieldMap, the end-of-message value in mergeFrom.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Has to match getFieldName's numbering for every name.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("messages", 1);
    }
    
}
