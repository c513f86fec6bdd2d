/*
 * Holds an order-reject response whose single 32-bit integer field 1 defaults to 0, and acts as
 * its own protostuff Schema. readExternal and writeExternal route Java serialization through
 * GraphIOUtil with this object as both message and schema, and mergeFrom and writeTo move the one
 * field. Because the no-arg constructor fills in 0, a message built that way, or decoded without
 * field 1, still passes isInitialized and can be written.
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

public final class OrderRejectRsProto implements Externalizable, Message<OrderRejectRsProto>,
Schema<OrderRejectRsProto> {
  /**
   * Must stay above DEFAULT_INSTANCE: static fields initialise in text order, and the constructor
   * call on the next line reads this value.
   */
  static final Integer DEFAULT_EMPTY = new Integer(0);
  static final OrderRejectRsProto DEFAULT_INSTANCE = new OrderRejectRsProto();

  public static Schema<OrderRejectRsProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static OrderRejectRsProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public OrderRejectRsProto() {
    // newMessage uses this constructor, so decoding an empty stream yields empty = 0 rather than
    // null.
    empty = DEFAULT_EMPTY;
  }

  public OrderRejectRsProto(Integer empty) {
    // Unlike the no-arg constructor this accepts null, which would make writeTo throw.
    this.empty = empty;
  }

  private Integer empty;

  public Integer getEmpty() {
    return empty;
  }

  public void setEmpty(Integer v) {
    this.empty = v;
  }

  public void readExternal(ObjectInput input) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(input, this, this);
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    GraphIOUtil.writeDelimitedTo(output, this, this);
  }

  public Schema<OrderRejectRsProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public OrderRejectRsProto newMessage() {
    return new OrderRejectRsProto();
  }

  public Class<OrderRejectRsProto> typeClass() {
    return OrderRejectRsProto.class;
  }

  public String messageName() {
    return OrderRejectRsProto.class.getSimpleName();
  }

  public String messageFullName() {
    return OrderRejectRsProto.class.getName();
  }

  public boolean isInitialized(OrderRejectRsProto message) {
    return message.empty != null;
  }

  public void mergeFrom(Input input, OrderRejectRsProto message) throws IOException {
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          // A repeated field 1 overwrites the earlier value, so the last one read wins.
          message.empty = input.readInt32();
          break;
        default:
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, OrderRejectRsProto message) throws IOException {
    // Reachable only after null was set through the one-argument constructor or setEmpty.
    if (message.empty == null)
      throw new UninitializedMessageException(message);
    output.writeInt32(1, message.empty, false);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "empty";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Returns 0 for any name other than "empty".
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("empty", 1);
  }

}
