/*
 * Carries a list of long contact ids and encodes it with protostuff, the class serving as both the
 * message and its own schema. The list starts out null and is created on the first add, either
 * from addContactIds or from mergeFrom. writeTo sends each non-null id as a separate occurrence of
 * tag 1. There are no required fields, so isInitialized always returns true and writeTo never
 * throws for missing data.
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

public final class GetContactsByIdListRqProto implements Externalizable, Message<GetContactsByIdListRqProto>, Schema<GetContactsByIdListRqProto>
{

    public static Schema<GetContactsByIdListRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetContactsByIdListRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetContactsByIdListRqProto DEFAULT_INSTANCE = new GetContactsByIdListRqProto();

    /**
     * Null until the first id is added or a list is set; every accessor treats null as an empty
     * list.
     */
    private List<Long> contactIds;

    public GetContactsByIdListRqProto()
    {

    }

    // getters and setters

    // contactIds

    public List<Long> getContactIdsList()
    {
        return contactIds;
    }


    /**
     * Keeps the caller's list object itself, so later changes to that list are seen here, and adds
     * through addContactIds go into it.
     */
    public void setContactIdsList(List<Long> contactIds)
    {
        this.contactIds = contactIds;
    }


    public Long getContactIds(int index)
    {
        // Returns null when no list exists. With a list present, an out-of-range index throws from
        // List.get.
        return contactIds == null ? null : contactIds.get(index);
    }


    public int getContactIdsCount()
    {
        // Returns 0 both when the list is null and when it is empty.
        return contactIds == null ? 0 : contactIds.size();
    }


    public void addContactIds(Long contactIds)
    {
        // Creates the list lazily. A null argument is still stored, but writeTo skips it.
        if(this.contactIds == null)
            this.contactIds = new ArrayList<Long>();
        this.contactIds.add(contactIds);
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

    public Schema<GetContactsByIdListRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

// schema methods

    public GetContactsByIdListRqProto newMessage()
    {
        return new GetContactsByIdListRqProto();
    }

    public Class<GetContactsByIdListRqProto> typeClass()
    {
        return GetContactsByIdListRqProto.class;
    }

    public String messageName()
    {
        return GetContactsByIdListRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetContactsByIdListRqProto.class.getName();
    }

    public boolean isInitialized(GetContactsByIdListRqProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetContactsByIdListRqProto message) throws IOException
    {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    // Each tag-1 entry is appended, so decoding into a message that already has
                    // ids extends the list instead of replacing it.
                    if(message.contactIds == null)
                        message.contactIds = new ArrayList<Long>();
                    message.contactIds.add(input.readInt64());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetContactsByIdListRqProto message) throws IOException
    {
        // A null list writes nothing, and null elements are skipped: [5, null, 7] goes out as two
        // entries and decodes back as [5, 7].
        if(message.contactIds != null)
        for(Long contactIds : message.contactIds)
        {
            if(contactIds != null)
                output.writeInt64(1, contactIds, true);
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "contactIds";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, which mergeFrom treats as the end of a message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("contactIds", 1);
    }

}
