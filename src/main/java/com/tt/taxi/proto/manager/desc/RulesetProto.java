/*
 * Carries an id plus eleven numeric settings and serializes them through protostuff, with the
 * class serving as its own Schema through DEFAULT_INSTANCE. The settings are 32-bit integers
 * except maxDistance, which is a double. Every field is optional: writeTo emits only non-null
 * fields, and mergeFrom assigns only the tags it meets. An absent field therefore stays null on a
 * fresh object, or keeps its prior value when merging into an existing one. Tag numbers 1 to 12
 * must match across writeTo, mergeFrom, getFieldName and __fieldMap, and each tag's write type
 * must match its read in mergeFrom.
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
import java.util.HashMap;

public final class RulesetProto implements Externalizable, Message<RulesetProto>, Schema<RulesetProto> {

  /**
   * Shared instance handed out by getSchema, getDefaultInstance and cachedSchema. Schema methods
   * act on their message argument, so its own fields do not affect other messages.
   */
  static final RulesetProto DEFAULT_INSTANCE = new RulesetProto();
  /**
   * Maps each field name to its tag; for example, "maxRejects" maps to 8.
   */
  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

  static {
    __fieldMap.put("id", 1);
    __fieldMap.put("autoRejectTime", 2);
    __fieldMap.put("advanceOrdersSilentTime", 3);
    __fieldMap.put("maxDistance", 4);
    __fieldMap.put("postponeDelay", 5);
    __fieldMap.put("maxDistribTime", 6);
    __fieldMap.put("maxParkingDistance", 7);
    __fieldMap.put("maxRejects", 8);
    __fieldMap.put("algorithm", 9);
    __fieldMap.put("triesUntilAlgorithmChange", 10);
    __fieldMap.put("advanceOrdersDistribTime", 11);
    __fieldMap.put("advanceOrdersConfirmTime", 12);
  }

  private Long id;
  private Integer autoRejectTime;
  private Integer advanceOrdersSilentTime;
  /**
   * The only floating-point setting. It travels as a double on tag 4, while the other settings
   * travel as 32-bit integers.
   */
  private Double maxDistance;
  private Integer postponeDelay;
  private Integer maxDistribTime;
  private Integer maxParkingDistance;
  private Integer maxRejects;
  private Integer algorithm;
  private Integer triesUntilAlgorithmChange;
  private Integer advanceOrdersDistribTime;
  private Integer advanceOrdersConfirmTime;

  /**
   * No-argument constructor needed by Externalizable and used by newMessage; it leaves every
   * setting null.
   */
  public RulesetProto() {

  }

  public static Schema<RulesetProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static RulesetProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long value) {
    this.id = value;
  }

  public Integer getAutoRejectTime() {
    return autoRejectTime;
  }

  public void setAutoRejectTime(Integer value) {
    this.autoRejectTime = value;
  }

  public Integer getAdvanceOrdersSilentTime() {
    return advanceOrdersSilentTime;
  }

  public void setAdvanceOrdersSilentTime(Integer value) {
    this.advanceOrdersSilentTime = value;
  }

  public Double getMaxDistance() {
    return maxDistance;
  }

  public void setMaxDistance(Double value) {
    this.maxDistance = value;
  }

  public Integer getPostponeDelay() {
    return postponeDelay;
  }

  public void setPostponeDelay(Integer value) {
    this.postponeDelay = value;
  }

  public Integer getMaxDistribTime() {
    return maxDistribTime;
  }

  public void setMaxDistribTime(Integer value) {
    this.maxDistribTime = value;
  }

  public Integer getMaxParkingDistance() {
    return maxParkingDistance;
  }

  public void setMaxParkingDistance(Integer value) {
    this.maxParkingDistance = value;
  }

  public Integer getMaxRejects() {
    return maxRejects;
  }

  public void setMaxRejects(Integer value) {
    this.maxRejects = value;
  }

  public Integer getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(Integer value) {
    this.algorithm = value;
  }

  public Integer getTriesUntilAlgorithmChange() {
    return triesUntilAlgorithmChange;
  }

  public void setTriesUntilAlgorithmChange(Integer value) {
    this.triesUntilAlgorithmChange = value;
  }

  public Integer getAdvanceOrdersDistribTime() {
    return advanceOrdersDistribTime;
  }

  public void setAdvanceOrdersDistribTime(Integer value) {
    this.advanceOrdersDistribTime = value;
  }

  public Integer getAdvanceOrdersConfirmTime() {
    return advanceOrdersConfirmTime;
  }

  public void setAdvanceOrdersConfirmTime(Integer value) {
    this.advanceOrdersConfirmTime = value;
  }


  @Override
  public void readExternal(ObjectInput _in) throws IOException {
    // Reads one length-delimited message from the stream and merges it into this object, so
    // settings missing from the stream keep their current values.
    GraphIOUtil.mergeDelimitedFrom(_in, this, this);
  }

  @Override
  public void writeExternal(ObjectOutput _out) throws IOException {
    // Writes this object's non-null settings as one length-prefixed message using the graph-aware
    // writer.
    GraphIOUtil.writeDelimitedTo(_out, this, this);
  }

  @Override
  public Schema<RulesetProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public RulesetProto newMessage() {
    return new RulesetProto();
  }

  @Override
  public Class<RulesetProto> typeClass() {
    return RulesetProto.class;
  }

  @Override
  public String messageName() {
    return RulesetProto.class.getSimpleName();
  }

  @Override
  public String messageFullName() {
    return RulesetProto.class.getName();
  }

  @Override
  public boolean isInitialized(RulesetProto message) {
    // No setting is required, so an instance with all fields null is valid to write and produces a
    // message with no fields.
    return true;
  }

  @Override
  public void mergeFrom(Input input, RulesetProto message) throws IOException {
    // Runs until readFieldNumber returns 0, which marks the end of the message. If a tag appears
    // twice, the later value wins.
    for (int number = input.readFieldNumber(this); ; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          message.id = input.readInt64();
          break;
        case 2:
          message.autoRejectTime = input.readInt32();
          break;
        case 3:
          message.advanceOrdersSilentTime = input.readInt32();
          break;
        case 4:
          // Tag 4 is the one read as a double, matching writeDouble in writeTo. Changing the type
          // on only one side would make the two disagree about the bytes on the wire.
          message.maxDistance = input.readDouble();
          break;
        case 5:
          message.postponeDelay = input.readInt32();
          break;
        case 6:
          message.maxDistribTime = input.readInt32();
          break;
        case 7:
          message.maxParkingDistance = input.readInt32();
          break;
        case 8:
          message.maxRejects = input.readInt32();
          break;
        case 9:
          message.algorithm = input.readInt32();
          break;
        case 10:
          message.triesUntilAlgorithmChange = input.readInt32();
          break;
        case 11:
          message.advanceOrdersDistribTime = input.readInt32();
          break;
        case 12:
          message.advanceOrdersConfirmTime = input.readInt32();
          break;
        default:
          // Unrecognised tags go to the input's unknown-field handling, so a stream carrying more
          // settings than these can still be read.
          input.handleUnknownField(number, this);
      }
    }
  }

  @Override
  public void writeTo(Output output, RulesetProto message) throws IOException {
    // Each setting is written only when non-null, so null means "not sent" and a reader merging
    // this message keeps its own value for it.
    if (message.id != null) {
      output.writeInt64(1, message.id, false);
    }

    if (message.autoRejectTime != null) {
      output.writeInt32(2, message.autoRejectTime, false);
    }

    if (message.advanceOrdersSilentTime != null) {
      output.writeInt32(3, message.advanceOrdersSilentTime, false);
    }

    if (message.maxDistance != null) {
      output.writeDouble(4, message.maxDistance, false);
    }

    if (message.postponeDelay != null) {
      output.writeInt32(5, message.postponeDelay, false);
    }

    if (message.maxDistribTime != null) {
      output.writeInt32(6, message.maxDistribTime, false);
    }

    if (message.maxParkingDistance != null) {
      output.writeInt32(7, message.maxParkingDistance, false);
    }

    if (message.maxRejects != null) {
      output.writeInt32(8, message.maxRejects, false);
    }

    if (message.algorithm != null) {
      output.writeInt32(9, message.algorithm, false);
    }

    if (message.triesUntilAlgorithmChange != null) {
      output.writeInt32(10, message.triesUntilAlgorithmChange, false);
    }

    if (message.advanceOrdersDistribTime != null) {
      output.writeInt32(11, message.advanceOrdersDistribTime, false);
    }

    if (message.advanceOrdersConfirmTime != null) {
      output.writeInt32(12, message.advanceOrdersConfirmTime, false);
    }
  }

  @Override
  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "id";
      case 2:
        return "autoRejectTime";
      case 3:
        return "advanceOrdersSilentTime";
      case 4:
        return "maxDistance";
      case 5:
        return "postponeDelay";
      case 6:
        return "maxDistribTime";
      case 7:
        return "maxParkingDistance";
      case 8:
        return "maxRejects";
      case 9:
        return "algorithm";
      case 10:
        return "triesUntilAlgorithmChange";
      case 11:
        return "advanceOrdersDistribTime";
      case 12:
        return "advanceOrdersConfirmTime";
      default:
        // Numbers outside 1 to 12 have no field and give null.
        return null;
    }
  }

  @Override
  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Falls back to 0 for unknown names, the value mergeFrom treats as end of message; for
    // example, "algorithm" gives 9.
    return number == null ? 0 : number.intValue();
  }
}
