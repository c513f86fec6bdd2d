/*
 * Holds a response with a required nested DriverProfileProto, an optional CarProfileProto and a
 * repeated list of RatingParamProto, and acts as its own protostuff schema through the shared
 * DEFAULT_INSTANCE. Nested messages are read and written through each nested type's getSchema, so
 * their encoding lives in those classes. isInitialized and writeTo both require driver, while car
 * and ratingParams may be absent. readExternal and writeExternal reuse mergeFrom and writeTo via
 * GraphIOUtil.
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
import java.util.ArrayList;
import java.util.List;

public final class GetProfileRsProto implements Externalizable, Message<GetProfileRsProto>, Schema<GetProfileRsProto>
{


  public static Schema<GetProfileRsProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetProfileRsProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Every getSchema, getDefaultInstance and cachedSchema call returns this one object, so setting
   * fields on it affects all of them.
   */
  static final GetProfileRsProto DEFAULT_INSTANCE = new GetProfileRsProto();

    
  private DriverProfileProto driver;
  private CarProfileProto car;
  private List<RatingParamProto> ratingParams;
  
  public GetProfileRsProto()
  {
    
  }
  
  /**
   * Sets only driver, the one field writeTo refuses to leave out.
   */
  public GetProfileRsProto(
      DriverProfileProto driver      )
  {
    this.driver = driver;
  }
  
  // driver

  public DriverProfileProto getDriver()
  {
    return driver;
  }

  public void setDriver(DriverProfileProto driver)
  {
    this.driver = driver;
  }

  // car

  public CarProfileProto getCar()
  {
    return car;
  }

  public void setCar(CarProfileProto car)
  {
    this.car = car;
  }

  // ratingParams
  
  public List<RatingParamProto> getRatingParamsList()
  {
    return ratingParams;
  }

  /**
   * Keeps the caller's list reference, so later changes to that list show up in this message.
   */
  public void setRatingParamsList(List<RatingParamProto> ratingParams)
  {
    this.ratingParams = ratingParams;
  }

  public RatingParamProto getRatingParams(int index)
  {
    // Returns null for any index while the list is null; otherwise List.get throws on an index
    // outside the list.
    return ratingParams == null ? null : ratingParams.get(index);
  }

  public int getRatingParamsCount()
  {
    return ratingParams == null ? 0 : ratingParams.size();
  }

  public void addRatingParams(RatingParamProto ratingParams)
  {
    if(this.ratingParams == null)
      this.ratingParams = new ArrayList<RatingParamProto>();
    this.ratingParams.add(ratingParams);
    
  }

  // java serialization

  public void readExternal(ObjectInput in) throws IOException
  {
    // Merges into this object: driver and car merge into any nested objects already present, and
    // rating params are appended.
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<GetProfileRsProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetProfileRsProto newMessage()
  {
    return new GetProfileRsProto();
  }

  public Class<GetProfileRsProto> typeClass()
  {
    return GetProfileRsProto.class;
  }

  public String messageName()
  {
    return GetProfileRsProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetProfileRsProto.class.getName();
  }

  public boolean isInitialized(GetProfileRsProto message)
  {
    return message.driver != null;
  }

  public void mergeFrom(Input input, GetProfileRsProto message) throws IOException
  {
    while(true)
    {
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          // Passing the current driver makes repeated field-1 occurrences merge into one object
          // instead of replacing it, so a later occurrence's fields are laid over the earlier
          // ones.
          message.driver = input.mergeObject(message.driver, DriverProfileProto.getSchema());
          break;

        case 2:
          message.car = input.mergeObject(message.car, CarProfileProto.getSchema());
          break;

        case 3:
          if(message.ratingParams == null)
            message.ratingParams = new ArrayList<RatingParamProto>();
          // Unlike driver and car, each rating param starts from null, so every field-3 occurrence
          // adds a new list entry.
          message.ratingParams.add(input.mergeObject(null, RatingParamProto.getSchema()));
          break;  
        default:
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetProfileRsProto message) throws IOException
  {
    // Checked first, so a message without driver fails before anything is written, even if car and
    // ratingParams are set.
    if(message.driver == null)
      throw new UninitializedMessageException(message);
    output.writeObject(1, message.driver, DriverProfileProto.getSchema(), false);


    // An absent car writes no field 2 and reads back as null.
    if(message.car != null)
      output.writeObject(2, message.car, CarProfileProto.getSchema(), false);


    if(message.ratingParams != null)
    {
      for(RatingParamProto ratingParams : message.ratingParams)
      {
        // Null entries are dropped, so [r, null, s] round-trips as [r, s].
        if(ratingParams != null)
          output.writeObject(3, ratingParams, RatingParamProto.getSchema(), true);
      }
    }

  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "driver";
      case 2: return "car";
      case 3: return "ratingParams";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Maps "driver", "car" and "ratingParams" to 1 to 3 and anything else to 0, which mergeFrom
    // treats as end of message.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("driver", 1);
    __fieldMap.put("car", 2);
    __fieldMap.put("ratingParams", 3);
  }
  
}
