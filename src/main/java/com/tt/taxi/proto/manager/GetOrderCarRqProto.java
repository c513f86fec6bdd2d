/*
 * Request message carrying one required order id, which is also its own protostuff schema. The
 * shared DEFAULT_INSTANCE is returned by getSchema and cachedSchema, so that one object drives
 * both encoding and decoding. Java serialization goes through readExternal and writeExternal,
 * which pass this object to GraphIOUtil as both message and schema, and so reach mergeFrom and
 * writeTo. A message whose id is null fails both isInitialized and writeTo.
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

public final class GetOrderCarRqProto implements Externalizable, Message<GetOrderCarRqProto>, Schema<GetOrderCarRqProto> {
    /**
     * Shared instance that every schema lookup returns; a field set on it is seen by every caller
     * of getDefaultInstance.
     */
    static final GetOrderCarRqProto DEFAULT_INSTANCE = new GetOrderCarRqProto();

    public static Schema<GetOrderCarRqProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderCarRqProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Name-to-number table behind getFieldNumber, the reverse of the switch in getFieldName; it is
     * filled once in the static block below.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("id", 1);
    }

    private Long id;

    public GetOrderCarRqProto() {
    }

    public GetOrderCarRqProto(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void readExternal(ObjectInput in) throws IOException {
        // Reads one length-delimited message and merges it into this object, so a field the stream
        // does not carry keeps its current value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderCarRqProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderCarRqProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderCarRqProto();
    }

    public Class<GetOrderCarRqProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderCarRqProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderCarRqProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderCarRqProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderCarRqProto message) {
        return message.id != null;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderCarRqProto message) throws IOException {
        // Field number 0 marks the end of the message and returns; every other number reads one
        // field, then the next number is fetched at the bottom of the loop.
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                default:
                    // Unknown field numbers are handed back to the input instead of being stored,
                    // so they never change this message.
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderCarRqProto message) throws IOException {
        // id is required: a null id throws before anything is written, which matches
        // isInitialized.
        if (message.id == null)
            throw new UninitializedMessageException(message);
        // The final false is protostuff's repeated flag; id is a single value.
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
        // For example "id" gives 1, and any other name gives 0, including null, since HashMap
        // accepts a null key.
        Integer number = __fieldMap.get(name);
        if (number == null) return 0;
        return number.intValue();
    }
}
