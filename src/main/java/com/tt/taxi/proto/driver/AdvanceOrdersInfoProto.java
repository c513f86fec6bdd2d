/*
 * Holds a list of advance-order entries and serializes it with protostuff. The class acts as its
 * own message and schema through the shared DEFAULT_INSTANCE, which getSchema, getDefaultInstance
 * and cachedSchema all return. mergeFrom appends every field-1 entry it reads to the list. writeTo
 * emits one field-1 entry per non-null element. The Java serialization hooks route through these
 * same two methods.
 */
package com.tt.taxi.proto.driver;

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

/**
 * The driver's places in the queues of advance orders.
 */
public final class AdvanceOrdersInfoProto implements Externalizable, Message<AdvanceOrdersInfoProto>, Schema<AdvanceOrdersInfoProto>
{

    public static Schema<AdvanceOrdersInfoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AdvanceOrdersInfoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One object serves as schema and default message for every caller, so setting its orders
     * would change what getDefaultInstance returns everywhere.
     */
    static final AdvanceOrdersInfoProto DEFAULT_INSTANCE = new AdvanceOrdersInfoProto();

    private List<AdvanceOrderInfoProto> orders;

    public AdvanceOrdersInfoProto()
    {

    }

    // getters and setters

    // orders

    public List<AdvanceOrderInfoProto> getOrdersList()
    {
        return orders;
    }

    public void setOrdersList(List<AdvanceOrderInfoProto> orders)
    {
        this.orders = orders;
    }

    public AdvanceOrderInfoProto getOrders(int index)
    {
        // A null list gives null for any index; otherwise List.get applies its own bounds check.
        return this.orders == null ? null : this.orders.get(index);
    }

    public int getOrdersCount()
    {
        return this.orders == null ? 0 : this.orders.size();
    }

    /**
     * Creates the list lazily on first add, so adding works on a freshly constructed message.
     */
    public void addOrders(AdvanceOrderInfoProto orders)
    {
        if(this.orders == null)
            this.orders = new ArrayList<AdvanceOrderInfoProto>();
        this.orders.add(orders);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object rather than replacing it, so entries already in orders stay and
        // the stream's entries are appended after them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AdvanceOrdersInfoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AdvanceOrdersInfoProto newMessage()
    {
        return new AdvanceOrdersInfoProto();
    }

    public Class<AdvanceOrdersInfoProto> typeClass()
    {
        return AdvanceOrdersInfoProto.class;
    }

    public String messageName()
    {
        return AdvanceOrdersInfoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AdvanceOrdersInfoProto.class.getName();
    }

    public boolean isInitialized(AdvanceOrdersInfoProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, AdvanceOrdersInfoProto message) throws IOException
    {
        // Reading ends when readFieldNumber returns 0; for tags 1, 1, 0 two new entries are
        // appended and the loop returns.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.orders == null)
                        message.orders = new ArrayList<AdvanceOrderInfoProto>();
                    // Passing null makes mergeObject build a fresh entry for each occurrence, so
                    // repeated tags never merge into one element.
                    message.orders.add(input.mergeObject(null, AdvanceOrderInfoProto.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AdvanceOrdersInfoProto message) throws IOException
    {
        if(message.orders != null)
        {
            for(AdvanceOrderInfoProto orders : message.orders)
            {
                // Null elements are skipped, so a list [a, null, b] writes two entries and reads
                // back with a count of 2.
                if(orders != null)
                    output.writeObject(1, orders, AdvanceOrderInfoProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orders";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Lookup is exact and case-sensitive: "orders" gives 1, any other name gives 0, which no
        // field uses.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orders", 1);
    }

}
