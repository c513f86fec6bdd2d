/*
 * Holds a response with a list of OrderProto entries, a required success flag and an optional
 * isOnlineOnly flag, and acts as its own protostuff schema. getSchema and cachedSchema hand out
 * the shared DEFAULT_INSTANCE, so protostuff runs mergeFrom and writeTo through it, while
 * newMessage supplies fresh objects to fill. Java serialization uses the same schema through
 * GraphIOUtil in readExternal and writeExternal. Field numbers 1 to 3 must match across mergeFrom,
 * writeTo, getFieldName and __fieldMap.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class GetOrdersOnParkingPointRsProto implements Externalizable, Message<GetOrdersOnParkingPointRsProto>, Schema<GetOrdersOnParkingPointRsProto>
{


  public static Schema<GetOrdersOnParkingPointRsProto> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public static GetOrdersOnParkingPointRsProto getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Every caller of getSchema, getDefaultInstance and cachedSchema gets this one object, so
   * setting fields on it changes what all of them see.
   */
  static final GetOrdersOnParkingPointRsProto DEFAULT_INSTANCE = new GetOrdersOnParkingPointRsProto();

    
  private List<OrderProto> orders;
  private Boolean success;
  private Boolean isOnlineOnly;
  
  public GetOrdersOnParkingPointRsProto()
  {
    
  }
  
  /**
   * Takes only success because it is the one field isInitialized requires; orders and isOnlineOnly
   * stay null until set.
   */
  public GetOrdersOnParkingPointRsProto(
      Boolean success      )
  {
    this.success = success;
  }
  
  // orders
  
  public List<OrderProto> getOrdersList()
  {
    return orders;
  }

  /**
   * Stores the given list itself, so later edits the caller makes to that list also show in this
   * message and in what writeTo emits.
   */
  public void setOrdersList(List<OrderProto> orders)
  {
    this.orders = orders;
  }

  public OrderProto getOrders(int index)
  {
    // A null list yields null for any index; once a list exists, an index outside its range throws
    // from List.get.
    return orders == null ? null : orders.get(index);
  }

  public int getOrdersCount()
  {
    return orders == null ? 0 : orders.size();
  }

  public void addOrders(OrderProto orders)
  {
    // The list is created lazily, so getOrdersList returns null until the first add.
    if(this.orders == null)
      this.orders = new ArrayList<OrderProto>();
    this.orders.add(orders);
    
  }

  // success

  public Boolean getSuccess()
  {
    return success;
  }

  public void setSuccess(Boolean success)
  {
    this.success = success;
  }

  // isOnlineOnly

  public Boolean getIsOnlineOnly()
  {
    return isOnlineOnly;
  }

  public void setIsOnlineOnly(Boolean isOnlineOnly)
  {
    this.isOnlineOnly = isOnlineOnly;
  }

  // java serialization

  public void readExternal(ObjectInput in) throws IOException
  {
    // Reads a length-delimited message and merges it into this object, so any orders already held
    // stay and the decoded ones are added after them.
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<GetOrdersOnParkingPointRsProto> cachedSchema()
  {
    return DEFAULT_INSTANCE;
  }

  public GetOrdersOnParkingPointRsProto newMessage()
  {
    return new GetOrdersOnParkingPointRsProto();
  }

  public Class<GetOrdersOnParkingPointRsProto> typeClass()
  {
    return GetOrdersOnParkingPointRsProto.class;
  }

  public String messageName()
  {
    return GetOrdersOnParkingPointRsProto.class.getSimpleName();
  }

  public String messageFullName()
  {
    return GetOrdersOnParkingPointRsProto.class.getName();
  }

  public boolean isInitialized(GetOrdersOnParkingPointRsProto message)
  {
    // Only success is required; an empty orders list and a missing isOnlineOnly still count as
    // initialized.
    return message.success != null;
  }

  public void mergeFrom(Input input, GetOrdersOnParkingPointRsProto message) throws IOException
  {
    while(true)
    {
      // Field number 0 marks the end of the message, which is why the loop returns on it.
      int number = input.readFieldNumber(this);
      switch(number)
      {
        case 0:
          return;
        case 1:
          if(message.orders == null)
            message.orders = new ArrayList<OrderProto>();
          // Each field-1 occurrence decodes into a new object and is appended, so merging twice
          // accumulates orders instead of replacing them.
          message.orders.add(input.mergeObject(null, OrderProto.getSchema()));
          break;  
        case 2:
          message.success = input.readBool();
          break;
        case 3:
          message.isOnlineOnly = input.readBool();
          break;
        default:
          // Unrecognized field numbers go to the input's handler and the loop keeps reading.
          input.handleUnknownField(number, this);
      }   
    }
  }


  public void writeTo(Output output, GetOrdersOnParkingPointRsProto message) throws IOException
  {
    if(message.orders != null)
    {
      for(OrderProto orders : message.orders)
      {
        // Null entries are skipped, so a list of [a, null, b] is written as two orders and reads
        // back as [a, b].
        if(orders != null)
          output.writeObject(1, orders, OrderProto.getSchema(), true);
      }
    }


    // The null check must come before writeBool, because unboxing a null success would throw
    // NullPointerException instead of the library's exception.
    if(message.success == null)
      throw new UninitializedMessageException(message);
    output.writeBool(2, message.success, false);

    if(message.isOnlineOnly != null)
      output.writeBool(3, message.isOnlineOnly, false);
  }

  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "orders";
      case 2: return "success";
      case 3: return "isOnlineOnly";
      default: return null;
    }
  }

  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // An unknown name maps to 0, the same value mergeFrom treats as end of message; for example
    // "success" gives 2 and "foo" gives 0.
    return number == null ? 0 : number.intValue();
  }

  private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
  static
  {
    __fieldMap.put("orders", 1);
    __fieldMap.put("success", 2);
    __fieldMap.put("isOnlineOnly", 3);
  }
  
}
