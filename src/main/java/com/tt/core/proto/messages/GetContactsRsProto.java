/*
 * Models a response that carries two repeated sub-messages, group descriptors and contact
 * descriptors, and acts as its own protostuff schema. The shared DEFAULT_INSTANCE answers
 * getSchema, getDefaultInstance and cachedSchema, while mergeFrom and writeTo read and write the
 * instance passed to them. Both lists start null and are created lazily, either by the add methods
 * or by mergeFrom. The count and index getters treat a null list as empty. Java serialization goes
 * through the same mergeFrom and writeTo, using protostuff's length-delimited graph format.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.core.proto.messages.desc.ContactDescProto;
import com.tt.core.proto.messages.desc.GroupDescProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetContactsRsProto implements Externalizable, Message<GetContactsRsProto>, Schema<GetContactsRsProto>
{

    public static Schema<GetContactsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetContactsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Holds no data of its own as a schema, so one object can serve every caller. Setters or add
     * methods called on it would change the object that getDefaultInstance hands to every caller.
     */
    static final GetContactsRsProto DEFAULT_INSTANCE = new GetContactsRsProto();

    private List<GroupDescProto> groups;
    private List<ContactDescProto> contacts;

    public GetContactsRsProto()
    {
        
    }

    public List<GroupDescProto> getGroupsList()
    {
        return groups;
    }

    /**
     * Stores the given reference as is. Later addGroups calls append to the caller's list, and
     * passing null makes the field absent again.
     */
    public void setGroupsList(List<GroupDescProto> groups)
    {
        this.groups = groups;
    }

    public GroupDescProto getGroups(int index)
    {
        // Returns null when no list exists. When a list exists, an index outside 0..size-1 throws
        // from List.get.
        return groups == null ? null : groups.get(index);
    }

    public int getGroupsCount()
    {
        return groups == null ? 0 : groups.size();
    }

    /**
     * On a fresh instance the first call creates the ArrayList, so getGroupsCount goes from 0 to
     * 1.
     */
    public void addGroups(GroupDescProto groups)
    {
        if(this.groups == null)
            this.groups = new ArrayList<GroupDescProto>();
        this.groups.add(groups);
    }

    public List<ContactDescProto> getContactsList()
    {
        return contacts;
    }

    public void setContactsList(List<ContactDescProto> contacts)
    {
        this.contacts = contacts;
    }

    public ContactDescProto getContacts(int index)
    {
        return contacts == null ? null : contacts.get(index);
    }

    public int getContactsCount()
    {
        return contacts == null ? 0 : contacts.size();
    }

    public void addContacts(ContactDescProto contacts)
    {
        if(this.contacts == null)
            this.contacts = new ArrayList<ContactDescProto>();
        this.contacts.add(contacts);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this instance rather than replacing it, so groups and contacts already
        // present are kept and new ones are appended.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetContactsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public GetContactsRsProto newMessage()
    {
        return new GetContactsRsProto();
    }

    public Class<GetContactsRsProto> typeClass()
    {
        return GetContactsRsProto.class;
    }

    public String messageName()
    {
        return GetContactsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetContactsRsProto.class.getName();
    }

    public boolean isInitialized(GetContactsRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetContactsRsProto message) throws IOException
    {
        // readFieldNumber returns 0 when the message ends, and that is the loop's only exit. Each
        // field 1 or field 2 tag yields one new list element.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.groups == null)
                        message.groups = new ArrayList<GroupDescProto>();
                    // Passing null lets the schema build a fresh GroupDescProto for each entry.
                    // Entries are appended, so merging 3 groups into an instance that already
                    // holds 2 leaves 5.
                    message.groups.add(input.mergeObject(null, GroupDescProto.getSchema()));
                    break;

                case 2:
                    if(message.contacts == null)
                        message.contacts = new ArrayList<ContactDescProto>();
                    message.contacts.add(input.mergeObject(null, ContactDescProto.getSchema()));
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetContactsRsProto message) throws IOException
    {
        // Each non-null element is written as its own field 1 entry with the repeated flag set.
        // Null elements are skipped, so [g1, null, g2] is written as two groups and reads back
        // with a count of 2.
        if(message.groups != null)
        {
             for(GroupDescProto group : message.groups)
             {
                 if(group != null)
                     output.writeObject(1, group, GroupDescProto.getSchema(), true);
            }
        }

        if(message.contacts != null)
        {
             for(ContactDescProto contact : message.contacts)
             {
                 if(contact != null)
                     output.writeObject(2, contact, ContactDescProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "groups";
            case 2: return "contacts";
            default: return null;
        }
    }

    /**
     * Unknown names give 0, the same number mergeFrom treats as end of message.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Backs getFieldNumber and has to stay in step with the switch in getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("groups", 1);
        __fieldMap.put("contacts", 2);
    }
    
}
