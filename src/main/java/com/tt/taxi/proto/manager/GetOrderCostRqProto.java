/*
 * Cost-quote request holding two required ids, a repeated list of route ids and an optional
 * discount id. It acts as its own protostuff schema through the shared DEFAULT_INSTANCE. Callers
 * build it with the two-argument constructor or the setters, extend the route with addRoute, and
 * encode it through writeExternal or a protostuff output, both of which reach writeTo. Decoding
 * runs mergeFrom, which appends route entries one at a time. tariffId and serviceId must both be
 * set before encoding, as isInitialized and writeTo both check.
 */
package com.tt.taxi.proto.manager;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetOrderCostRqProto implements Externalizable, Message<GetOrderCostRqProto>, Schema<GetOrderCostRqProto> {
    /**
     * Shared instance handed out as the schema; a field set on it is seen by every caller of
     * getDefaultInstance.
     */
    static final GetOrderCostRqProto DEFAULT_INSTANCE = new GetOrderCostRqProto();

    public static Schema<GetOrderCostRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderCostRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("tariffId", 1);
        __fieldMap.put("serviceId", 2);
        __fieldMap.put("route", 3);
        __fieldMap.put("discountId", 4);
    }

    private Long tariffId;
    private Long serviceId;
    /**
     * Stays null until the first addRoute call or the first decoded route entry, so readers need
     * getRouteCount or a null check.
     */
    private List<Long> route;
    private Long discountId;

    public GetOrderCostRqProto() {
    }

    /**
     * Leaves route and discountId null; the result passes isInitialized as soon as both arguments
     * are non-null.
     */
    public GetOrderCostRqProto(Long tariffId, Long serviceId) {
        this.tariffId = tariffId;
        this.serviceId = serviceId;
    }

    public Long getTariffId() {
        return this.tariffId;
    }


    public void setTariffId(Long tariffId) {
        this.tariffId = tariffId;
    }

    public Long getServiceId() {
        return this.serviceId;
    }


    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Returns the stored list itself, not a copy, or null when no route exists yet.
     */
    public List<Long> getRouteList() {
        return this.route;
    }


    public void setRouteList(List<Long> route) {
        this.route = route;
    }

    public Long getRoute(int index) {
        // With no list this returns null for any index; with a list, an index outside 0 to size-1
        // throws from List.get.
        return this.route == null ? null : this.route.get(index);
    }

    public int getRouteCount() {
        return this.route == null ? 0 : this.route.size();
    }


    public void addRoute(Long route) {
        // Creates the list on first use, so route stays null and getRouteCount stays 0 until
        // something is added.
        if (this.route == null)
            this.route = new ArrayList<Long>();
        this.route.add(route);
    }

    public Long getDiscountId() {
        return this.discountId;
    }


    public void setDiscountId(Long discountId) {
        this.discountId = discountId;
    }

    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderCostRqProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderCostRqProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderCostRqProto();
    }

    public Class<GetOrderCostRqProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderCostRqProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderCostRqProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderCostRqProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderCostRqProto message) {
        return message.tariffId != null && message.serviceId != null;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderCostRqProto message) throws IOException {
        // The loop ends only when readFieldNumber returns 0; each other number reads one field and
        // then fetches the next.
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;

                case 1:
                    message.tariffId = input.readInt64();
                    break;

                case 2:
                    message.serviceId = input.readInt64();
                    break;

                case 3:
                    // Each route value arrives as its own field 3 and is appended in wire order;
                    // merging 7 and 9 into a message that already holds [5] gives [5, 7, 9].
                    if (message.route == null)
                        message.route = new ArrayList<Long>();
                    message.route.add(input.readInt64());
                    break;

                case 4:
                    message.discountId = input.readInt64();
                    break;

                default:
                    // Field numbers outside 1 to 4 are handed back to the input and never stored
                    // here.
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderCostRqProto message) throws IOException {
        // tariffId is written before serviceId is checked, so when only serviceId is null the
        // exception comes after field 1 has already gone to the output.
        if (message.tariffId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.tariffId, false);

        if (message.serviceId == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(2, message.serviceId, false);

        if (message.route != null) {
            for (Long route : message.route) {
                // Null elements are skipped: the list [3, null, 4] is written as two entries and
                // reads back as [3, 4]. The true flag marks field 3 as repeated.
                if (route != null)
                    output.writeInt64(3, route, true);
            }
        }

        // discountId is optional and is omitted entirely when null.
        if (message.discountId != null)
            output.writeInt64(4, message.discountId, false);
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "tariffId";
            case 2:
                return "serviceId";
            case 3:
                return "route";
            case 4:
                return "discountId";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        // For example "route" gives 3 and "discountId" gives 4; an unknown name gives 0.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number;
    }
}
