/*
 * Pairs a name with an integer weight and serializes the pair through protostuff, with the class
 * acting as its own Schema via the shared DEFAULT_INSTANCE. Both fields are required:
 * isInitialized reports false while either is null, and writeTo throws
 * UninitializedMessageException rather than emit an incomplete record. mergeFrom accepts whatever
 * tags arrive, so a decoded instance may still lack one of them. Tag 1 is the name and tag 2 the
 * weight, in writeTo, mergeFrom, getFieldName and __fieldMap alike.
 */
package com.tt.taxi.proto.manager.desc;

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

public final class RuleParam implements Externalizable, Message<RuleParam>, Schema<RuleParam> {

  static final RuleParam DEFAULT_INSTANCE = new RuleParam();
  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

  static {
    __fieldMap.put("name", 1);
    __fieldMap.put("weight", 2);
  }

  private String name;
  private Integer weight;

  public RuleParam() {
  }

  /**
   * Convenience constructor that sets both required fields at once; it does not check for null.
   */
  public RuleParam(String name, Integer weight) {
    this.name = name;
    this.weight = weight;
  }

  public static Schema<RuleParam> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static RuleParam getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public Integer getWeight() {
    return weight;
  }

  public void setWeight(Integer value) {
    this.weight = value;
  }


  @Override
  public void readExternal(ObjectInput _in) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(_in, this, this);
  }

  @Override
  public void writeExternal(ObjectOutput _out) throws IOException {
    GraphIOUtil.writeDelimitedTo(_out, this, this);
  }

  @Override
  public Schema<RuleParam> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public RuleParam newMessage() {
    return new RuleParam();
  }

  @Override
  public Class<RuleParam> typeClass() {
    return RuleParam.class;
  }

  @Override
  public String messageName() {
    return RuleParam.class.getSimpleName();
  }

  @Override
  public String messageFullName() {
    return RuleParam.class.getName();
  }

  @Override
  public boolean isInitialized(RuleParam message) {
    // True only when both name and weight are set.
    return message.name != null
        && message.weight != null;
  }

  @Override
  public void mergeFrom(Input input, RuleParam message) throws IOException {
    // Loops until readFieldNumber returns 0 at the end of the message. A later tag of the same
    // number replaces the earlier value.
    for (int number = input.readFieldNumber(this); ; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.name = input.readString();
          break;
        case 2:
          message.weight = input.readInt32();
          break;
        default:
          input.handleUnknownField(number, this);
      }
    }
  }


  @Override
  public void writeTo(Output output, RuleParam message) throws IOException {
    // Name is checked and written before weight is checked. If only weight is missing, the
    // exception comes after field 1 has already gone to the output.
    if (message.name == null) {
      throw new UninitializedMessageException(message);
    }
    output.writeString(1, message.name, false);

    if (message.weight == null) {
      throw new UninitializedMessageException(message);
    }
    output.writeInt32(2, message.weight, false);
  }

  @Override
  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "name";
      case 2:
        return "weight";
      default:
        return null;
    }
  }

  @Override
  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Returns 0 for names not in __fieldMap; for example, "weight" gives 2 and "size" gives 0.
    return number == null ? 0 : number.intValue();
  }
}
