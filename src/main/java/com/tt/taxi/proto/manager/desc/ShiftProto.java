/*
 * Describes a shift and serializes it through protostuff, with the class as its own Schema via
 * DEFAULT_INSTANCE. A shift has an id, a service id, a name, an actual flag, a notify string and a
 * list of ShiftTimeProto entries. The scalars are optional and written only when non-null. times
 * is a repeated field on tag 6, written one element per entry and read back by appending each
 * decoded entry. Tags 1 to 6 must agree between writeTo, mergeFrom, getFieldName and __fieldMap.
 */
package com.tt.taxi.proto.manager.desc;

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

public final class ShiftProto implements Externalizable, Message<ShiftProto>, Schema<ShiftProto> {

  static final ShiftProto DEFAULT_INSTANCE = new ShiftProto();
  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

  static {
    __fieldMap.put("id", 1);
    __fieldMap.put("serviceId", 2);
    __fieldMap.put("name", 3);
    __fieldMap.put("isActual", 4);
    __fieldMap.put("notify", 5);
    __fieldMap.put("times", 6);
  }

  private Long id;
  private Long serviceId;
  private String name;
  private Boolean isActual;
  private String notify;
  /**
   * Null until addTimes, setTimesList or a decoded tag 6 supplies a list. getTimesCount and
   * getTimes treat null as empty.
   */
  private List<ShiftTimeProto> times;

  public ShiftProto() {

  }

  public static Schema<ShiftProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static ShiftProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long value) {
    this.id = value;
  }

  public Long getServiceId() {
    return serviceId;
  }

  public void setServiceId(Long value) {
    this.serviceId = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public Boolean getIsActual() {
    return isActual;
  }

  public void setIsActual(Boolean value) {
    this.isActual = value;
  }

  public String getNotify() {
    return notify;
  }

  public void setNotify(String value) {
    this.notify = value;
  }

  public List<ShiftTimeProto> getTimesList() {
    // Returns the live list, not a copy, so changes made through it show up in this message; it
    // may be null.
    return times;
  }

  /**
   * Stores the caller's list itself, so later addTimes calls and decoding append to that same
   * list.
   */
  public void setTimesList(List<ShiftTimeProto> timesList) {
    this.times = timesList;
  }

  public ShiftTimeProto getTimes(int index) {
    // With a null list, any index gives null. With a list, an index outside 0 to size-1 makes
    // List.get throw IndexOutOfBoundsException.
    return this.times == null ? null : this.times.get(index);
  }

  public int getTimesCount() {
    return this.times == null ? 0 : this.times.size();
  }

  public void addTimes(ShiftTimeProto timesValue) {
    // Creates the list on first use, so callers need not set it up first.
    if (this.times == null) {
      this.times = new ArrayList<ShiftTimeProto>();
    }
    this.times.add(timesValue);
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
  public Schema<ShiftProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public ShiftProto newMessage() {
    return new ShiftProto();
  }

  @Override
  public Class<ShiftProto> typeClass() {
    return ShiftProto.class;
  }

  @Override
  public String messageName() {
    return ShiftProto.class.getSimpleName();
  }

  @Override
  public String messageFullName() {
    return ShiftProto.class.getName();
  }

  @Override
  public boolean isInitialized(ShiftProto message) {
    return true;
  }

  @Override
  public void mergeFrom(Input input, ShiftProto message) throws IOException {
    for (int number = input.readFieldNumber(this); ; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.id = input.readInt64();
          break;
        case 2:
          message.serviceId = input.readInt64();
          break;
        case 3:
          message.name = input.readString();
          break;
        case 4:
          message.isActual = input.readBool();
          break;
        case 5:
          message.notify = input.readString();
          break;
        case 6:
          // Each occurrence of tag 6 adds one entry. Merging into a message that already has times
          // extends the list rather than replacing it.
          if (message.times == null) {
            message.times = new ArrayList<ShiftTimeProto>();
          }
          // Passing null makes the library build a fresh ShiftTimeProto for every element instead
          // of merging into an existing one.
          message.times.add(input.mergeObject(null, ShiftTimeProto.getSchema()));
          break;
        default:
          input.handleUnknownField(number, this);
      }
    }
  }


  @Override
  public void writeTo(Output output, ShiftProto message) throws IOException {
    if (message.id != null) {
      output.writeInt64(1, message.id, false);
    }

    if (message.serviceId != null) {
      output.writeInt64(2, message.serviceId, false);
    }

    if (message.name != null) {
      output.writeString(3, message.name, false);
    }

    if (message.isActual != null) {
      output.writeBool(4, message.isActual, false);
    }

    if (message.notify != null) {
      output.writeString(5, message.notify, false);
    }

    // Null entries are skipped, so after a round trip the list is shorter and later indices shift;
    // for example, [a, null, b] comes back as [a, b].
    if (message.times != null) {
      for (ShiftTimeProto times : message.times) {
        if (times != null) {
          // The repeated flag is true here because tag 6 appears once per entry.
          output.writeObject(6, times, ShiftTimeProto.getSchema(), true);
        }
      }
    }
  }

  @Override
  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "id";
      case 2:
        return "serviceId";
      case 3:
        return "name";
      case 4:
        return "isActual";
      case 5:
        return "notify";
      case 6:
        return "times";
      default:
        return null;
    }
  }

  @Override
  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Returns 0 for unknown names, the value mergeFrom treats as end of message; for example,
    // "times" gives 6.
    return number == null ? 0 : number.intValue();
  }
}
