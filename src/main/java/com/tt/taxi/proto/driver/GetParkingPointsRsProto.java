/*
 * Holds a response listing ParkingPointProto entries under field 1 and acts as its own protostuff
 * schema through the shared DEFAULT_INSTANCE. The points list is created lazily by addPoints or
 * mergeFrom and stays null otherwise, so readers should use getPointsCount, which maps null to 0.
 * mergeFrom appends each decoded point to the passed message, and writeTo emits every non-null
 * point as a repeated field. readExternal and writeExternal delegate to both through GraphIOUtil.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.driver.desc.ParkingPointProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetParkingPointsRsProto implements Externalizable, Message<GetParkingPointsRsProto>, Schema<GetParkingPointsRsProto>
{


  public static Schema<GetParkingPointsRsProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetParkingPointsRsProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * getSchema, getDefaultInstance and cachedSchema all return this object, so points added to it
   * would appear for every user of those methods.
   */
  static final GetParkingPointsRsProto DEFAULT_INSTANCE = new GetParkingPointsRsProto();

    
  private List<ParkingPointProto> points;
  
  public GetParkingPointsRsProto()
  {
    
  }
  
  // points
  
  public List<ParkingPointProto> getPointsList()
  {
    return points;
  }

  /**
   * Keeps the caller's list reference, so changes made to that list afterwards also change this
   * message.
   */
  public void setPointsList(List<ParkingPointProto> points)
  {
    this.points = points;
  }

  public ParkingPointProto getPoints(int index)
  {
    // Returns null for any index while the list is null; otherwise List.get throws on an index
    // outside 0 to size minus 1.
    return points == null ? null : points.get(index);
  }

  public int getPointsCount()
  {
    return points == null ? 0 : points.size();
  }

  public void addPoints(ParkingPointProto points)
  {
    if(this.points == null)
      this.points = new ArrayList<ParkingPointProto>();
    this.points.add(points);
    
  }

  // java serialization

  public void readExternal(ObjectInput in) throws IOException
  {
    // Merges rather than replaces: points already held stay, and the decoded ones are appended
    // after them.
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<GetParkingPointsRsProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetParkingPointsRsProto newMessage()
  {
    return new GetParkingPointsRsProto();
  }

  public Class<GetParkingPointsRsProto> typeClass()
  {
    return GetParkingPointsRsProto.class;
  }

  public String messageName()
  {
    return GetParkingPointsRsProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetParkingPointsRsProto.class.getName();
  }

  public boolean isInitialized(GetParkingPointsRsProto message)
  {
    // No field is required, so a message with no points is valid and writes no fields.
    return true;
  }

  public void mergeFrom(Input input, GetParkingPointsRsProto message) throws IOException
  {
    while(true)
    {
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          if(message.points == null)
            message.points = new ArrayList<ParkingPointProto>();
          // mergeObject is given null, so each field-1 occurrence becomes a new point; three
          // occurrences give a list of three.
          message.points.add(input.mergeObject(null, ParkingPointProto.getSchema()));
          break;  
        default:
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetParkingPointsRsProto message) throws IOException
  {
    if(message.points != null)
    {
      for(ParkingPointProto points : message.points)
      {
        // Null elements are skipped, so a list of [p, null] is written and read back as one point.
        if(points != null)
          output.writeObject(1, points, ParkingPointProto.getSchema(), true);
      }
    }

  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "points";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Only "points" maps to 1; any other name gives 0, the end-of-message number in mergeFrom.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("points", 1);
  }
  
}
