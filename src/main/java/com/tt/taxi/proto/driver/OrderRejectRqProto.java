/*
 * Holds an order-reject request with a required 64-bit order id (field 1) and an optional boolean
 * forced flag (field 2), and acts as its own protostuff Schema. Java serialization goes through
 * readExternal and writeExternal, which pass this object to GraphIOUtil as both message and
 * schema, so mergeFrom and writeTo do the field work. writeTo refuses to write without an order
 * id, while mergeFrom accepts whatever fields arrive.
 */
package com.tt.taxi.proto.driver;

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

public final class OrderRejectRqProto implements Externalizable, Message<OrderRejectRqProto>,
Schema<OrderRejectRqProto> {
  /**
   * One shared instance backs getSchema, getDefaultInstance and cachedSchema, so the schema
   * methods run against it rather than against a fresh object.
   */
  static final OrderRejectRqProto DEFAULT_INSTANCE = new OrderRejectRqProto();

  public static Schema<OrderRejectRqProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static OrderRejectRqProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public OrderRejectRqProto() {}

  public OrderRejectRqProto(Long orderID) {
    this.orderID = orderID;
  }

  private Long orderID;
  /**
   * Optional: when null it is left out of the encoded message by writeTo.
   */
  private Boolean isForcedOrder;

  public Long getOrderID() {
    return orderID;
  }

  public void setOrderID(Long v) {
    this.orderID = v;
  }

  public Boolean getIsForcedOrder() {
    return isForcedOrder;
  }

  public void setIsForcedOrder(Boolean v) {
    this.isForcedOrder = v;
  }

  public void readExternal(ObjectInput input) throws IOException {
    // Merges into this object, so fields missing from the stream keep their current values.
    GraphIOUtil.mergeDelimitedFrom(input, this, this);
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    GraphIOUtil.writeDelimitedTo(output, this, this);
  }

  public Schema<OrderRejectRqProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public OrderRejectRqProto newMessage() {
    return new OrderRejectRqProto();
  }

  public Class<OrderRejectRqProto> typeClass() {
    return OrderRejectRqProto.class;
  }

  public String messageName() {
    return OrderRejectRqProto.class.getSimpleName();
  }

  public String messageFullName() {
    return OrderRejectRqProto.class.getName();
  }

  public boolean isInitialized(OrderRejectRqProto message) {
    // Only the order id is required; the forced flag may stay null.
    return message.orderID != null;
  }

  public void mergeFrom(Input input, OrderRejectRqProto message) throws IOException {
    // Field number 0 marks the end of the message; for example, input carrying fields 1 and 2 runs
    // case 1, then case 2, then returns on 0.
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.orderID = input.readInt64();
          break;
        case 2:
          message.isForcedOrder = input.readBool();
          break;
        default:
          // Unrecognised numbers such as 5 go to the input's unknown-field handling instead of
          // ending the read.
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, OrderRejectRqProto message) throws IOException {
    // Throws before anything is written when the order id is null, the same rule isInitialized
    // checks.
    if (message.orderID == null)
      throw new UninitializedMessageException(message);
    output.writeInt64(1, message.orderID, false);

    if (message.isForcedOrder != null)
      output.writeBool(2, message.isForcedOrder, false);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "orderID";
      case 2:
        return "isForcedOrder";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Unknown names map to 0, the number mergeFrom treats as end of message.
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("orderID", 1);
    __fieldMap.put("isForcedOrder", 2);
  }

}
