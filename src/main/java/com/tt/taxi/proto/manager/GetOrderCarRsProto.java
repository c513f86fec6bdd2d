/*
 * Response message wrapping one optional nested OrderCarProto, and acting as its own protostuff
 * schema through the shared DEFAULT_INSTANCE. Decoding runs from readExternal into mergeFrom,
 * which hands the nested bytes to OrderCarProto's schema. Encoding runs from writeExternal into
 * writeTo, which does the same in reverse. Because data is optional, isInitialized always returns
 * true, and a response without data encodes to no fields.
 */
package com.tt.taxi.proto.manager;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.manager.desc.OrderCarProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class GetOrderCarRsProto implements Externalizable, Message<GetOrderCarRsProto>, Schema<GetOrderCarRsProto> {
    /**
     * Shared instance returned by both getSchema and cachedSchema; a field set on it is visible to
     * every caller of getDefaultInstance.
     */
    static final GetOrderCarRsProto DEFAULT_INSTANCE = new GetOrderCarRsProto();

    public static Schema<GetOrderCarRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderCarRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("data", 1);
    }

    private OrderCarProto data;

    public GetOrderCarRsProto() {
    }

    public OrderCarProto getData() {
        return this.data;
    }

    public void setData(OrderCarProto data) {
        this.data = data;
    }

    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderCarRsProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderCarRsProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderCarRsProto();
    }

    public Class<GetOrderCarRsProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderCarRsProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderCarRsProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderCarRsProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderCarRsProto message) {
        // No field is required, so any state, including data being null, counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderCarRsProto message) throws IOException {
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    // The current data, which may be null, is passed to mergeObject and the result
                    // is stored, so a nested message already present becomes the merge target
                    // instead of being dropped.
                    message.data = input.mergeObject(message.data, OrderCarProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderCarRsProto message) throws IOException {
        // A null data is left out, so a response sent without data reads back with data still
        // null.
        if (message.data != null)
            output.writeObject(1, message.data, OrderCarProto.getSchema(), false);
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "data";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        // Any name other than "data" gives 0; a match is unboxed on return.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number;
    }
}
