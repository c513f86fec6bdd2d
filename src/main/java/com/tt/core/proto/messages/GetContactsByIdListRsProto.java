/*
 * Carries a list of nested ContactDescProto entries and encodes it with protostuff, the class
 * serving as both the message and its own schema. mergeFrom decodes each tag-1 occurrence as one
 * nested contact using ContactDescProto's schema, and writeTo encodes each non-null contact the
 * same way. The list is created lazily, and there are no required fields, so isInitialized always
 * returns true.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.core.proto.messages.desc.ContactDescProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetContactsByIdListRsProto implements Externalizable, Message<GetContactsByIdListRsProto>, Schema<GetContactsByIdListRsProto>
{

    public static Schema<GetContactsByIdListRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetContactsByIdListRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetContactsByIdListRsProto DEFAULT_INSTANCE = new GetContactsByIdListRsProto();

    /**
     * Null until a contact is added or a list is set; the accessors treat null as empty.
     */
    private List<ContactDescProto> contacts;

    public GetContactsByIdListRsProto()
    {

    }

    // getters and setters

    // contacts

    public List<ContactDescProto> getContactsList()
    {
        return contacts;
    }


    /**
     * Keeps the caller's list object itself, so changes the caller makes to it later show up here.
     */
    public void setContactsList(List<ContactDescProto> contacts)
    {
        this.contacts = contacts;
    }


    public ContactDescProto getContacts(int index)
    {
        // Returns null when there is no list. Otherwise List.get throws for an index outside 0 to
        // count minus 1.
        return contacts == null ? null : contacts.get(index);
    }


    public int getContactsCount()
    {
        return contacts == null ? 0 : contacts.size();
    }


    public void addContacts(ContactDescProto contacts)
    {
        // The list is created on the first add. A null contact is kept in the list but skipped by
        // writeTo.
        if(this.contacts == null)
            this.contacts = new ArrayList<ContactDescProto>();
        this.contacts.add(contacts);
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

    public Schema<GetContactsByIdListRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

// schema methods

    public GetContactsByIdListRsProto newMessage()
    {
        return new GetContactsByIdListRsProto();
    }

    public Class<GetContactsByIdListRsProto> typeClass()
    {
        return GetContactsByIdListRsProto.class;
    }

    public String messageName()
    {
        return GetContactsByIdListRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetContactsByIdListRsProto.class.getName();
    }

    public boolean isInitialized(GetContactsByIdListRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetContactsByIdListRsProto message) throws IOException
    {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    // Decoded contacts are appended, so merging into a message that already has
                    // contacts adds to them.
                    if(message.contacts == null)
                        message.contacts = new ArrayList<ContactDescProto>();
                    // Passing null to mergeObject lets ContactDescProto's schema create a new
                    // object for every entry, so no two entries share an instance.
                    message.contacts.add(input.mergeObject(null, ContactDescProto.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetContactsByIdListRsProto message) throws IOException
    {
        // Nothing is written for a null list. Null elements are skipped, so the decoded list can
        // be shorter than the one written.
        if(message.contacts != null)
        for(ContactDescProto contacts : message.contacts)
        {
            if(contacts != null)
                output.writeObject(1, contacts, ContactDescProto.getSchema(), true);
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "contacts";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        // The only name-to-tag entry. Any other name gives 0 from getFieldNumber.
        __fieldMap.put("contacts", 1);
    }

}
