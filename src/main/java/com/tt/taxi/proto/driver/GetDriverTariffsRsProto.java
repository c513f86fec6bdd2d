/*
 * Carries the driver tariff response and also acts as its own protostuff schema. The response
 * holds the current tariff, a list of tariffs that can be changed to, and an embargo time as a
 * Long. writeTo emits field 1 for the current tariff, one field-2 entry for each non-null list
 * element and field 3 for the time, and skips anything that is null. mergeFrom reads field numbers
 * until it gets 0: it merges field 1 into the existing tariff object, appends a new element for
 * each field 2 and replaces the time on each field 3. Nested tariffs are encoded with the schema
 * of DriverTariffInfoProto.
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
import java.util.HashMap;
import java.util.List;

public final class GetDriverTariffsRsProto implements Externalizable, Message<GetDriverTariffsRsProto>, Schema<GetDriverTariffsRsProto>
{

    public static Schema<GetDriverTariffsRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetDriverTariffsRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetDriverTariffsRsProto DEFAULT_INSTANCE = new GetDriverTariffsRsProto();

    // Текущий тариф
    private DriverTariffInfoProto activeTariff;
    // Список тарифов на изменение
    private List<DriverTariffInfoProto> tariffsToChange;
    // Время до конца эмбарго
    private java.lang.Long embargoTime;

    public GetDriverTariffsRsProto()
    {
        
    }

    // getters and setters

    // activeTariff

    public DriverTariffInfoProto getActiveTariff()
    {
        return activeTariff;
    }

    public void setActiveTariff(DriverTariffInfoProto activeTariff)
    {
        this.activeTariff = activeTariff;
    }

    // tariffsToChange

    public List<DriverTariffInfoProto> getTariffsToChangeList()
    {
        return tariffsToChange;
    }

    public void setTariffsToChangeList(List<DriverTariffInfoProto> tariffsToChange)
    {
        this.tariffsToChange = tariffsToChange;
    }

    /**
     * A null list yields null for any index; otherwise the index goes to the list's get and may
     * throw if it is out of range.
     */
    public DriverTariffInfoProto getTariffsToChange(int index)
    {
        return tariffsToChange == null ? null : tariffsToChange.get(index);
    }

    public int getTariffsToChangeCount()
    {
        return tariffsToChange == null ? 0 : tariffsToChange.size();
    }

    /**
     * The list is created on the first add; a list passed to setTariffsToChangeList is kept as is,
     * so later adds go into that same list.
     */
    public void addTariffsToChange(DriverTariffInfoProto tariffsToChange)
    {
        if(this.tariffsToChange == null)
            this.tariffsToChange = new ArrayList<DriverTariffInfoProto>();
        this.tariffsToChange.add(tariffsToChange);
    }

    // embargoTime

    public java.lang.Long getEmbargoTime()
    {
        return embargoTime;
    }

    public void setEmbargoTime(java.lang.Long embargoTime)
    {
        this.embargoTime = embargoTime;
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

    public Schema<GetDriverTariffsRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetDriverTariffsRsProto newMessage()
    {
        return new GetDriverTariffsRsProto();
    }

    public Class<GetDriverTariffsRsProto> typeClass()
    {
        return GetDriverTariffsRsProto.class;
    }

    public String messageName()
    {
        return GetDriverTariffsRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetDriverTariffsRsProto.class.getName();
    }

    public boolean isInitialized(GetDriverTariffsRsProto message)
    {
        // This always returns true because no field is required; a message whose three fields are
        // all null is written with no fields.
        return true;
    }

    public void mergeFrom(Input input, GetDriverTariffsRsProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Passing the current activeTariff means that a second field-1 occurrence, or
                    // a merge into a message that already holds a tariff, updates that object
                    // instead of replacing it.
                    message.activeTariff = input.mergeObject(message.activeTariff, DriverTariffInfoProto.getSchema());
                    break;

                case 2:
                    if(message.tariffsToChange == null)
                        message.tariffsToChange = new ArrayList<DriverTariffInfoProto>();
                    // Each field-2 occurrence starts from null and is appended, so repeated
                    // entries stay separate rather than merging into one.
                    message.tariffsToChange.add(input.mergeObject(null, DriverTariffInfoProto.getSchema()));
                    break;

                case 3:
                    // A later field 3 overwrites an earlier one, so the last value on the wire
                    // wins.
                    message.embargoTime = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetDriverTariffsRsProto message) throws IOException
    {
        if(message.activeTariff != null)
             output.writeObject(1, message.activeTariff, DriverTariffInfoProto.getSchema(), false);


        if(message.tariffsToChange != null)
        {
            for(DriverTariffInfoProto tariffsToChange : message.tariffsToChange)
            {
                // Null list elements are left out, so the count read back can be lower than
                // getTariffsToChangeCount was before writing.
                if(tariffsToChange != null)
                    output.writeObject(2, tariffsToChange, DriverTariffInfoProto.getSchema(), true);
            }
        }


        // A null embargo time is simply omitted, and a newly built reading message then keeps the
        // field null.
        if(message.embargoTime != null)
            output.writeInt64(3, message.embargoTime, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "activeTariff";
            case 2: return "tariffsToChange";
            case 3: return "embargoTime";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table behind getFieldNumber; its entries must stay in step with the cases in
     * getFieldName, mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("activeTariff", 1);
        __fieldMap.put("tariffsToChange", 2);
        __fieldMap.put("embargoTime", 3);
    }

}
