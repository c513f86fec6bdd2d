/*
 * Holds two repeated lists of ClientTariffProto for a client-tariffs response and serves as its
 * own protostuff schema. Both lists stay null until the first element is added, either through an
 * add method or by mergeFrom, so the count getters treat null as empty. Java serialization sends
 * this object to GraphIOUtil as both message and schema, which calls mergeFrom and writeTo.
 * getSchema, getDefaultInstance and cachedSchema all return the shared DEFAULT_INSTANCE.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.common.desc.ClientTariffProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of tt.taxi.driver.GetClientTariffs.
 */
public final class GetClientTariffsRsProto implements Externalizable, Message<GetClientTariffsRsProto>, Schema<GetClientTariffsRsProto>
{

    public static Schema<GetClientTariffsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetClientTariffsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every caller shares this schema instance, so elements added to its lists would be visible to
     * all users of getDefaultInstance.
     */
    static final GetClientTariffsRsProto DEFAULT_INSTANCE = new GetClientTariffsRsProto();

    /**
     * Null until the first tariff is added. Field 1 carries this list.
     */
    private List<ClientTariffProto> tariffs;
    /**
     * Same handling as tariffs, but carried as field 2.
     */
    private List<ClientTariffProto> orderTariffs;

    public GetClientTariffsRsProto()
    {

    }

    // getters and setters

    // tariffs

    public List<ClientTariffProto> getTariffsList()
    {
        return tariffs;
    }

    /**
     * Stores the given list itself, so later changes through addTariffs also change the caller's
     * list.
     */
    public void setTariffsList(List<ClientTariffProto> tariffs)
    {
        this.tariffs = tariffs;
    }

    public ClientTariffProto getTariffs(int index)
    {
        // A null list gives null for any index. A non-null list uses List.get, which throws for an
        // index out of range.
        return this.tariffs == null ? null : this.tariffs.get(index);
    }

    public int getTariffsCount()
    {
        // Gives 0 for a null list, so callers can loop without a null check.
        return this.tariffs == null ? 0 : this.tariffs.size();
    }

    public void addTariffs(ClientTariffProto tariffs)
    {
        // The list is created on the first add, so a single addTariffs call on a fresh instance
        // leaves a list of size 1.
        if(this.tariffs == null)
            this.tariffs = new ArrayList<ClientTariffProto>();
        this.tariffs.add(tariffs);
    }

    // orderTariffs

    public List<ClientTariffProto> getOrderTariffsList()
    {
        return orderTariffs;
    }

    public void setOrderTariffsList(List<ClientTariffProto> orderTariffs)
    {
        this.orderTariffs = orderTariffs;
    }

    public ClientTariffProto getOrderTariffs(int index)
    {
        // Same rule as getTariffs: null list gives null, otherwise List.get bounds apply.
        return this.orderTariffs == null ? null : this.orderTariffs.get(index);
    }

    public int getOrderTariffsCount()
    {
        return this.orderTariffs == null ? 0 : this.orderTariffs.size();
    }

    public void addOrderTariffs(ClientTariffProto orderTariffs)
    {
        // Creates the list lazily, like addTariffs.
        if(this.orderTariffs == null)
            this.orderTariffs = new ArrayList<ClientTariffProto>();
        this.orderTariffs.add(orderTariffs);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited graph stream into this instance. Elements it carries are appended to
        // any lists already present.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetClientTariffsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetClientTariffsRsProto newMessage()
    {
        return new GetClientTariffsRsProto();
    }

    public Class<GetClientTariffsRsProto> typeClass()
    {
        return GetClientTariffsRsProto.class;
    }

    public String messageName()
    {
        return GetClientTariffsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetClientTariffsRsProto.class.getName();
    }

    public boolean isInitialized(GetClientTariffsRsProto message)
    {
        // Both lists are optional, so any instance counts as complete.
        return true;
    }

    public void mergeFrom(Input input, GetClientTariffsRsProto message) throws IOException
    {
        // Reads fields until readFieldNumber returns 0. Each occurrence of field 1 or 2 holds one
        // element, so three tariffs on the wire lead to three passes through case 1.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    if(message.tariffs == null)
                        message.tariffs = new ArrayList<ClientTariffProto>();
                    // Passing null makes mergeObject build a new ClientTariffProto for each
                    // element, and the element is appended to the list rather than merged into an
                    // earlier one.
                    message.tariffs.add(input.mergeObject(null, ClientTariffProto.getSchema()));
                    break;
                case 2:
                    if(message.orderTariffs == null)
                        message.orderTariffs = new ArrayList<ClientTariffProto>();
                    // Adds one order tariff per occurrence of field 2, creating the list first if
                    // needed.
                    message.orderTariffs.add(input.mergeObject(null, ClientTariffProto.getSchema()));
                    break;
                default:
                    // Numbers other than 1 and 2 are skipped.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, GetClientTariffsRsProto message) throws IOException
    {
        // A null list writes nothing, so an empty response is sent with no fields.
        if(message.tariffs != null)
        {
            for(ClientTariffProto tariffs : message.tariffs)
            {
                // Null elements are left out, so a list [a, null, b] goes out as two field-1
                // entries. The true flag marks field 1 as repeated.
                if(tariffs != null)
                    output.writeObject(1, tariffs, ClientTariffProto.getSchema(), true);
            }
        }

        if(message.orderTariffs != null)
        {
            for(ClientTariffProto orderTariffs : message.orderTariffs)
            {
                // Skips null entries the same way, writing each remaining order tariff as a
                // repeated field 2.
                if(orderTariffs != null)
                    output.writeObject(2, orderTariffs, ClientTariffProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "tariffs";
            case 2: return "orderTariffs";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Gives 0 for an unknown name, a number mergeFrom reads as the end of the message, not as
        // a field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Maps "tariffs" to 1 and "orderTariffs" to 2, matching getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("tariffs", 1);
        __fieldMap.put("orderTariffs", 2);
    }

}
