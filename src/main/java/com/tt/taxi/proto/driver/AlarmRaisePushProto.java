/*
 * Push message wrapping one AlarmProto in field 1, serialized by protostuff with the class as its
 * own schema through the shared DEFAULT_INSTANCE. Reading and writing hand the nested part to
 * AlarmProto's schema. So AlarmProto's required fields decide whether a non-null data can be
 * written, while this class's isInitialized returns true.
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

/**
 * Body of the tt.taxi.driver.AlarmRaisePush push.
 */
public final class AlarmRaisePushProto implements Externalizable, Message<AlarmRaisePushProto>, Schema<AlarmRaisePushProto>
{

    public static Schema<AlarmRaisePushProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AlarmRaisePushProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema and default message; data on it is null.
     */
    static final AlarmRaisePushProto DEFAULT_INSTANCE = new AlarmRaisePushProto();

    private AlarmProto data;

    public AlarmRaisePushProto()
    {

    }

    // getters and setters

    // data

    public AlarmProto getData()
    {
        return data;
    }

    public void setData(AlarmProto data)
    {
        this.data = data;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object; if data is already set, the incoming alarm is merged into it
        // field by field.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AlarmRaisePushProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AlarmRaisePushProto newMessage()
    {
        return new AlarmRaisePushProto();
    }

    public Class<AlarmRaisePushProto> typeClass()
    {
        return AlarmRaisePushProto.class;
    }

    public String messageName()
    {
        return AlarmRaisePushProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AlarmRaisePushProto.class.getName();
    }

    public boolean isInitialized(AlarmRaisePushProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, AlarmRaisePushProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Passes the current data so a repeated tag 1 merges into one AlarmProto; when
                    // data is null the nested schema creates a new one.
                    message.data = input.mergeObject(message.data, AlarmProto.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AlarmRaisePushProto message) throws IOException
    {
        // A null data writes nothing; a non-null one lacking driverId or beginDate makes
        // AlarmProto's writeTo throw UninitializedMessageException.
        if(message.data != null)
            output.writeObject(1, message.data, AlarmProto.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // "data" gives 1; any other name gives 0, which no field uses.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("data", 1);
    }

}
