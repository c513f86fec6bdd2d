/*
 * Holds a list of nested OrderProto messages plus two required counters, and serves as its own
 * protostuff schema. Field 1 is repeated and optional, each element being serialized with
 * OrderProto's schema; fields 2 (int32) and 3 (int64) must be non-null for isInitialized to pass
 * and for writeTo to finish. The static DEFAULT_INSTANCE is the schema handed out by getSchema and
 * cachedSchema, and Java serialization passes through GraphIOUtil delimited streams.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class OrderInfoProto implements Externalizable, Message<OrderInfoProto>, Schema<OrderInfoProto>
{

    public static Schema<OrderInfoProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderInfoProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final OrderInfoProto DEFAULT_INSTANCE = new OrderInfoProto();
    

    /**
     * Stays null until addOrders, setOrdersList or a read of field 1 creates it; the accessors
     * below treat null as an empty list.
     */
    private List<OrderProto> orders;
    private Integer orderCount;
    private Long advanceCount;
    
    public OrderInfoProto()
    {
        
    }
    
    /**
     * Takes only the required counters; the order list is left null and must be filled through
     * addOrders or setOrdersList.
     */
    public OrderInfoProto(
        Integer orderCount,
        Long advanceCount
    )
    {
        this.orderCount = orderCount;
        this.advanceCount = advanceCount;
    }
    

    // getters and setters

    // orders

    public List<OrderProto> getOrdersList()
    {
        // Returns the stored reference itself, possibly null, so changes made through it show up
        // in this message.
        return orders;
    }


    public void setOrdersList(List<OrderProto> orders)
    {
        this.orders = orders;
    }
    
    public OrderProto getOrders(int index)
    {
        // With a list present, an index outside 0..size-1 throws from List.get; with no list, any
        // index gives null.
        return orders == null ? null : orders.get(index);
    }

    public int getOrdersCount()
    {
        return orders == null ? 0 : orders.size();
    }
    
    public void addOrders(OrderProto orders)
    {
        // Creates the list on the first add, so an untouched message keeps orders as null.
        if(this.orders == null)
            this.orders = new ArrayList<OrderProto>();
        this.orders.add(orders);
    }

    // orderCount

    public Integer getOrderCount()
    {
        return orderCount;
    }


    public void setOrderCount(Integer orderCount)
    {
        this.orderCount = orderCount;
    }

    // advanceCount

    public Long getAdvanceCount()
    {
        return advanceCount;
    }


    public void setAdvanceCount(Long advanceCount)
    {
        this.advanceCount = advanceCount;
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

    public Schema<OrderInfoProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public OrderInfoProto newMessage()
    {
        return new OrderInfoProto();
    }

    public Class<OrderInfoProto> typeClass()
    {
        return OrderInfoProto.class;
    }

    public String messageName()
    {
        return OrderInfoProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderInfoProto.class.getName();
    }

    public boolean isInitialized(OrderInfoProto message)
    {
        return 
            message.orderCount != null && 
            message.advanceCount != null;
    }

    public void mergeFrom(Input input, OrderInfoProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each occurrence of field 1 appends a new element built by mergeObject with a
                    // null target, so merging into a message that already holds 2 orders and
                    // reading 3 more leaves 5.
                    if(message.orders == null)
                        message.orders = new ArrayList<OrderProto>();
                    message.orders.add(input.<OrderProto>mergeObject(null, OrderProto.getSchema()));
                    break;

                case 2:
                    message.orderCount = input.readInt32();
                    break;
                case 3:
                    message.advanceCount = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, OrderInfoProto message) throws IOException
    {
        if(message.orders != null)
        {
            // Null elements in the list are skipped, so a list of [a, null, b] writes two entries;
            // the true flag marks field 1 as repeated.
            for(OrderProto orders : message.orders)
            {
                if(orders != null)
                    output.writeObject(1, orders, OrderProto.getSchema(), true);
            }
        }


        // The counters are required: a missing one aborts the write with
        // UninitializedMessageException.
        if(message.orderCount == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(2, message.orderCount, false);

        if(message.advanceCount == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(3, message.advanceCount, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orders";
            case 2: return "orderCount";
            case 3: return "advanceCount";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number lookup for getFieldNumber, kept in step with getFieldName's switch; an
     * unknown name yields 0.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orders", 1);
        __fieldMap.put("orderCount", 2);
        __fieldMap.put("advanceCount", 3);
    }
    
}
