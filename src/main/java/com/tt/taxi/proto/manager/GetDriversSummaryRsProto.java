/*
 * Carries four optional int32 driver counts (total, online, on shift, and with done orders) as a
 * protostuff message that serves as its own schema. Each count is a boxed Integer, so null can
 * mean "not sent": writeTo skips null counts, and mergeFrom sets only the counts present on the
 * wire. No field is required, so isInitialized is always true and an empty instance serializes to
 * nothing. Field numbers 1 to 4 appear in the static map, in getFieldName, and in the switch and
 * write calls of mergeFrom and writeTo, and all of these must stay in step. Java serialization
 * delegates to GraphIOUtil with this object as message and schema.
 */
package com.tt.taxi.proto.manager;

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

/**
 * Proto
 */
@SuppressWarnings("restriction")
public final class GetDriversSummaryRsProto implements Externalizable, Message<GetDriversSummaryRsProto>, Schema<GetDriversSummaryRsProto>
{

    public static Schema<GetDriversSummaryRsProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static GetDriversSummaryRsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance returned both as schema and as default; setting counts on it changes what
     * getDefaultInstance hands to every caller.
     */
    static final GetDriversSummaryRsProto DEFAULT_INSTANCE = new GetDriversSummaryRsProto();

    /**
     * Lookup table behind getFieldNumber, built once in the static block and only read afterwards.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("driversTotal", Integer.valueOf(1));
        __fieldMap.put("driversOnline", Integer.valueOf(2));
        __fieldMap.put("driversOnShift", Integer.valueOf(3));
        __fieldMap.put("driversWithDoneOrders", Integer.valueOf(4));
    }

    
    /**
     * All four counts stay null until set or read. Zero and null are different: zero is written
     * and null is not.
     */
    private Integer driversTotal;
    private Integer driversOnline;
    private Integer driversOnShift;
    private Integer driversWithDoneOrders;
    
    public GetDriversSummaryRsProto()
    {
        
    }
    
    
    // getters and setters
    
    /**
     * DriversTotal
     *
     * <code>optional int32 driversTotal = 1;</code>
     */
    public Integer getDriversTotal()
    {
        return driversTotal;
    }
    
    /**
     * DriversTotal
     *
     * <code>optional int32 driversTotal = 1;</code>
     */
    public void setDriversTotal(Integer driversTotal)
    {
        this.driversTotal = driversTotal;
    }
    
    /**
     * DriversOnline
     *
     * <code>optional int32 driversOnline = 2;</code>
     */
    public Integer getDriversOnline()
    {
        return driversOnline;
    }
    
    /**
     * DriversOnline
     *
     * <code>optional int32 driversOnline = 2;</code>
     */
    public void setDriversOnline(Integer driversOnline)
    {
        this.driversOnline = driversOnline;
    }
    
    /**
     * DriversOnShift
     *
     * <code>optional int32 driversOnShift = 3;</code>
     */
    public Integer getDriversOnShift()
    {
        return driversOnShift;
    }
    
    /**
     * DriversOnShift
     *
     * <code>optional int32 driversOnShift = 3;</code>
     */
    public void setDriversOnShift(Integer driversOnShift)
    {
        this.driversOnShift = driversOnShift;
    }
    
    /**
     * DriversWithDoneOrders
     *
     * <code>optional int32 driversWithDoneOrders = 4;</code>
     */
    public Integer getDriversWithDoneOrders()
    {
        return driversWithDoneOrders;
    }
    
    /**
     * DriversWithDoneOrders
     *
     * <code>optional int32 driversWithDoneOrders = 4;</code>
     */
    public void setDriversWithDoneOrders(Integer driversWithDoneOrders)
    {
        this.driversWithDoneOrders = driversWithDoneOrders;
    }

    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited graph into this instance, merging with any counts already set.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method
    
    public Schema<GetDriversSummaryRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods
    
    public GetDriversSummaryRsProto newMessage()
    {
        return new GetDriversSummaryRsProto();
    }
    
    public Class<GetDriversSummaryRsProto> typeClass()
    {
        return GetDriversSummaryRsProto.class;
    }
    
    public String messageName()
    {
        return GetDriversSummaryRsProto.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return GetDriversSummaryRsProto.class.getName();
    }
    
    public boolean isInitialized(GetDriversSummaryRsProto message)
    {
        // No field is required, so the check always passes.
        return true;
    }

    public void mergeFrom(Input input, GetDriversSummaryRsProto message) throws IOException
    {
        // Field number 0 ends the message, and the method returns from inside the switch.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each count is assigned, not merged, so a duplicate field number leaves the
                    // last value read.
                    message.driversTotal = input.readInt32();
                    break;
                case 2:
                    message.driversOnline = input.readInt32();
                    break;
                case 3:
                    message.driversOnShift = input.readInt32();
                    break;
                case 4:
                    message.driversWithDoneOrders = input.readInt32();
                    break;
                
                default:
                    // Field numbers other than 1 to 4 are passed to the input instead of failing.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    public void writeTo(Output output, GetDriversSummaryRsProto message) throws IOException
    {
        // Counts are written in field order, each only when non-null; for example, driversTotal 12
        // and driversOnline 0 with the other two null produce fields 1 and 2 only.
        if(message.driversTotal != null)
            output.writeInt32(1, message.driversTotal, false);
        if(message.driversOnline != null)
            output.writeInt32(2, message.driversOnline, false);
        if(message.driversOnShift != null)
            output.writeInt32(3, message.driversOnShift, false);
        if(message.driversWithDoneOrders != null)
            output.writeInt32(4, message.driversWithDoneOrders, false);
    }

    
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "driversTotal";
            case 2: return "driversOnline";
            case 3: return "driversOnShift";
            case 4: return "driversWithDoneOrders";
            // Numbers outside 1 to 4 have no name, so this returns null.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        Integer number = __fieldMap.get(name);
        // Example: "driversOnShift" gives 3, and an unknown name gives 0.
        return number == null ? 0 : number.intValue();
    }
    
}
