/*
 * Push message carrying an optional int64 id in field 1, with the class acting as its own
 * protostuff schema through the shared DEFAULT_INSTANCE. mergeFrom and writeTo are the single read
 * and write paths and are also used by the Java serialization hooks. No field is required, so
 * isInitialized reports true.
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
 * Body of the tt.taxi.driver.AlarmCancelPush push.
 * id is the id of the cancelled alarm.
 */
public final class AlarmCancelPushProto implements Externalizable, Message<AlarmCancelPushProto>, Schema<AlarmCancelPushProto>
{

    public static Schema<AlarmCancelPushProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static AlarmCancelPushProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by getSchema, getDefaultInstance and cachedSchema, so a setId call on it would be
     * seen by every caller of getDefaultInstance.
     */
    static final AlarmCancelPushProto DEFAULT_INSTANCE = new AlarmCancelPushProto();

    private Long id;

    public AlarmCancelPushProto()
    {

    }

    // getters and setters

    // id

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so an id already set survives when the stream has no field 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AlarmCancelPushProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public AlarmCancelPushProto newMessage()
    {
        return new AlarmCancelPushProto();
    }

    public Class<AlarmCancelPushProto> typeClass()
    {
        return AlarmCancelPushProto.class;
    }

    public String messageName()
    {
        return AlarmCancelPushProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AlarmCancelPushProto.class.getName();
    }

    public boolean isInitialized(AlarmCancelPushProto message)
    {
        return true;
    }

    public void mergeFrom(Input input, AlarmCancelPushProto message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Read as int64, so the full long range round-trips; a second tag 1 replaces
                    // the first.
                    message.id = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, AlarmCancelPushProto message) throws IOException
    {
        // A null id writes nothing, which a reader sees as a missing id rather than 0.
        if(message.id != null)
            output.writeInt64(1, message.id, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // "id" maps to 1; any other name maps to 0, the same value readFieldNumber uses to mark
        // the end of a message.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("id", 1);
    }

}
