/*
 * Describes a contact with four required fields, id (tag 1), groupID (2), name (3) and isOnline
 * (4), and acts as its own protostuff schema. mergeFrom fills whichever of these tags appear,
 * merging into the given instance, while isInitialized and writeTo insist that all four are set.
 * Java serialization uses writeExternal and readExternal, which route through GraphIOUtil back
 * into writeTo and mergeFrom with this instance as both message and schema.
 */
package com.tt.core.proto.messages.desc;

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

public final class ContactDescProto implements Externalizable, Message<com.tt.core.proto.messages.desc.ContactDescProto>, Schema<com.tt.core.proto.messages.desc.ContactDescProto>{

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema. The schema
     * methods act on the message argument, so this one object serves every contact.
     */
    static final com.tt.core.proto.messages.desc.ContactDescProto DEFAULT_INSTANCE = new com.tt.core.proto.messages.desc.ContactDescProto();

    private java.lang.Long id;
    private java.lang.Long groupID;
    private java.lang.String name;
    private java.lang.Boolean isOnline;

    /**
     * Name-to-tag lookup used by getFieldNumber. It must match the tags in getFieldName, mergeFrom
     * and writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<>();
    static {
        __fieldMap.put("id", 1);
        __fieldMap.put("groupID", 2);
        __fieldMap.put("name", 3);
        __fieldMap.put("isOnline", 4);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Merges a length-delimited message into this instance; tags missing from the stream leave
        // those fields unchanged.
        GraphIOUtil.mergeDelimitedFrom(in,this,this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out,this,this);
    }

    @Override
    public Schema<ContactDescProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ContactDescProto newMessage() {
        return new ContactDescProto();
    }

    @Override
    public Class<ContactDescProto> typeClass() {
        return ContactDescProto.class;
    }

    @Override
    public String messageName() {
        return ContactDescProto.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return ContactDescProto.class.getName();
    }

    @Override
    public boolean isInitialized(ContactDescProto message) {
        // All four fields must be non-null. For example, a contact built with the no-argument
        // constructor that has only had setName called reports false.
        return message.id != null && message.groupID != null && message.name != null && message.isOnline != null;
    }

    @Override
    public void mergeFrom(Input input, ContactDescProto message) throws IOException {
        // Reads tags until 0, which returns at once. A tag that appears twice overwrites the
        // earlier value, so the last one read wins.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.groupID = input.readInt64();
                    break;
                case 3:
                    message.name = input.readString();
                    break;
                case 4:
                    message.isOnline = input.readBool();
                    break;
                default:
                    // Unknown tags are skipped through the input, so extra fields do not stop the
                    // read.
                    input.handleUnknownField(number, this);
            }
        }
    }

    @Override
    public void writeTo(Output output, ContactDescProto message) throws IOException {
        // Each field is checked just before it is written. If id is set and groupID is null, tag 1
        // is already in the output when the exception is thrown.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.id, false);

        if(message.groupID == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(2, message.groupID, false);

        if(message.name == null)
            throw new UninitializedMessageException(message);
        output.writeString(3, message.name, false);

        if(message.isOnline == null)
            throw new UninitializedMessageException(message);
        output.writeBool(4, message.isOnline, false);
    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "id";
            case 2:
                return "groupID";
            case 3:
                return "name";
            case 4:
                return "isOnline";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for an unknown name; 0 is the end-of-message marker and never a field tag.
        return number == null ? 0 : number.intValue();
    }

    public static Schema<ContactDescProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static ContactDescProto getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public ContactDescProto(){

    }

    /**
     * Sets all four required fields at once. Any null argument leaves the contact unwritable until
     * the matching setter fills it.
     */
    public ContactDescProto(Long id, Long groupID, String name, Boolean isOnline) {
        this.id = id;
        this.groupID = groupID;
        this.name = name;
        this.isOnline = isOnline;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupID() {
        return groupID;
    }

    public void setGroupID(Long groupID) {
        this.groupID = groupID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }
}
