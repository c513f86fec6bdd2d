/*
 * Holds a message record: a required text (tag 1), a required confirmation flag (2), a repeated
 * list of receiver ids (3), and an optional sender id, message id and three int64 date values
 * (tags 4 to 8). It is its own protostuff schema and is nested inside SendRqProto under that
 * class's tag 1. mergeFrom appends each tag-3 value to the receivers list, so reading adds to any
 * receivers already present, while single fields are overwritten. writeTo throws
 * UninitializedMessageException when a required field is missing and skips the optional fields
 * that are null.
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
import java.util.ArrayList;
import java.util.List;

public final class MessageDescProto implements Externalizable, Message<com.tt.core.proto.messages.desc.MessageDescProto>, Schema<com.tt.core.proto.messages.desc.MessageDescProto>{

    /**
     * Shared instance used as the schema by getSchema, cachedSchema and SendRqProto. Its schema
     * methods act on the message argument, not on this object.
     */
    static final com.tt.core.proto.messages.desc.MessageDescProto DEFAULT_INSTANCE = new com.tt.core.proto.messages.desc.MessageDescProto();

    private String message;
    private Boolean confirmation;
    /**
     * Stays null until the first receiver arrives through mergeFrom, addReceivers or
     * setReceiversList. getReceivers and getReceiversCount treat null as empty.
     */
    private List<Long> receivers;
    private Long senderID;
    private Long messageID;
    private Long dateSend;
    private Long dateReceived;
    private Long dateReaded;

    /**
     * Name-to-tag lookup for getFieldNumber; it must agree with getFieldName and the tags used in
     * mergeFrom and writeTo.
     */
    private static final java.util.HashMap<java.lang.String, java.lang.Integer> __fieldMap = new java.util.HashMap<>();
    static {
        __fieldMap.put("message", 1);
        __fieldMap.put("confirmation", 2);
        __fieldMap.put("receivers", 3);
        __fieldMap.put("senderID", 4);
        __fieldMap.put("messageID", 5);
        __fieldMap.put("dateSend", 6);
        __fieldMap.put("dateReceived", 7);
        __fieldMap.put("dateReaded", 8);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in,this,this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out,this,this);
    }

    @Override
    public Schema<MessageDescProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageDescProto newMessage() {
        return new MessageDescProto();
    }

    @Override
    public Class<MessageDescProto> typeClass() {
        return MessageDescProto.class;
    }

    @Override
    public String messageName() {
        return MessageDescProto.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return MessageDescProto.class.getName();
    }

    @Override
    public boolean isInitialized(MessageDescProto message) {
        // Only the text and confirmation are required; receivers, ids and dates may all be absent.
        return message.message != null && message.confirmation != null;
    }

    @Override
    public void mergeFrom(Input input, MessageDescProto message) throws IOException {
        // Loops until tag 0 returns. Single fields take the last value read for their tag.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.message = input.readString();
                    break;
                case 2:
                    message.confirmation = input.readBool();
                    break;
                case 3:
                    // Each tag-3 entry is one receiver, appended in stream order to a lazily
                    // created list. For example, an instance already holding [5] that reads tag-3
                    // values 7 and 9 ends with [5, 7, 9], not [7, 9].
                    if(message.receivers == null)
                        message.receivers = new ArrayList<>();
                    message.receivers.add(input.readInt64());
                    break;
                case 4:
                    message.senderID = input.readInt64();
                    break;
                case 5:
                    message.messageID = input.readInt64();
                    break;
                case 6:
                    message.dateSend = input.readInt64();
                    break;
                case 7:
                    message.dateReceived = input.readInt64();
                    break;
                case 8:
                    message.dateReaded = input.readInt64();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    @Override
    public void writeTo(Output output, MessageDescProto message) throws IOException {
        // The text is checked and written before confirmation is checked. A message with text but
        // no confirmation therefore has tag 1 in the output when the exception is thrown.
        if(message.message == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.message, false);

        if(message.confirmation == null)
            throw new UninitializedMessageException(message);
        output.writeBool(2, message.confirmation, false);

        // Each non-null receiver is written as its own tag-3 entry with the repeated flag set, and
        // nulls are skipped. A list of [3, null, 4] is written as two entries and read back as [3,
        // 4].
        if(message.receivers != null) {
            for (Long receivers : message.receivers) {
                if (receivers != null)
                    output.writeInt64(3, receivers, true);
            }
        }

        // Optional fields are written only when set, in tag order 4 to 8, each flagged as not
        // repeated.
        if(message.senderID != null)
            output.writeInt64(4, message.senderID, false);

        if(message.messageID != null)
            output.writeInt64(5, message.messageID, false);

        if(message.dateSend != null)
            output.writeInt64(6, message.dateSend, false);

        if (message.dateReceived != null)
            output.writeInt64(7, message.dateReceived, false);

        if (message.dateReaded != null)
            output.writeInt64(8, message.dateReaded, false);
    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "message";
            case 2:
                return "confirmation";
            case 3:
                return "receivers";
            case 4:
                return "senderID";
            case 5:
                return "messageID";
            case 6:
                return "dateSend";
            case 7:
                return "dateReceived";
            case 8:
                return "dateReaded";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, which no field uses.
        return number == null ? 0 : number.intValue();
    }

    public static Schema<MessageDescProto> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static MessageDescProto getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public MessageDescProto(){

    }

    /**
     * Fills only the two required fields; the list and the optional longs stay null until set.
     */
    public MessageDescProto(String message, Boolean confirmation) {
        this.message = message;
        this.confirmation = confirmation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(Boolean confirmation) {
        this.confirmation = confirmation;
    }

    /**
     * Returns the stored list itself, not a copy, or null when no receiver has been added. Changes
     * made through the returned list change this message.
     */
    public List<Long> getReceiversList() {
        return receivers;
    }

    /**
     * Keeps the given list, and later addReceivers or mergeFrom calls append to it, so the list
     * must support add. Null resets the message to having no receivers.
     */
    public void setReceiversList(List<Long> receivers) {
        this.receivers = receivers;
    }

    /**
     * Returns null for any index while the list is null. Otherwise it delegates to List.get, which
     * throws for an index outside 0 to size minus 1.
     */
    public Long getReceivers(int index) {
        return receivers == null ? null : receivers.get(index);
    }

    /**
     * Returns 0 for a null list, so callers can loop up to this count without a null check.
     */
    public int getReceiversCount() {
        return receivers == null ? 0 : receivers.size();
    }

    /**
     * Creates the list on first use. A null argument is stored, but writeTo skips it, so it does
     * not survive a round trip.
     */
    public void addReceivers(Long receivers) {
        if(this.receivers == null)
            this.receivers = new ArrayList<>();
        this.receivers.add(receivers);
    }

    public Long getSenderID() {
        return senderID;
    }

    public void setSenderID(Long senderID) {
        this.senderID = senderID;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public Long getDateSend() {
        return dateSend;
    }

    public void setDateSend(Long dateSend) {
        this.dateSend = dateSend;
    }

    public Long getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(Long dateReceived) {
        this.dateReceived = dateReceived;
    }

    public Long getDateReaded() {
        return dateReaded;
    }

    public void setDateReaded(Long dateReaded) {
        this.dateReaded = dateReaded;
    }
}
