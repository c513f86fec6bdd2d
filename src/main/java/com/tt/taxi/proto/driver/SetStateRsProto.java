/*
 * Holds one required enum field, the driver state, and acts as its own protostuff schema, so one
 * class both stores the value and reads and writes it. getSchema and cachedSchema return the
 * shared DEFAULT_INSTANCE as the schema. readExternal and writeExternal pass this object as both
 * message and schema. The schema methods act only on the message passed in. Writing fails unless
 * state is set, and reading merges field 1 into an existing object while skipping any other field
 * number.
 */
package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Response of tt.taxi.driver.SetState.
 * state is the state the server set, which the app applies.
 */
public final class SetStateRsProto implements Externalizable, Message<SetStateRsProto>, Schema<SetStateRsProto>
{

    public static Schema<SetStateRsProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SetStateRsProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during class initialization, before the static block further down fills __fieldMap,
     * so the no-arg constructor must not use __fieldMap.
     */
    static final SetStateRsProto DEFAULT_INSTANCE = new SetStateRsProto();

    private DriverInfoProto.State state;

    public SetStateRsProto()
    {

    }

    public SetStateRsProto(
        DriverInfoProto.State state
    )
    {
        this.state = state;
    }

    // getters and setters

    // state

    public DriverInfoProto.State getState()
    {
        return state;
    }

    public void setState(DriverInfoProto.State state)
    {
        this.state = state;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message and merges it into this object; a stream without field
        // 1 leaves state as it was.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Goes through writeTo, so this throws UninitializedMessageException when state is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SetStateRsProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SetStateRsProto newMessage()
    {
        return new SetStateRsProto();
    }

    public Class<SetStateRsProto> typeClass()
    {
        return SetStateRsProto.class;
    }

    public String messageName()
    {
        return SetStateRsProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SetStateRsProto.class.getName();
    }

    public boolean isInitialized(SetStateRsProto message)
    {
        // False only when state is unset, which is the same case in which writeTo throws.
        return
            message.state != null;
    }

    public void mergeFrom(Input input, SetStateRsProto message) throws IOException
    {
        // readFieldNumber gives the number of the next field and 0 once the message ends, which is
        // why case 0 returns.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The wire holds the enum's number, and valueOf maps it back to a State; if
                    // field 1 appears twice, the last value read wins.
                    message.state = DriverInfoProto.State.valueOf(input.readEnum());
                    break;
                default:
                    // Any other number is handed to the input to skip, so a message with extra
                    // fields still yields its state.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, SetStateRsProto message) throws IOException
    {
        // Checked before anything is written, so a failing call emits no field.
        if(message.state == null)
            throw new UninitializedMessageException(message);
        // Writes the enum's number field under tag 1, and false marks the field as not repeated.
        output.writeEnum(1, message.state.number, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "state";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, which no field uses: "state" maps to 1, and "status" maps to 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("state", 1);
    }

}
