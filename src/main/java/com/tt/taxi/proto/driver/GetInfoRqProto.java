/*
 * Carries a request with two required Boolean flags and also acts as its own protostuff schema.
 * isInitialized reports true only when both flags are set. writeTo throws
 * UninitializedMessageException if either flag is null. mergeFrom sets each flag from fields 1 and
 * 2. The two-argument constructor fills both flags in one call.
 */
package com.tt.taxi.proto.driver;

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

public final class GetInfoRqProto implements Externalizable, Message<GetInfoRqProto>, Schema<GetInfoRqProto>
{

    public static Schema<GetInfoRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetInfoRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetInfoRqProto DEFAULT_INSTANCE = new GetInfoRqProto();

    // получить состояние водителя
    private Boolean driverInfo;
    // получить информацию по заказам
    private Boolean ordersInfo;

    public GetInfoRqProto()
    {
        
    }

    /**
     * Either argument may still be null here; nothing is checked until writeTo or isInitialized
     * runs.
     */
    public GetInfoRqProto(
            Boolean driverInfo,
            Boolean ordersInfo
    )
    {
        this.driverInfo = driverInfo;
        this.ordersInfo = ordersInfo;
    }

    // getters and setters

    // driverInfo

    public Boolean getDriverInfo()
    {
        return driverInfo;
    }

    public void setDriverInfo(Boolean driverInfo)
    {
        this.driverInfo = driverInfo;
    }

    // ordersInfo

    public Boolean getOrdersInfo()
    {
        return ordersInfo;
    }

    public void setOrdersInfo(Boolean ordersInfo)
    {
        this.ordersInfo = ordersInfo;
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

    public Schema<GetInfoRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetInfoRqProto newMessage()
    {
        return new GetInfoRqProto();
    }

    public Class<GetInfoRqProto> typeClass()
    {
        return GetInfoRqProto.class;
    }

    public String messageName()
    {
        return GetInfoRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetInfoRqProto.class.getName();
    }

    /**
     * Both flags must be non-null, but their values may be true or false.
     */
    public boolean isInitialized(GetInfoRqProto message)
    {
        return (
                message.driverInfo != null
                && message.ordersInfo != null
        );
    }

    public void mergeFrom(Input input, GetInfoRqProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A later occurrence of the same field replaces the earlier value.
                    message.driverInfo = input.readBool();
                    break;
                case 2:
                    message.ordersInfo = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetInfoRqProto message) throws IOException
    {
        // Each field is checked for null just before it is written, in field order.
        if(null == message.driverInfo)
            throw new UninitializedMessageException(message);

        output.writeBool(1, message.driverInfo, false);

        // When only ordersInfo is null, field 1 has already gone to the output before this
        // exception is thrown.
        if(null == message.ordersInfo)
            throw new UninitializedMessageException(message);

        // A false flag is still written, since only null counts as unset here.
        output.writeBool(2, message.ordersInfo, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "driverInfo";
            case 2: return "ordersInfo";
            default: return null;
        }
    }

    /**
     * Unknown names give 0, which mergeFrom uses as the end-of-message marker, so real fields are
     * numbered from 1.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("driverInfo", 1);
        __fieldMap.put("ordersInfo", 2);
    }

}
