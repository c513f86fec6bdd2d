/*
 * Holds a request with two optional 64-bit values, beginDate under field 1 and endDate under field
 * 2, and is its own protostuff schema through the shared DEFAULT_INSTANCE. mergeFrom copies each
 * field it reads into the passed message until field number 0, and writeTo emits only the fields
 * that are set. readExternal and writeExternal route Java serialization through both via
 * GraphIOUtil. No relation between the two values is checked here, so an endDate below beginDate
 * passes through unchanged.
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

public final class GetShiftsRqProto implements Externalizable, Message<GetShiftsRqProto>, Schema<GetShiftsRqProto>
{


  public static Schema<GetShiftsRqProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetShiftsRqProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * getSchema, getDefaultInstance and cachedSchema all return this object, so setting either bound
   * on it changes what every caller shares.
   */
  static final GetShiftsRqProto DEFAULT_INSTANCE = new GetShiftsRqProto();

    
  private Long beginDate;
  private Long endDate;
  
  public GetShiftsRqProto()
  {
    
  }
  
  // beginDate

  public Long getBeginDate()
  {
    return beginDate;
  }

  /**
   * Either bound can be set alone; the other stays null and is not written.
   */
  public void setBeginDate(Long beginDate)
  {
    this.beginDate = beginDate;
  }

  // endDate

  public Long getEndDate()
  {
    return endDate;
  }

  public void setEndDate(Long endDate)
  {
    this.endDate = endDate;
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

  public Schema<GetShiftsRqProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetShiftsRqProto newMessage()
  {
    return new GetShiftsRqProto();
  }

  public Class<GetShiftsRqProto> typeClass()
  {
    return GetShiftsRqProto.class;
  }

  public String messageName()
  {
    return GetShiftsRqProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetShiftsRqProto.class.getName();
  }

  public boolean isInitialized(GetShiftsRqProto message)
  {
    // Neither field is required, so an empty request is valid and writeTo emits no fields for it.
    return true;
  }

  public void mergeFrom(Input input, GetShiftsRqProto message) throws IOException
  {
    while(true)
    {
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          // readInt64 returns a primitive that is boxed into the Long field, and a repeated field
          // 1 overwrites the earlier value.
          message.beginDate = input.readInt64();
          break;
        case 2:
          message.endDate = input.readInt64();
          break;
        default:
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetShiftsRqProto message) throws IOException
  {
    // The null checks guard the unboxing in writeInt64 and keep unset bounds out of the output, so
    // those bounds read back as null rather than 0.
    if(message.beginDate != null)
      output.writeInt64(1, message.beginDate, false);

    if(message.endDate != null)
      output.writeInt64(2, message.endDate, false);
  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "beginDate";
      case 2: return "endDate";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Only "beginDate" and "endDate" map to 1 and 2; other names give 0, the end marker in
    // mergeFrom.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("beginDate", 1);
    __fieldMap.put("endDate", 2);
  }
  
}
