/*
 * Wraps a driver photo as the single required nested message in field 1, acting as its own
 * protostuff Schema. readExternal and writeExternal hand this object to GraphIOUtil, which calls
 * mergeFrom and writeTo; those delegate the photo's own fields to the schema returned by
 * DriverPhotoProto.getSchema(). A request without a photo fails isInitialized and cannot be
 * written.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.driver.desc.DriverPhotoProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class SendPhotoRqProto implements Externalizable, Message<SendPhotoRqProto>, Schema<SendPhotoRqProto> {
  static final SendPhotoRqProto DEFAULT_INSTANCE = new SendPhotoRqProto();

  public static Schema<SendPhotoRqProto> getSchema() {
    return DEFAULT_INSTANCE;
  }

  public static SendPhotoRqProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public SendPhotoRqProto() {}

  public SendPhotoRqProto(DriverPhotoProto photo) {
    this.photo = photo;
  }

  private DriverPhotoProto photo;

  public DriverPhotoProto getPhoto() {
    return photo;
  }

  public void setPhoto(DriverPhotoProto v) {
    this.photo = v;
  }

  public void readExternal(ObjectInput input) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(input, this, this);
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    GraphIOUtil.writeDelimitedTo(output, this, this);
  }

  public Schema<SendPhotoRqProto> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  public SendPhotoRqProto newMessage() {
    return new SendPhotoRqProto();
  }

  public Class<SendPhotoRqProto> typeClass() {
    return SendPhotoRqProto.class;
  }

  public String messageName() {
    return SendPhotoRqProto.class.getSimpleName();
  }

  public String messageFullName() {
    return SendPhotoRqProto.class.getName();
  }

  public boolean isInitialized(SendPhotoRqProto message) {
    // This check looks only at whether a photo object is present.
    return message.photo != null;
  }

  public void mergeFrom(Input input, SendPhotoRqProto message) throws IOException {
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
        case 0:
          return;
        case 1:
          // Passes the current photo so that a repeated field 1 merges into it; when it is null
          // the library creates one from the nested schema.
          message.photo = input.mergeObject(message.photo, DriverPhotoProto.getSchema());
          break;
        default:
          // Unknown numbers go to the input's unknown-field handling and the loop continues.
          input.handleUnknownField(number, this);
          break;
      }
    }
  }

  public void writeTo(Output output, SendPhotoRqProto message) throws IOException {
    // Throws before writing when no photo is set.
    if (message.photo == null)
      throw new UninitializedMessageException(message);
    // Writes the photo as a nested message with the DriverPhotoProto schema, the same one
    // mergeFrom reads it with.
    output.writeObject(1, message.photo, DriverPhotoProto.getSchema(), false);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "photo";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    // Any name but "photo" gives 0.
    return number == null ? 0 : number.intValue();
  }

  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static {
    __fieldMap.put("photo", 1);
  }

}
