/*
 * Carries the response to an info request and also acts as its own protostuff schema. The response
 * holds up to three nested parts of types DriverInfoProto, OrderInfoProto and
 * AdvanceOrdersInfoProto. Each part is encoded with its own type's schema under field 1, 2 or 3.
 * writeTo leaves out any part that is null, and mergeFrom merges each incoming part into whatever
 * object the message already holds. No part is required, so any mix of present and absent parts is
 * valid.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetInfoRsProto implements Externalizable, Message<GetInfoRsProto>, Schema<GetInfoRsProto>
{

    public static Schema<GetInfoRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetInfoRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single shared instance returned by getSchema and cachedSchema; the schema methods work
     * only on the message argument they receive.
     */
    static final GetInfoRsProto DEFAULT_INSTANCE = new GetInfoRsProto();

    // состояние водителя
    private DriverInfoProto driverInfo;
    // активный заказ
    private OrderInfoProto orderInfo;
    // предварительные заказы
    private AdvanceOrdersInfoProto advanceOrdersInfo;

    public GetInfoRsProto()
    {
        
    }

    // getters and setters

    // driverInfo

    public DriverInfoProto getDriverInfo()
    {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfoProto driverInfo)
    {
        this.driverInfo = driverInfo;
    }

    // orderInfo

    public OrderInfoProto getOrderInfo()
    {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoProto orderInfo)
    {
        this.orderInfo = orderInfo;
    }

    // advanceOrdersInfo

    public AdvanceOrdersInfoProto getAdvanceOrdersInfo()
    {
        return advanceOrdersInfo;
    }

    public void setAdvanceOrdersInfo(AdvanceOrdersInfoProto advanceOrdersInfo)
    {
        this.advanceOrdersInfo = advanceOrdersInfo;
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

    public Schema<GetInfoRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetInfoRsProto newMessage()
    {
        return new GetInfoRsProto();
    }

    public Class<GetInfoRsProto> typeClass()
    {
        return GetInfoRsProto.class;
    }

    public String messageName()
    {
        return GetInfoRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetInfoRsProto.class.getName();
    }

    public boolean isInitialized(GetInfoRsProto message)
    {
        // This always returns true because no part is required, so even a message with all three
        // parts null can be written.
        return true;
    }

    public void mergeFrom(Input input, GetInfoRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Merging into the current driverInfo means that a part split over two field-1
                    // occurrences, or read into a message that already holds one, is combined into
                    // one object rather than replaced.
                    message.driverInfo = input.mergeObject(message.driverInfo, DriverInfoProto.getSchema());
                    break;

                case 2:
                    // The same merge rule applies to the order part under field 2.
                    message.orderInfo = input.mergeObject(message.orderInfo, OrderInfoProto.getSchema());
                    break;

                case 3:
                    // The same merge rule applies to the advance-orders part under field 3.
                    message.advanceOrdersInfo = input.mergeObject(message.advanceOrdersInfo, AdvanceOrdersInfoProto.getSchema());
                    break;
                default:
                    // Field numbers other than 1 to 3 go to the input to be skipped, so messages
                    // with extra fields can still be read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetInfoRsProto message) throws IOException
    {
        // Each part passes false for the repeated flag, since a part occurs at most once per
        // message.
        if(message.driverInfo != null)
             output.writeObject(1, message.driverInfo, DriverInfoProto.getSchema(), false);


        if(message.orderInfo != null)
             output.writeObject(2, message.orderInfo, OrderInfoProto.getSchema(), false);


        if(message.advanceOrdersInfo != null)
             output.writeObject(3, message.advanceOrdersInfo, AdvanceOrdersInfoProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "driverInfo";
            case 2: return "orderInfo";
            case 3: return "advanceOrdersInfo";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, matching the end-of-message number in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    /**
     * The keys here must match the names that getFieldName returns for the same numbers.
     */
    static
    {
        __fieldMap.put("driverInfo", 1);
        __fieldMap.put("orderInfo", 2);
        __fieldMap.put("advanceOrdersInfo", 3);
    }

}
