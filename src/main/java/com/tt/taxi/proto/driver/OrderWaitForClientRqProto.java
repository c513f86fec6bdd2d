/*
 * Holds a wait-for-client request carrying one required 64-bit order id as field 1, and is its own
 * protostuff Schema. Java serialization calls readExternal or writeExternal, which pass this
 * object as both message and schema to GraphIOUtil, which in turn calls mergeFrom or writeTo. The
 * no-arg constructor leaves the id null, so such an instance fails isInitialized and writeTo until
 * setOrderID is called.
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

public final class OrderWaitForClientRqProto implements Externalizable, Message<OrderWaitForClientRqProto>,
Schema<OrderWaitForClientRqProto> {
  /**
   * Shared instance backing getSchema, getDefaultInstance and cachedSchema.
   */
  static final OrderWaitForClientRqProto DEFAULT_INSTANCE = new OrderWaitForClientRqProto();

  public static Schema<OrderWaitForClientRqProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static OrderWaitForClientRqProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public OrderWaitForClientRqProto() {}

  public OrderWaitForClientRqProto(Long orderID) {
    this.orderID = orderID;
  }

  private Long orderID;

  public Long getOrderID() {
    return orderID;
  }

  public void setOrderID(Long v) {
    this.orderID = v;
  }

  public void readExternal(ObjectInput input) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(input, this, this);
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    // Writes the length-delimited form that readExternal reads back, so the two must stay paired.
    GraphIOUtil.writeDelimitedTo(output, this, this);
  }

  public Schema<OrderWaitForClientRqProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public OrderWaitForClientRqProto newMessage() {
    // Fresh instances start with a null id; mergeFrom fills it when field 1 arrives.
    return new OrderWaitForClientRqProto();
  }

  public Class<OrderWaitForClientRqProto> typeClass() {
    return OrderWaitForClientRqProto.class;
  }

  public String messageName() {
    return OrderWaitForClientRqProto.class.getSimpleName();
  }

  public String messageFullName() {
    return OrderWaitForClientRqProto.class.getName();
  }

  public boolean isInitialized(OrderWaitForClientRqProto message) {
    return message.orderID != null;
  }

  public void mergeFrom(Input input, OrderWaitForClientRqProto message) throws IOException {
    // Reads field numbers until 0 ends the message; input with field 1 and then an unknown field 3
    // sets the id, hands field 3 to handleUnknownField, then returns.
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.orderID = input.readInt64();
          break;
        default:
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, OrderWaitForClientRqProto message) throws IOException {
    // Fails before writing anything when the id is missing.
    if (message.orderID == null)
      throw new UninitializedMessageException(message);
    output.writeInt64(1, message.orderID, false);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "orderID";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Names other than "orderID" give 0.
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("orderID", 1);
  }

}
