/*
 * Route response listing address ids in order, and acting as its own protostuff schema through the
 * shared DEFAULT_INSTANCE. The list is built with addAddressIds or replaced with
 * setAddressIdsList. writeTo then emits each non-null id as a separate field 1, and mergeFrom
 * appends every field 1 it reads, so order is kept across a round trip. The list stays null until
 * an id is added or decoded, and the count and index accessors handle that case.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetOrderRouteRsProto implements Externalizable, Message<GetOrderRouteRsProto>, Schema<GetOrderRouteRsProto> {
    /**
     * Shared instance returned as the schema; a field set on it is seen by every caller of
     * getDefaultInstance.
     */
    static final GetOrderRouteRsProto DEFAULT_INSTANCE = new GetOrderRouteRsProto();

    public static Schema<GetOrderRouteRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetOrderRouteRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("addressIds", 1);
    }

    /**
     * Null until the first id is added or decoded, so an empty message decodes to null rather than
     * to an empty list.
     */
    private List<Long> addressIds;

    public GetOrderRouteRsProto() {
    }

    /**
     * Returns the stored list itself, not a copy, or null when nothing has been added.
     */
    public List<Long> getAddressIdsList() {
        return this.addressIds;
    }


    public void setAddressIdsList(List<Long> addressIds) {
        this.addressIds = addressIds;
    }

    public Long getAddressIds(int index) {
        // With no list this returns null for any index; with a list, an index outside 0 to size-1
        // throws from List.get.
        return this.addressIds == null ? null : this.addressIds.get(index);
    }

    public int getAddressIdsCount() {
        return this.addressIds == null ? 0 : this.addressIds.size();
    }

    public void addAddressIds(Long addressIds) {
        // Creates the list on first use, so getAddressIdsCount reports 0 until then.
        if (this.addressIds == null)
            this.addressIds = new ArrayList<Long>();
        this.addressIds.add(addressIds);
    }

    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<GetOrderRouteRsProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    public com.tt.taxi.proto.manager.GetOrderRouteRsProto newMessage() {
        return new com.tt.taxi.proto.manager.GetOrderRouteRsProto();
    }

    public Class<GetOrderRouteRsProto> typeClass() {
        return com.tt.taxi.proto.manager.GetOrderRouteRsProto.class;
    }

    public String messageName() {
        return com.tt.taxi.proto.manager.GetOrderRouteRsProto.class.getSimpleName();
    }

    public String messageFullName() {
        return com.tt.taxi.proto.manager.GetOrderRouteRsProto.class.getName();
    }

    public boolean isInitialized(com.tt.taxi.proto.manager.GetOrderRouteRsProto message) {
        // The only field is optional, so every state counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, com.tt.taxi.proto.manager.GetOrderRouteRsProto message) throws IOException {
        int number = input.readFieldNumber(this);
        for (; ; ) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    // Each id arrives as its own field 1 and is appended in wire order; merging
                    // ids 8 and 2 into a message that already holds [4] gives [4, 8, 2].
                    if (message.addressIds == null)
                        message.addressIds = new ArrayList<Long>();
                    message.addressIds.add(input.readInt64());
                    break;
                default:
                    // Field numbers other than 1 are handed back to the input and never stored.
                    input.handleUnknownField(number, this);
            }
            number = input.readFieldNumber(this);
        }
    }

    public void writeTo(Output output, com.tt.taxi.proto.manager.GetOrderRouteRsProto message) throws IOException {
        if (message.addressIds != null) {
            // Null entries are skipped, so [1, null, 2] is written as two ids and reads back as
            // [1, 2]; the true flag marks the field as repeated.
            for (Long addressIds : message.addressIds) {
                if (addressIds != null)
                    output.writeInt64(1, addressIds, true);
            }
        }
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "addressIds";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        // For example "addressIds" gives 1; any other name gives 0.
        final Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number;
    }
}
