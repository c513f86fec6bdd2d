/*
 * Describes a page request, a page number plus a page size, and serializes it with protostuff,
 * with the class acting as its own Schema. Both values are required: isInitialized demands both,
 * and writeTo throws UninitializedMessageException when either is null. mergeFrom reads int32
 * fields 1 and 2 until the input yields 0, and readExternal and writeExternal route Java
 * serialization through the same methods.
 */
package com.tt.taxi.proto.manager.desc;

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
import java.util.HashMap;

public final class PagingProto implements Externalizable, Message<PagingProto>, Schema<PagingProto>
{

    public static Schema<PagingProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static PagingProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned both as the schema and as the default instance. Its page and itemsPerPage are null,
     * so it would fail isInitialized and writeTo.
     */
    static final PagingProto DEFAULT_INSTANCE = new PagingProto();
    

    /**
     * Both are plain int32 values on the wire. Nothing here limits their range, so zero or
     * negative numbers pass through unchanged.
     */
    private Integer page;
    private Integer itemsPerPage;


    private static final HashMap<String,Integer> __fieldMap = new HashMap<>();
    
    static
    {
        __fieldMap.put("page", 1);
        __fieldMap.put("itemsPerPage", 2);
    }
    
    public PagingProto()
    {

    }

    /**
     * Stores both values without checks. A null argument only surfaces later, when isInitialized
     * or writeTo examines the message.
     */
    public PagingProto(
            Integer page,
            Integer itemsPerPage
    )
    {
        this.page = page;
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getPage()
    {
        return page;
    }
    public void setPage(Integer page)
    {
        this.page = page;
    }

    public Integer getItemsPerPage()
    {
        return itemsPerPage;
    }
    public void setItemsPerPage(Integer itemsPerPage)
    {
        this.itemsPerPage = itemsPerPage;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so a field missing from the stream keeps its previous value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<PagingProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }
    
    // schema methods
    
    public PagingProto newMessage()
    {
        return new PagingProto();
    }
    
    public Class<PagingProto> typeClass()
    {
        return PagingProto.class;
    }
    
    public String messageName()
    {
        return PagingProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return PagingProto.class.getName();
    }

    public boolean isInitialized(PagingProto message)
    {
        // True only when both page and itemsPerPage are non-null.
        return
            message.page != null 
            &&             message.itemsPerPage != null;
    }
    
    /**
     * Reads fields until number 0 ends the message. A repeated number overwrites the earlier
     * value, and the loop never checks that both required fields were seen.
     */
    public void mergeFrom(Input input, PagingProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.page = input.readInt32();
                    break;
                case 2:
                    message.itemsPerPage = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, PagingProto message) throws IOException
    {
        // A null page aborts before any output is produced. A null itemsPerPage aborts only after
        // field 1 has already been written.
        if(message.page == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.page, false);

        if(message.itemsPerPage == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(2, message.itemsPerPage, false);
    }
    
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "page";
            case 2: return "itemsPerPage";
            default: return null;
        }
    }
    
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // For example, "itemsPerPage" gives 2, and an unknown name gives 0, the value that ends
        // mergeFrom's loop.
        return number == null ? 0 : number.intValue();
    }
    
}
