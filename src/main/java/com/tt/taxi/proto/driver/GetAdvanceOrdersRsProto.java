/*
 * Response carrying two optional nested messages, an OrderInfoProto as field 1 and an
 * AdvanceOrdersInfoProto as field 2, encoded with protostuff by the class acting as its own
 * Schema. The shared DEFAULT_INSTANCE serves as the schema, and newMessage makes fresh objects to
 * decode into. mergeFrom walks tagged fields until number 0 and hands each nested body to that
 * type's own schema. writeTo writes each nested message only when it is present. Java
 * serialization runs through the same pair via GraphIOUtil.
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

public final class GetAdvanceOrdersRsProto
implements Externalizable, Message<GetAdvanceOrdersRsProto>, Schema<GetAdvanceOrdersRsProto>
{

    public static Schema<GetAdvanceOrdersRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetAdvanceOrdersRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetAdvanceOrdersRsProto DEFAULT_INSTANCE = new GetAdvanceOrdersRsProto();

    
    /**
     * Both nested fields are optional; null means the field is absent on the wire.
     */
    private OrderInfoProto orderInfo;
    private AdvanceOrdersInfoProto advanceOrdersInfo;

    public GetAdvanceOrdersRsProto()
    {
        
    }

    public OrderInfoProto getOrderInfo()
    {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoProto orderInfo)
    {
        this.orderInfo = orderInfo;
    }

    public AdvanceOrdersInfoProto getAdvanceOrdersInfo()
    {
        return advanceOrdersInfo;
    }

    public void setAdvanceOrdersInfo(AdvanceOrdersInfoProto advanceOrdersInfo)
    {
        this.advanceOrdersInfo = advanceOrdersInfo;
    }

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merging into this object keeps any nested objects already set and merges the incoming
        // data into them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetAdvanceOrdersRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetAdvanceOrdersRsProto newMessage()
    {
        return new GetAdvanceOrdersRsProto();
    }

    public Class<GetAdvanceOrdersRsProto> typeClass()
    {
        return GetAdvanceOrdersRsProto.class;
    }

    public String messageName()
    {
        return GetAdvanceOrdersRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetAdvanceOrdersRsProto.class.getName();
    }

    public boolean isInitialized(GetAdvanceOrdersRsProto message)
    {
        // Neither nested field is required at this level.
        return true;
    }

    public void mergeFrom(Input input, GetAdvanceOrdersRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Passing the current orderInfo merges into it, so a repeated field 1 combines
                    // with the earlier value rather than replacing it; a null starts a new
                    // OrderInfoProto.
                    message.orderInfo = input.mergeObject(message.orderInfo, OrderInfoProto.getSchema());
                    break;

                case 2:
                    // Follows the same merge-in-place rule as field 1.
                    message.advanceOrdersInfo = input.mergeObject(message.advanceOrdersInfo, AdvanceOrdersInfoProto.getSchema());
                    break;

                default:
                    // Numbers other than 1 and 2 are skipped through the input.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetAdvanceOrdersRsProto message) throws IOException
    {
        if(message.orderInfo != null)
             output.writeObject(1, message.orderInfo, OrderInfoProto.getSchema(), false);


        if(message.advanceOrdersInfo != null)
             output.writeObject(2, message.advanceOrdersInfo, AdvanceOrdersInfoProto.getSchema(), false);

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "orderInfo";
            case 2: return "advanceOrdersInfo";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Valid numbers here are 1 and 2; unknown names give 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("orderInfo", 1);
        __fieldMap.put("advanceOrdersInfo", 2);
    }
    
}
