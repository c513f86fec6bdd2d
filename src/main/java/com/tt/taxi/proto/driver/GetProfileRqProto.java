/*
 * Holds a request with one optional 32-bit integer field named empty, under number 1, and is its
 * own protostuff schema through the shared DEFAULT_INSTANCE. mergeFrom fills the passed message
 * until field number 0, and writeTo emits field 1 only when empty is set. Java serialization goes
 * through both methods via GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class GetProfileRqProto implements Externalizable, Message<GetProfileRqProto>, Schema<GetProfileRqProto>
{


  public static Schema<GetProfileRqProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetProfileRqProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * This single instance is handed out as both schema and default, so setting empty on it would be
   * seen by every caller.
   */
  static final GetProfileRqProto DEFAULT_INSTANCE = new GetProfileRqProto();

    
  private Integer empty;
  
  public GetProfileRqProto()
  {
    
  }
  
  // empty

  public Integer getEmpty()
  {
    return empty;
  }

  public void setEmpty(Integer empty)
  {
    this.empty = empty;
  }

  // java serialization

  public void readExternal(ObjectInput in) throws IOException
  {
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<GetProfileRqProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetProfileRqProto newMessage()
  {
    return new GetProfileRqProto();
  }

  public Class<GetProfileRqProto> typeClass()
  {
    return GetProfileRqProto.class;
  }

  public String messageName()
  {
    return GetProfileRqProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetProfileRqProto.class.getName();
  }

  public boolean isInitialized(GetProfileRqProto message)
  {
    // No field is required, so a message with empty left null is valid.
    return true;
  }

  public void mergeFrom(Input input, GetProfileRqProto message) throws IOException
  {
    while(true)
    {
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          // A later occurrence of field 1 overwrites the earlier value.
          message.empty = input.readInt32();
          break;
        default:
          // Unknown field numbers are handed to the input's handler, and the loop continues.
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetProfileRqProto message) throws IOException
  {
    // A null value writes nothing, so after a round trip getEmpty returns null, not 0.
    if(message.empty != null)
      output.writeInt32(1, message.empty, false);
  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "empty";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Any name other than "empty" gives 0, the number mergeFrom takes as end of message.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("empty", 1);
  }
  
}
