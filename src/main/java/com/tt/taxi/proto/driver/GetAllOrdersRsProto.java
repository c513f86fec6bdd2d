/*
 * Response with a repeated list of OrderProto orders as field 1 and an optional isOnlineOnly flag
 * as field 2, encoded by protostuff through the class serving as its own Schema. DEFAULT_INSTANCE
 * is the shared schema. mergeFrom appends one order for each field-1 occurrence, and writeTo
 * writes each non-null order followed by the flag. Nothing is required, so isInitialized always
 * returns true. readExternal and writeExternal run the same encoding through GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetAllOrdersRsProto
implements Externalizable, Message<GetAllOrdersRsProto>, Schema<GetAllOrdersRsProto> 
{

    public static Schema<GetAllOrdersRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAllOrdersRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetAllOrdersRsProto DEFAULT_INSTANCE = new GetAllOrdersRsProto();
    
    /**
     * Stays null until an order is added or decoded; the count and index accessors treat null as
     * an empty list.
     */
    private List<OrderProto> orders;
    private Boolean isOnlineOnly;

    public GetAllOrdersRsProto()
    {
        
    }

    /**
     * Returns the stored list itself, or null when no order has been added.
     */
    public List<OrderProto> getOrdersList()
    {
        return orders;
    }

    public void setOrdersList(List<OrderProto> orders)
    {
        this.orders = orders;
    }


    public OrderProto getOrders(int index)
    {
        // A never-created list gives null; otherwise List.get bounds apply, so index 3 on a
        // two-element list throws.
        return this.orders == null ? null : this.orders.get(index);
    }

    public int getOrdersCount()
    {
        return this.orders == null ? 0 : this.orders.size();
    }

    public void addOrders(OrderProto orders)
    {
        // The list is created lazily, matching mergeFrom's handling of field 1.
        if(this.orders == null)
            this.orders = new ArrayList<OrderProto>();
        this.orders.add(orders);
    }

    public Boolean getIsOnlineOnly()
    {
        return isOnlineOnly;
    }

    public void setIsOnlineOnly(Boolean isOnlineOnly)
    {
        this.isOnlineOnly = isOnlineOnly;
    }

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Orders read from the stream are appended to any already held.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetAllOrdersRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetAllOrdersRsProto newMessage()
    {
        return new GetAllOrdersRsProto();
    }

    public Class<GetAllOrdersRsProto> typeClass()
    {
        return GetAllOrdersRsProto.class;
    }

    public String messageName()
    {
        return GetAllOrdersRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAllOrdersRsProto.class.getName();
    }

    public boolean isInitialized(GetAllOrdersRsProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetAllOrdersRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.orders == null)
                        message.orders = new ArrayList<OrderProto>();
                    // mergeObject(null, ...) builds a new OrderProto for each occurrence, so three
                    // field-1 entries give a three-element list in stream order.
                    message.orders.add(input.mergeObject(null, OrderProto.getSchema()));
                    break;
                case 2:
                    // The last field-2 value wins.
                    message.isOnlineOnly = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, GetAllOrdersRsProto message) throws IOException
    {
        if(message.orders != null)
        {
            for(OrderProto order : message.orders)
            {
                // Null elements are dropped, so a three-item list holding one null writes two
                // orders and decodes back as two; the true flag marks field 1 as repeated.
                if(order != null)
                    output.writeObject(1, order, OrderProto.getSchema(), true);
            }
        }

        // Written only when set, so decoding a message without field 2 leaves isOnlineOnly null
        // rather than false.
        if(message.isOnlineOnly != null)
            output.writeBool(2, message.isOnlineOnly, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orders";
            case 2: return "isOnlineOnly";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // 0 is returned for names other than "orders" and "isOnlineOnly".
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orders", 1);
        __fieldMap.put("isOnlineOnly", 2);
    }
}
