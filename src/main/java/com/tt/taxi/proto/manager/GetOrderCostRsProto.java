/*
 * Cost-quote response with five optional numeric results: cost, a car count, distance, time and
 * route distance. It acts as its own protostuff schema through the shared DEFAULT_INSTANCE.
 * Nothing is required, so isInitialized always returns true, and writeTo emits only the non-null
 * fields in field-number order, which means an all-null response encodes to an empty message.
 * mergeFrom reads fields in whatever order they arrive, overwriting any value already present,
 * until field number 0 ends the message.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetOrderCostRsProto implements Externalizable, Message<GetOrderCostRsProto>, Schema<GetOrderCostRsProto> {
    /**
     * Shared instance used as the schema by getSchema and cachedSchema; a field set on it is seen
     * by every caller of getDefaultInstance.
     */
    static final GetOrderCostRsProto DEFAULT_INSTANCE = new GetOrderCostRsProto();

    public static Schema<GetOrderCostRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderCostRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("cost", 1);
        __fieldMap.put("numCars", 2);
        __fieldMap.put("distance", 3);
        __fieldMap.put("time", 4);
        __fieldMap.put("routeDistance", 5);
    }

    /**
     * Every result is boxed so that null means the field was not sent; decoding leaves absent
     * fields null rather than 0.
     */
    private Double cost;
    /**
     * Read and written as a 32-bit int, unlike the four double fields.
     */
    private Integer numCars;
    private Double distance;
    private Double time;
    private Double routeDistance;

    public GetOrderCostRsProto() {

    }

    public Double getCost() {
        return this.cost;
    }


    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Integer getNumCars() {
        return this.numCars;
    }


    public void setNumCars(Integer numCars) {
        this.numCars = numCars;
    }

    public Double getDistance() {
        return this.distance;
    }


    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getTime() {
        return this.time;
    }


    public void setTime(Double time) {
        this.time = time;
    }

    public Double getRouteDistance() {
        return this.routeDistance;
    }


    public void setRouteDistance(Double routeDistance) {
        this.routeDistance = routeDistance;
    }

    public void readExternal(ObjectInput in) throws IOException {
        // Merges one length-delimited message into this object; fields missing from the stream
        // keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderCostRsProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderCostRsProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderCostRsProto();
    }

    public Class<GetOrderCostRsProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderCostRsProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderCostRsProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderCostRsProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderCostRsProto message) {
        return true;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderCostRsProto message) throws IOException {
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    // If field 1 appears more than once on the wire, each occurrence overwrites
                    // cost, so the last one wins.
                    message.cost = input.readDouble();
                    break;

                case 2:
                    message.numCars = input.readInt32();
                    break;

                case 3:
                    message.distance = input.readDouble();
                    break;

                case 4:
                    message.time = input.readDouble();
                    break;

                case 5:
                    message.routeDistance = input.readDouble();
                    break;

                default:
                    // Field numbers outside 1 to 5 are handed back to the input and never stored.
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderCostRsProto message) throws IOException {
        // Each field is checked on its own; with only cost 12.5 and distance 3.0 set, fields 1 and
        // 3 are written and nothing else.
        if (message.cost != null)
            output.writeDouble(1, message.cost, false);

        if (message.numCars != null)
            output.writeInt32(2, message.numCars, false);

        if (message.distance != null)
            output.writeDouble(3, message.distance, false);

        if (message.time != null)
            output.writeDouble(4, message.time, false);

        if (message.routeDistance != null)
            output.writeDouble(5, message.routeDistance, false);
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "cost";
            case 2:
                return "numCars";
            case 3:
                return "distance";
            case 4:
                return "time";
            case 5:
                return "routeDistance";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        // The lookup is case-sensitive: "time" gives 4, while "Time" or any unknown name gives 0.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number;
    }
}
