/*
 * Holds a wait-for-client response with one 32-bit integer, field 1, that starts at 0, and serves
 * as its own protostuff Schema. Java serialization enters through readExternal and writeExternal,
 * which give this object to GraphIOUtil as message and schema, so mergeFrom and writeTo handle the
 * field. Since newMessage and the no-arg constructor preset the value to 0, a decoded message
 * stays initialized even when field 1 never arrives.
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

public final class OrderWaitForClientRsProto implements Externalizable, Message<OrderWaitForClientRsProto>,
Schema<OrderWaitForClientRsProto> {
  /**
   * Declared before DEFAULT_INSTANCE because static fields initialise in text order and the
   * constructor call below reads this value; swapped, it would still be null there.
   */
  static final Integer DEFAULT_EMPTY = new Integer(0);

  static final OrderWaitForClientRsProto DEFAULT_INSTANCE = new OrderWaitForClientRsProto();

  public static Schema<OrderWaitForClientRsProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static OrderWaitForClientRsProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public OrderWaitForClientRsProto() {
    // Gives every no-arg instance a non-null value, so isInitialized holds and writeTo does not
    // throw.
    empty = DEFAULT_EMPTY;
  }

  public OrderWaitForClientRsProto(Integer empty) {
    // Passing null here leaves the message uninitialized and makes writeTo throw.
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

  public Schema<OrderWaitForClientRsProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public OrderWaitForClientRsProto newMessage() {
    return new OrderWaitForClientRsProto();
  }

  public Class<OrderWaitForClientRsProto> typeClass() {
    return OrderWaitForClientRsProto.class;
  }

  public String messageName() {
    return OrderWaitForClientRsProto.class.getSimpleName();
  }

  public String messageFullName() {
    return OrderWaitForClientRsProto.class.getName();
  }

  public boolean isInitialized(OrderWaitForClientRsProto message) {
    return message.empty != null;
  }

  public void mergeFrom(Input input, OrderWaitForClientRsProto message) throws IOException {
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          // Each occurrence of field 1 replaces the previous value.
          message.empty = input.readInt32();
          break;
        default:
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, OrderWaitForClientRsProto message) throws IOException {
    if (message.empty == null)
      throw new UninitializedMessageException(message);
    // Always writes field 1, even when it holds the default 0.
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
    // Any name other than "empty" gives 0.
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("empty", 1);
  }

}
