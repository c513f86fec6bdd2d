/*
 * Holds two optional strings, email and phone, and serves as its own protostuff schema that reads
 * and writes them as fields 1 and 2. Neither field is required: isInitialized is always true, and
 * writeTo emits only the non-null fields, so a fresh object serializes to an empty message.
 * Reading merges into an existing object, so a field absent from the input keeps whatever value it
 * had. getSchema and cachedSchema hand out the shared DEFAULT_INSTANCE, while the Java
 * serialization methods use the object itself.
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
 * Request of tt.taxi.driver.UpdateProfile.
 */
public final class UpdateProfileRqProto implements Externalizable, Message<UpdateProfileRqProto>, Schema<UpdateProfileRqProto>
{

    public static Schema<UpdateProfileRqProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UpdateProfileRqProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Used by getSchema and cachedSchema as the schema object; the schema methods read and write
     * the message argument, not this instance's fields.
     */
    static final UpdateProfileRqProto DEFAULT_INSTANCE = new UpdateProfileRqProto();

    private String email;
    private String phone;

    public UpdateProfileRqProto()
    {

    }

    // getters and setters

    // email

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    // phone

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Uses merge semantics: fields that are already set and missing from the stream stay as
        // they are.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UpdateProfileRqProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UpdateProfileRqProto newMessage()
    {
        return new UpdateProfileRqProto();
    }

    public Class<UpdateProfileRqProto> typeClass()
    {
        return UpdateProfileRqProto.class;
    }

    public String messageName()
    {
        return UpdateProfileRqProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UpdateProfileRqProto.class.getName();
    }

    public boolean isInitialized(UpdateProfileRqProto message)
    {
        // Always true because neither field is required, so writeTo never throws over a missing
        // value.
        return true;
    }

    public void mergeFrom(Input input, UpdateProfileRqProto message) throws IOException
    {
        // Loops until readFieldNumber returns 0 at the end of the message, and fields may arrive
        // in any order.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.email = input.readString();
                    break;
                case 2:
                    message.phone = input.readString();
                    break;
                default:
                    // Unknown field numbers are skipped by the input, so later known fields are
                    // still read.
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, UpdateProfileRqProto message) throws IOException
    {
        // A null field is left out of the output entirely, and a reader then sees it as absent and
        // leaves it null.
        if(message.email != null)
            output.writeString(1, message.email, false);

        if(message.phone != null)
            output.writeString(2, message.phone, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "email";
            case 2: return "phone";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name other than "email" or "phone"; 0 is also the end marker in
        // mergeFrom and never a field number.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("email", 1);
        __fieldMap.put("phone", 2);
    }

}
