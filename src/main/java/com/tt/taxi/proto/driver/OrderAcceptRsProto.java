/*
 * Carries a required int32 waitSeconds plus two repeated lists of ClientTariffProto,
 * serviceTariffs as field 2 and orderTariffs as field 3, and acts as its own protostuff schema
 * through the shared DEFAULT_INSTANCE. Tariff elements are encoded and decoded by delegating to
 * ClientTariffProto.getSchema(). Both lists stay null until a setter, an add call or mergeFrom
 * creates them, and the count and index accessors treat null as zero elements. Java serialization
 * routes through GraphIOUtil into mergeFrom and writeTo.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.ClientTariffProto;

import java.io.Externalizable;
import java.io.IOException;

public final class OrderAcceptRsProto
    implements
    Externalizable,
    Message<OrderAcceptRsProto>,
    Schema<OrderAcceptRsProto>
{

    public static Schema<OrderAcceptRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static OrderAcceptRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final Integer DEFAULT_WAIT_SECONDS = new Integer(0);

    /**
     * Built after DEFAULT_WAIT_SECONDS is assigned, since statics initialize in order, so the
     * shared instance starts with waitSeconds 0.
     */
    static final OrderAcceptRsProto DEFAULT_INSTANCE = new OrderAcceptRsProto();

    /**
     * Backs getFieldNumber; numbers 1 to 3 must agree with getFieldName, mergeFrom and writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<java.lang.String, java.lang.Integer>();
    static
    {
        __fieldMap.put("waitSeconds", 1);
        __fieldMap.put("serviceTariffs", 2);
        __fieldMap.put("orderTariffs", 3);
    }


    private Integer waitSeconds;
    /**
     * Null stands for no elements; nothing here requires the lists to exist.
     */
    private java.util.List<ClientTariffProto> serviceTariffs;
    private java.util.List<ClientTariffProto> orderTariffs;


    /**
     * Only waitSeconds gets a default of 0; both lists stay null.
     */
    public OrderAcceptRsProto()
    {
        waitSeconds = DEFAULT_WAIT_SECONDS;
    }

    /**
     * Takes waitSeconds as given, so null here makes writeTo throw, and it leaves both lists null.
     */
    public OrderAcceptRsProto(
        Integer waitSeconds
    )
    {
        this.waitSeconds = waitSeconds;
    }

    public Integer getWaitSeconds()
    {
        return waitSeconds;
    }

    public void setWaitSeconds(Integer waitSeconds)
    {
        this.waitSeconds = waitSeconds;
    }

    /**
     * Returns the stored reference, which may be null, so changes through it change this message.
     */
    public java.util.List<ClientTariffProto> getServiceTariffsList()
    {
        return serviceTariffs;
    }

    /**
     * Keeps the given list object itself. If that list rejects additions, addServiceTariffs and
     * mergeFrom will fail on it.
     */
    public void setServiceTariffsList(java.util.List<ClientTariffProto> serviceTariffs)
    {
        this.serviceTariffs = serviceTariffs;
    }

    // serviceTariffs
    public ClientTariffProto getServiceTariffs(int index)
    {
        // A null list gives null for any index, while an existing list throws on an out-of-range
        // index, such as 2 on a two-element list.
        return serviceTariffs == null ? null : serviceTariffs.get(index);
    }

    public int getServiceTariffsCount()
    {
        return serviceTariffs == null ? 0 : serviceTariffs.size();
    }

    /**
     * Creates an ArrayList on first use. A null element is accepted here but later skipped by
     * writeTo.
     */
    public void addServiceTariffs(ClientTariffProto serviceTariffs)
    {
        if(this.serviceTariffs == null)
            this.serviceTariffs = new java.util.ArrayList<ClientTariffProto>();
        this.serviceTariffs.add(serviceTariffs);
    }
    public java.util.List<ClientTariffProto> getOrderTariffsList()
    {
        return orderTariffs;
    }

    public void setOrderTariffsList(java.util.List<ClientTariffProto> orderTariffs)
    {
        this.orderTariffs = orderTariffs;
    }

    // orderTariffs
    public ClientTariffProto getOrderTariffs(int index)
    {
        // Same rule as getServiceTariffs: null when the list is absent, and an exception when the
        // index is out of range.
        return orderTariffs == null ? null : orderTariffs.get(index);
    }

    public int getOrderTariffsCount()
    {
        return orderTariffs == null ? 0 : orderTariffs.size();
    }

    /**
     * Creates the list lazily on first use, as addServiceTariffs does.
     */
    public void addOrderTariffs(ClientTariffProto orderTariffs)
    {
        if(this.orderTariffs == null)
            this.orderTariffs = new java.util.ArrayList<ClientTariffProto>();
        this.orderTariffs.add(orderTariffs);
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderAcceptRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderAcceptRsProto newMessage()
    {
        return new OrderAcceptRsProto();
    }

    public Class<OrderAcceptRsProto> typeClass()
    {
        return OrderAcceptRsProto.class;
    }

    public String messageName()
    {
        return OrderAcceptRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderAcceptRsProto.class.getName();
    }

    public boolean isInitialized(OrderAcceptRsProto message)
    {
        return
            message.waitSeconds != null;
    }

    /**
     * Loops until readFieldNumber returns 0. Lists are appended to and never cleared, so merging
     * the same input twice into one instance doubles both lists, while a repeated field 1 keeps
     * the last value.
     */
    public void mergeFrom(Input input, OrderAcceptRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.waitSeconds = input.readInt32();
                    break;
                case 2:
                    if(message.serviceTariffs == null)
                        message.serviceTariffs = new java.util.ArrayList<ClientTariffProto>();
                    // mergeObject with null builds a fresh ClientTariffProto for each occurrence,
                    // so three field-2 entries become three elements in input order.
                    message.serviceTariffs.add(input.mergeObject(null, ClientTariffProto.getSchema()));
                    break;

                case 3:
                    if(message.orderTariffs == null)
                        message.orderTariffs = new java.util.ArrayList<ClientTariffProto>();
                    message.orderTariffs.add(input.mergeObject(null, ClientTariffProto.getSchema()));
                    break;

                default:
                    // Unknown numbers are handed to the input, so extra fields do not abort
                    // decoding.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Emits waitSeconds first, then all serviceTariffs, then all orderTariffs. A null waitSeconds
     * throws before anything is written.
     */
    public void writeTo(Output output, OrderAcceptRsProto message) throws IOException
    {
        if(message.waitSeconds == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(1, message.waitSeconds, false);

        if(message.serviceTariffs != null)
        {
            for(ClientTariffProto serviceTariffs : message.serviceTariffs)
            {
                // Null elements are skipped, so [a, null, b] writes two field-2 entries and
                // decodes back as a two-element list. The true flag marks the field as repeated.
                if(serviceTariffs != null)
                    output.writeObject(2, serviceTariffs, ClientTariffProto.getSchema(), true);
            }
        }

        if(message.orderTariffs != null)
        {
            for(ClientTariffProto orderTariffs : message.orderTariffs)
            {
                // Same null skipping for field 3, which keeps the decoded count equal to the
                // number of non-null elements.
                if(orderTariffs != null)
                    output.writeObject(3, orderTariffs, ClientTariffProto.getSchema(), true);
            }
        }

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "waitSeconds";
            case 2: return "serviceTariffs";
            case 3: return "orderTariffs";
            default: return null;
        }
    }

    /**
     * Unknown names give 0; 'waitSeconds', 'serviceTariffs' and 'orderTariffs' give 1, 2 and 3.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

}
