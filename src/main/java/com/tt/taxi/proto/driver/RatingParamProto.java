/*
 * Describes one rating parameter with a required name, type and 32-bit weight (fields 1 to 3) plus
 * an optional double value (field 4), and is its own protostuff Schema. Java serialization goes
 * through readExternal and writeExternal, which delegate to GraphIOUtil and so to mergeFrom and
 * writeTo. The three-argument constructor sets exactly the required fields, so an instance built
 * that way is already initialized while value stays null.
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

public final class RatingParamProto implements Externalizable, Message<RatingParamProto>, Schema<RatingParamProto> {
  static final RatingParamProto DEFAULT_INSTANCE = new RatingParamProto();

  public static Schema<RatingParamProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static RatingParamProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public RatingParamProto() {}

  public RatingParamProto(String name, String type, Integer weight) {
    this.name = name;
    this.type = type;
    this.weight = weight;
  }

  private String name;
  private String type;
  private Integer weight;
  /**
   * Optional: left off the wire when null, and left unchanged by mergeFrom when field 4 is absent.
   */
  private Double value;

  public String getName() {
    return name;
  }

  public void setName(String v) {
    this.name = v;
  }

  public String getType() {
    return type;
  }

  public void setType(String v) {
    this.type = v;
  }

  public Integer getWeight() {
    return weight;
  }

  public void setWeight(Integer v) {
    this.weight = v;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double v) {
    this.value = v;
  }

  public void readExternal(ObjectInput input) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(input, this, this);
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    GraphIOUtil.writeDelimitedTo(output, this, this);
  }

  public Schema<RatingParamProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public RatingParamProto newMessage() {
    return new RatingParamProto();
  }

  public Class<RatingParamProto> typeClass() {
    return RatingParamProto.class;
  }

  public String messageName() {
    return RatingParamProto.class.getSimpleName();
  }

  public String messageFullName() {
    return RatingParamProto.class.getName();
  }

  public boolean isInitialized(RatingParamProto message) {
    // All three of name, type and weight must be set; value is not checked.
    return message.name != null && message.type != null && message.weight != null;
  }

  public void mergeFrom(Input input, RatingParamProto message) throws IOException {
    // Fields may arrive in any order and each case assigns directly, so a later copy of the same
    // number replaces the earlier one; for input fields 2, 1, 3 the loop sets type, name, weight
    // and returns on 0.
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.name = input.readString();
          break;
        case 2:
          message.type = input.readString();
          break;
        case 3:
          message.weight = input.readInt32();
          break;
        case 4:
          message.value = input.readDouble();
          break;
        default:
          // Any number other than 0 to 4 goes to the input's unknown-field handling and the loop
          // continues.
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, RatingParamProto message) throws IOException {
    // Each required field is checked just before it is written, so with name set and type null the
    // name has already gone to the output when the exception is thrown.
    if (message.name == null)
      throw new UninitializedMessageException(message);
    output.writeString(1, message.name, false);

    if (message.type == null)
      throw new UninitializedMessageException(message);
    output.writeString(2, message.type, false);

    if (message.weight == null)
      throw new UninitializedMessageException(message);
    output.writeInt32(3, message.weight, false);

    if (message.value != null)
      output.writeDouble(4, message.value, false);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "name";
      case 2:
        return "type";
      case 3:
        return "weight";
      case 4:
        return "value";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Unknown names map to 0, which mergeFrom reads as end of message.
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("name", 1);
    __fieldMap.put("type", 2);
    __fieldMap.put("weight", 3);
    __fieldMap.put("value", 4);
  }

}
