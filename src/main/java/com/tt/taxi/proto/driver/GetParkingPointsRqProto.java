/*
 * Holds a request with one optional boolean, getBorders, and serves as its own protostuff schema
 * through the shared DEFAULT_INSTANCE. mergeFrom reads field 1 into the passed message until the
 * input reports field 0. writeTo emits field 1 only when it is set. readExternal and writeExternal
 * route Java serialization through these two methods via GraphIOUtil.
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

public final class GetParkingPointsRqProto implements Externalizable, Message<GetParkingPointsRqProto>, Schema<GetParkingPointsRqProto>
{


  public static Schema<GetParkingPointsRqProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetParkingPointsRqProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * getSchema, getDefaultInstance and cachedSchema all return this object, so setting getBorders
   * on it would change what every caller of them shares.
   */
  static final GetParkingPointsRqProto DEFAULT_INSTANCE = new GetParkingPointsRqProto();

    
  private Boolean getBorders;
  
  public GetParkingPointsRqProto()
  {
    
  }
  
  // getBorders

  public Boolean getGetBorders()
  {
    return getBorders;
  }

  public void setGetBorders(Boolean getBorders)
  {
    this.getBorders = getBorders;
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

  public Schema<GetParkingPointsRqProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetParkingPointsRqProto newMessage()
  {
    return new GetParkingPointsRqProto();
  }

  public Class<GetParkingPointsRqProto> typeClass()
  {
    return GetParkingPointsRqProto.class;
  }

  public String messageName()
  {
    return GetParkingPointsRqProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetParkingPointsRqProto.class.getName();
  }

  public boolean isInitialized(GetParkingPointsRqProto message)
  {
    // No field is required, so a message with getBorders null passes and writes no fields.
    return true;
  }

  public void mergeFrom(Input input, GetParkingPointsRqProto message) throws IOException
  {
    while(true)
    {
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          // A repeated field 1 overwrites the earlier value, so the last one read wins.
          message.getBorders = input.readBool();
          break;
        default:
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetParkingPointsRqProto message) throws IOException
  {
    // A null getBorders leaves field 1 out entirely rather than writing false, so after reading
    // back the getter returns null, not false.
    if(message.getBorders != null)
      output.writeBool(1, message.getBorders, false);
  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "getBorders";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Names other than "getBorders" yield 0, which mergeFrom reads as end of message rather than
    // as a field.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("getBorders", 1);
  }
  
}
