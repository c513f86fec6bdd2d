/*
 * Holds a paged contact-list request with page, itemsPerPage and an optional text filter, and
 * encodes it with protostuff, the class serving as both the message and its own schema. mergeFrom
 * reads tags 1 to 3 until the end marker, and writeTo writes them back in that order. page and
 * itemsPerPage are required: isInitialized needs both, and writeTo throws
 * UninitializedMessageException when either is null. Java serialization reuses mergeFrom and
 * writeTo through GraphIOUtil.
 */
package com.tt.core.proto.messages;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class GetContactsRqProto implements Externalizable, Message<GetContactsRqProto>, Schema<GetContactsRqProto>
{

    public static Schema<GetContactsRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetContactsRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema and cachedSchema; the schema methods work only on the message
     * argument, not on this instance's own fields.
     */
    static final GetContactsRqProto DEFAULT_INSTANCE = new GetContactsRqProto();

    private Integer page;
    private Integer itemsPerPage;
    private String filter;

    public GetContactsRqProto()
    {

    }

    /**
     * Sets both required fields; filter stays null and is left out when written.
     */
    public GetContactsRqProto(
            Integer page,
            Integer itemsPerPage)
    {
        this.page = page;
        this.itemsPerPage = itemsPerPage;
    }

    // getters and setters

    // page

    public Integer getPage()
    {
        return page;
    }


    public void setPage(Integer page)
    {
        this.page = page;
    }

    // itemsPerPage

    public Integer getItemsPerPage()
    {
        return itemsPerPage;
    }


    public void setItemsPerPage(Integer itemsPerPage)
    {
        this.itemsPerPage = itemsPerPage;
    }

    // filter

    public String getFilter()
    {
        return filter;
    }


    public void setFilter(String filter)
    {
        this.filter = filter;
    }

// java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited payload into this object; any field absent from the payload keeps its
        // current value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Goes through writeTo, so this fails unless page and itemsPerPage are both set.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

// message method

    public Schema<GetContactsRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

// schema methods

    public GetContactsRqProto newMessage()
    {
        return new GetContactsRqProto();
    }

    public Class<GetContactsRqProto> typeClass()
    {
        return GetContactsRqProto.class;
    }

    public String messageName()
    {
        return GetContactsRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetContactsRqProto.class.getName();
    }

    /**
     * Nothing checks the values themselves, so a page of 0 or a negative itemsPerPage still counts
     * as initialized.
     */
    public boolean isInitialized(GetContactsRqProto message)
    {
        return
                message.page != null
                        && message.itemsPerPage != null
                        ;
    }

    public void mergeFrom(Input input, GetContactsRqProto message) throws IOException
    {
        // Each case assigns, so when a tag appears twice the later value replaces the earlier one.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                // Tag 0 ends the message and is the only exit from the loop.
                case 0:
                    return;
                case 1:
                    message.page = input.readInt32();
                    break;
                case 2:
                    message.itemsPerPage = input.readInt32();
                    break;
                case 3:
                    message.filter = input.readString();
                    break;
                default:
                    // Tags other than 1 to 3 are passed back to the input to be skipped.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetContactsRqProto message) throws IOException
    {
        // page is checked and written before itemsPerPage is checked. A null itemsPerPage
        // therefore throws after page has already been written.
        if(message.page == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.page, false);

        if(message.itemsPerPage == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(2, message.itemsPerPage, false);

        // filter is optional and is written only when non-null.
        if(message.filter != null)
            output.writeString(3, message.filter, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "page";
            case 2: return "itemsPerPage";
            case 3: return "filter";
            // Tags outside 1 to 3 have no name and give null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name not in the map, such as "query", gives 0, the end-of-message tag in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block; its names and numbers must match getFieldName and the tags
     * in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("page", 1);
        __fieldMap.put("itemsPerPage", 2);
        __fieldMap.put("filter", 3);
    }

}
