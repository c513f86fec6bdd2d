/*
 * Request message carrying one required order id for a route lookup, which is also its own
 * protostuff schema through the shared DEFAULT_INSTANCE. readExternal and writeExternal pass this
 * object to GraphIOUtil as both message and schema, which leads to mergeFrom when decoding and
 * writeTo when encoding. Encoding a message whose id is null throws, matching isInitialized.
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
import java.util.HashMap;

public final class GetOrderRouteRqProto implements Externalizable, Message<GetOrderRouteRqProto>, Schema<GetOrderRouteRqProto> {
    /**
     * Shared instance that getSchema and cachedSchema both return; a field set on it is visible to
     * every caller of getDefaultInstance.
     */
    static final GetOrderRouteRqProto DEFAULT_INSTANCE = new GetOrderRouteRqProto();

    public static Schema<GetOrderRouteRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderRouteRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Name-to-number table used only by getFieldNumber, the reverse of getFieldName's switch.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("id", 1);
    }

    private Long id;

    public GetOrderRouteRqProto() {
    }

    public GetOrderRouteRqProto(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void readExternal(ObjectInput in) throws IOException {
        // Merges a length-delimited message into this object, so an id already set is kept unless
        // the stream carries one.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderRouteRqProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderRouteRqProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderRouteRqProto();
    }

    public Class<GetOrderRouteRqProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderRouteRqProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderRouteRqProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderRouteRqProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderRouteRqProto message) {
        return message.id != null;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderRouteRqProto message) throws IOException {
        // readFieldNumber returning 0 ends the message and the method; each other number is
        // handled once before the next number is read at the bottom.
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                default:
                    // Unknown field numbers go back to the input and leave this message unchanged.
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderRouteRqProto message) throws IOException {
        // A null id throws before any bytes are written.
        if (message.id == null)
            throw new UninitializedMessageException(message);
        // false is protostuff's repeated flag, since id is a single value.
        output.writeInt64(1, message.id, false);
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "id";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        // For example "id" gives 1; any other name gives 0.
        Integer number = __fieldMap.get(name);
        if (number == null) return 0;
        return number.intValue();
    }
}
