/*
 * Holds fourteen optional scalar values plus two lists of nested DriverTariffDetailOrderProto and
 * DriverTariffDetailRentProto messages, and serializes them with protostuff. The class acts as the
 * message, its own schema and a Java Externalizable. readExternal and writeExternal give this
 * object to GraphIOUtil as both message and schema, and GraphIOUtil then calls mergeFrom or
 * writeTo. Those two methods read and write nested entries through the static schemas of the two
 * detail classes. The shared DEFAULT_INSTANCE serves as schema for every message because the
 * schema methods touch only their message argument. Both lists start null and are created lazily
 * by the add methods or by mergeFrom.
 */
package com.tt.taxi.proto.manager.desc;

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

public final class DriverTariffProto
implements Externalizable, Message<DriverTariffProto>, Schema<DriverTariffProto>
{

    public static Schema<DriverTariffProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DriverTariffProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; one instance is enough because
     * writeTo and mergeFrom work on the message passed in, not on this object's fields.
     */
    static final DriverTariffProto DEFAULT_INSTANCE = new DriverTariffProto();

    /**
     * Scalars are boxed so null means absent: writeTo leaves null fields out, and mergeFrom
     * changes only the fields whose numbers appear in the input.
     */
    private Long id;
    private String name;
    private Long serviceId;
    private Long beginDate;
    private Long endDate;
    private Boolean sendAnnouncements;
    private Boolean isActual;
    private Integer minOrders;
    private Boolean payOnOrderStart;
    private Double orderMinCost;
    private Double orderMaxCost;
    private Integer payPeriod;
    private Integer payPeriodCount;
    private Double rentCost;
    /**
     * The lists stay null until an add, a setter or mergeFrom supplies one; the list getters
     * return the stored list itself, so changes made through them appear in this message.
     */
    private List<DriverTariffDetailOrderProto> orderDetails;
    private List<DriverTariffDetailRentProto> rentDetails;

    public DriverTariffProto()
    {

    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
    }

    public Long getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(Long beginDate)
    {
        this.beginDate = beginDate;
    }

    public Long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Long endDate)
    {
        this.endDate = endDate;
    }

    public Boolean getSendAnnouncements()
    {
        return sendAnnouncements;
    }

    public void setSendAnnouncements(Boolean sendAnnouncements)
    {
        this.sendAnnouncements = sendAnnouncements;
    }

    public Boolean getIsActual()
    {
        return isActual;
    }


    public void setIsActual(Boolean isActual)
    {
        this.isActual = isActual;
    }

    public Integer getMinOrders()
    {
        return minOrders;
    }

    public void setMinOrders(Integer minOrders)
    {
        this.minOrders = minOrders;
    }

    public Boolean getPayOnOrderStart()
    {
        return payOnOrderStart;
    }

    public void setPayOnOrderStart(Boolean payOnOrderStart)
    {
        this.payOnOrderStart = payOnOrderStart;
    }

    public Double getOrderMinCost()
    {
        return orderMinCost;
    }

    public void setOrderMinCost(Double orderMinCost)
    {
        this.orderMinCost = orderMinCost;
    }

    public Double getOrderMaxCost()
    {
        return orderMaxCost;
    }

    public void setOrderMaxCost(Double orderMaxCost)
    {
        this.orderMaxCost = orderMaxCost;
    }

    public Integer getPayPeriod()
    {
        return payPeriod;
    }

    public void setPayPeriod(Integer payPeriod)
    {
        this.payPeriod = payPeriod;
    }

    public Integer getPayPeriodCount()
    {
        return payPeriodCount;
    }

    public void setPayPeriodCount(Integer payPeriodCount)
    {
        this.payPeriodCount = payPeriodCount;
    }

    public Double getRentCost()
    {
        return rentCost;
    }

    public void setRentCost(Double rentCost)
    {
        this.rentCost = rentCost;
    }

    public List<DriverTariffDetailOrderProto> getOrderDetailsList()
    {
        return orderDetails;
    }

    /**
     * Keeps the caller's list reference as given, so the caller and this message share later
     * changes, including adds made through addOrderDetails; passing null makes the count 0 again.
     */
    public void setOrderDetailsList(List<DriverTariffDetailOrderProto> orderDetails)
    {
        this.orderDetails = orderDetails;
    }

    /**
     * Returns null for any index while the list is null; once a list exists, an index outside 0 to
     * count-1 goes to List.get and fails there.
     */
    public DriverTariffDetailOrderProto getOrderDetails(int index)
    {
        return orderDetails == null ? null : orderDetails.get(index);
    }

    /**
     * Treats a null list as empty, so a caller can loop from 0 to this count without checking for
     * the list first.
     */
    public int getOrderDetailsCount()
    {
        return orderDetails == null ? 0 : orderDetails.size();
    }

    /**
     * Creates an ArrayList on the first add; a null argument is stored as an entry, but writeTo
     * skips null entries when serializing.
     */
    public void addOrderDetails(DriverTariffDetailOrderProto orderDetails)
    {
        if(this.orderDetails == null)
            this.orderDetails = new ArrayList<DriverTariffDetailOrderProto>();
        this.orderDetails.add(orderDetails);
    }

    public List<DriverTariffDetailRentProto> getRentDetailsList()
    {
        return rentDetails;
    }

    /**
     * Stores the caller's list reference, as setOrderDetailsList does, so both sides share later
     * changes.
     */
    public void setRentDetailsList(List<DriverTariffDetailRentProto> rentDetails)
    {
        this.rentDetails = rentDetails;
    }

    public DriverTariffDetailRentProto getRentDetails(int index)
    {
        // Null list gives null for any index; otherwise the index is passed to List.get unchecked.
        return rentDetails == null ? null : rentDetails.get(index);
    }

    public int getRentDetailsCount()
    {
        return rentDetails == null ? 0 : rentDetails.size();
    }

    public void addRentDetails(DriverTariffDetailRentProto rentDetails)
    {
        // Creates the list on first use, so addRentDetails works on a fresh message without a
        // prior setter call.
        if(this.rentDetails == null)
            this.rentDetails = new ArrayList<DriverTariffDetailRentProto>();
        this.rentDetails.add(rentDetails);
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-delimited protostuff message from the stream into this object; any
        // detail entries read are appended to lists already present.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object, nested detail entries included, as one length-delimited message in
        // the form readExternal reads.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<DriverTariffProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DriverTariffProto newMessage()
    {
        return new DriverTariffProto();
    }

    public Class<DriverTariffProto> typeClass()
    {
        return DriverTariffProto.class;
    }

    public String messageName()
    {
        return DriverTariffProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DriverTariffProto.class.getName();
    }

    public boolean isInitialized(DriverTariffProto message)
    {
        // No field is required, so any mix of null and set fields passes.
        return true;
    }

    public void mergeFrom(Input input, DriverTariffProto message) throws IOException
    {
        // Reads field numbers until 0 marks the end of this message. A scalar number that repeats
        // is overwritten, so the later value wins, while the list numbers 15 and 16 add one entry
        // per occurrence.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.name = input.readString();
                    break;
                case 3:
                    message.serviceId = input.readInt64();
                    break;
                case 4:
                    message.beginDate = input.readInt64();
                    break;
                case 5:
                    message.endDate = input.readInt64();
                    break;
                case 6:
                    message.sendAnnouncements = input.readBool();
                    break;
                case 7:
                    message.isActual = input.readBool();
                    break;
                case 8:
                    message.minOrders = input.readInt32();
                    break;
                case 9:
                    message.payOnOrderStart = input.readBool();
                    break;
                case 10:
                    message.orderMinCost = input.readDouble();
                    break;
                case 11:
                    message.orderMaxCost = input.readDouble();
                    break;
                case 12:
                    message.payPeriod = input.readInt32();
                    break;
                case 13:
                    message.payPeriodCount = input.readInt32();
                    break;
                case 14:
                    message.rentCost = input.readDouble();
                    break;
                case 15:
                    // Each field 15 appends one nested message, read with a null target so the
                    // nested schema supplies a new instance; merging into a message that already
                    // holds entries extends its list rather than replacing it.
                    if(message.orderDetails == null)
                        message.orderDetails = new ArrayList<DriverTariffDetailOrderProto>();
                    message.orderDetails.add(input.mergeObject(null, DriverTariffDetailOrderProto.getSchema()));
                    break;
                case 16:
                    // Same append rule as field 15, using the rent detail schema.
                    if(message.rentDetails == null)
                        message.rentDetails = new ArrayList<DriverTariffDetailRentProto>();
                    message.rentDetails.add(input.mergeObject(null, DriverTariffDetailRentProto.getSchema()));
                    break;
                default:
                    // Numbers without a case are passed to handleUnknownField and are not kept in
                    // any field here.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, DriverTariffProto message) throws IOException
    {
        // Each scalar is written only when non-null, with repeated=false; for example minOrders=3
        // and rentCost=10.5 with all else null writes only fields 8 and 14.
        if(message.id != null)
            output.writeInt64(1, message.id, false);

        if(message.name != null)
            output.writeString(2, message.name, false);

        if(message.serviceId != null)
            output.writeInt64(3, message.serviceId, false);

        if(message.beginDate != null)
            output.writeInt64(4, message.beginDate, false);

        if(message.endDate != null)
            output.writeInt64(5, message.endDate, false);

        if(message.sendAnnouncements != null)
            output.writeBool(6, message.sendAnnouncements, false);

        if(message.isActual != null)
            output.writeBool(7, message.isActual, false);

        if(message.minOrders != null)
            output.writeInt32(8, message.minOrders, false);

        if(message.payOnOrderStart != null)
            output.writeBool(9, message.payOnOrderStart, false);

        if(message.orderMinCost != null)
            output.writeDouble(10, message.orderMinCost, false);

        if(message.orderMaxCost != null)
            output.writeDouble(11, message.orderMaxCost, false);

        if(message.payPeriod != null)
            output.writeInt32(12, message.payPeriod, false);

        if(message.payPeriodCount != null)
            output.writeInt32(13, message.payPeriodCount, false);

        if(message.rentCost != null)
            output.writeDouble(14, message.rentCost, false);

        // Each non-null entry is written as its own field 15 with repeated=true. A list [a, null,
        // b] therefore writes two entries and reads back as a two-element list. An empty list
        // writes nothing and reads back as a null list.
        if(message.orderDetails != null)
        {
            for(DriverTariffDetailOrderProto orderDetails : message.orderDetails)
            {
                if(orderDetails != null)
                    output.writeObject(15, orderDetails, DriverTariffDetailOrderProto.getSchema(), true);
            }
        }

        // Rent entries follow the same rule under number 16: null entries are dropped, and an
        // empty list reads back as null.
        if(message.rentDetails != null)
        {
            for(DriverTariffDetailRentProto rentDetails : message.rentDetails)
            {
                if(rentDetails != null)
                    output.writeObject(16, rentDetails, DriverTariffDetailRentProto.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        // Uses the same numbers as mergeFrom and writeTo; any number outside 1 to 16 gives null.
        switch(number)
        {
            case 1: return "id";
            case 2: return "name";
            case 3: return "serviceId";
            case 4: return "beginDate";
            case 5: return "endDate";
            case 6: return "sendAnnouncements";
            case 7: return "isActual";
            case 8: return "minOrders";
            case 9: return "payOnOrderStart";
            case 10: return "orderMinCost";
            case 11: return "orderMaxCost";
            case 12: return "payPeriod";
            case 13: return "payPeriodCount";
            case 14: return "rentCost";
            case 15: return "orderDetails";
            case 16: return "rentDetails";
            default: return null;
        }
    }

    /**
     * Looks the name up in __fieldMap and returns 0 on a miss, the same value mergeFrom treats as
     * end of message; "payPeriodCount" gives 13 and an unknown name gives 0.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table filled once by the static block below; a new field needs a matching
     * entry here, in getFieldName, in mergeFrom and in writeTo, or lookups by name and by number
     * will disagree.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
        __fieldMap.put("name", 2);
        __fieldMap.put("serviceId", 3);
        __fieldMap.put("beginDate", 4);
        __fieldMap.put("endDate", 5);
        __fieldMap.put("sendAnnouncements", 6);
        __fieldMap.put("isActual", 7);
        __fieldMap.put("minOrders", 8);
        __fieldMap.put("payOnOrderStart", 9);
        __fieldMap.put("orderMinCost", 10);
        __fieldMap.put("orderMaxCost", 11);
        __fieldMap.put("payPeriod", 12);
        __fieldMap.put("payPeriodCount", 13);
        __fieldMap.put("rentCost", 14);
        __fieldMap.put("orderDetails", 15);
        __fieldMap.put("rentDetails", 16);
    }

}
