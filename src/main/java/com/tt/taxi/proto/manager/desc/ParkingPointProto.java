/*
 * Holds a parking point record (two 64-bit numbers, two strings and a nested polygon) and
 * serializes it with protostuff. The class acts as its own Schema, so one shared DEFAULT_INSTANCE
 * serves every schema call. writeTo emits each non-null field under tag numbers 1 to 5, and
 * mergeFrom reads them back by the same numbers, so the numbers in writeTo, mergeFrom,
 * getFieldName and __fieldMap must stay in step. Java serialization goes through readExternal and
 * writeExternal, which wrap the same schema in a length-delimited graph stream. The schema methods
 * read and write only their message argument, never the fields of the object they are called on.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class ParkingPointProto implements Externalizable, Message<ParkingPointProto>, Schema<ParkingPointProto>{
    
    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema. It doubles as
     * the schema object, so its own fields play no part when it serializes other messages.
     */
    static final ParkingPointProto DEFAULT_INSTANCE = new ParkingPointProto();
    /**
     * Name-to-number lookup used by getFieldNumber; it must mirror the switch in getFieldName.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static { 
        __fieldMap.put("id", 1);
        __fieldMap.put("serviceId", 2);
        __fieldMap.put("name", 3);
        __fieldMap.put("note", 4);
        __fieldMap.put("border", 5);
    }
    
    private Long id;
    private Long serviceId;
    private String name;
    private String note;
    private GeoPolygonProto border;

    /**
     * Externalizable requires this public no-argument constructor, and newMessage also uses it.
     * Every field starts null, which means absent.
     */
    public ParkingPointProto(){ 

    } 

    public static Schema<ParkingPointProto> getSchema(){
        return DEFAULT_INSTANCE;
    }

    public static ParkingPointProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

     
    public Long getId(){
        return id;
    }
    
    public void setId(Long value){
        this.id = value;
    }
     
    public Long getServiceId(){
        return serviceId;
    }
    
    public void setServiceId(Long value){
        this.serviceId = value;
    }
     
    public String getName(){
        return name;
    }
    
    public void setName(String value){
        this.name = value;
    }
     
    public String getNote(){
        return note;
    }
    
    public void setNote(String value){
        this.note = value;
    }
     
    public GeoPolygonProto getBorder(){
        return border;
    }
    
    public void setBorder(GeoPolygonProto value){
        this.border = value;
    }
    
    
    @Override
    public void readExternal(ObjectInput _in) throws IOException {
        // Reads a length prefix and merges the following fields into this instance, so values not
        // present in the stream keep whatever this object already held.
        GraphIOUtil.mergeDelimitedFrom(_in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput _out) throws IOException {
        GraphIOUtil.writeDelimitedTo(_out, this, this);
    }

    @Override
    public Schema<ParkingPointProto> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ParkingPointProto newMessage() {
        return new ParkingPointProto();
    }

    @Override
    public Class<ParkingPointProto> typeClass() {
        return ParkingPointProto.class;
    }

    @Override
    public String messageName() {
        return ParkingPointProto.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return ParkingPointProto.class.getName();
    }

    @Override
    public boolean isInitialized(ParkingPointProto message) {
        // No field is mandatory, so a message with every field null still counts as complete.
        return true;
    }

    @Override
    public void mergeFrom(Input input, ParkingPointProto message) throws IOException{
        // readFieldNumber yields 0 once the message ends, and that is the only exit from this
        // loop. A repeated tag simply overwrites the earlier value.
        for (int number = input.readFieldNumber(this);;number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.serviceId = input.readInt64();
                    break;
                case 3:
                    message.name = input.readString();
                    break;
                case 4:
                    message.note = input.readString();
                    break;
                case 5:
                    // Passing the current border lets the library merge into the existing polygon
                    // instead of replacing it. When border is null, a new one is built from the
                    // polygon schema.
                    message.border = input.mergeObject(message.border, GeoPolygonProto.getSchema());
                    break;
                default:
                    // Tags other than 1 to 5 are passed to the input to deal with, so data written
                    // with extra fields can still be read.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    @Override
    public void writeTo(Output output, ParkingPointProto message) throws IOException {
        // Null fields are left out of the output entirely, so a reader sees them as absent and
        // keeps its own value.
        if(message.id != null)
            output.writeInt64(1, message.id, false);
        if(message.serviceId != null)
            output.writeInt64(2, message.serviceId, false);
        if(message.name != null)
            output.writeString(3, message.name, false);
        if(message.note != null)
            output.writeString(4, message.note, false);
        if(message.border != null)
            output.writeObject(5, message.border, GeoPolygonProto.getSchema(), false);
    }

    @Override
    public String getFieldName(int number) {
        switch(number) {
            case 1: return "id";
            case 2: return "serviceId";
            case 3: return "name";
            case 4: return "note";
            case 5: return "border";
            default: return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same number mergeFrom treats as end of message. For example,
        // "note" gives 4 and "color" gives 0.
        return number == null ? 0 : number.intValue();
    }

}
