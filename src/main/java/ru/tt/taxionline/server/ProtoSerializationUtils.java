/*
 * Writes a protostuff message to bytes, or merges bytes into one, in one of three formats: JSON
 * with field names, JSON with numeric field tags, or length-delimited protobuf. Serialize builds a
 * new stream and returns null on I/O failure. Deserialize fills a message the caller created and
 * drops I/O errors, leaving that message partly filled or not filled at all.
 */
package ru.tt.taxionline.server;

import com.dyuproject.protostuff.JsonIOUtil;
import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.ProtobufIOUtil;
import com.dyuproject.protostuff.Schema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProtoSerializationUtils {

	public enum Serializator {
		PROTOSTUFF_JSON,
		PROTOSTUFF_NUMERIC_JSON,
		PROTOSTUFF_NATIVE
	}
	
	@SuppressWarnings("unchecked")
	public static <T> ByteArrayOutputStream Serialize(Serializator serializator, T message, Schema<T> schema) {    
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// A 2048-byte scratch buffer for protostuff, reset in finally whether writing succeeds or
		// not.
		final LinkedBuffer buffer = LinkedBuffer.allocate(2048);
		try {
            switch (serializator){
                case PROTOSTUFF_JSON:
                {
                    JsonIOUtil.writeTo(outStream, message, schema, false, buffer);
                    break;
                }
                case PROTOSTUFF_NUMERIC_JSON:
                {
                    JsonIOUtil.writeTo(outStream, message, schema, true, buffer);
                    break;
                }
                case PROTOSTUFF_NATIVE:
                {
                    // Prefixes the message with its length, so mergeDelimitedFrom in Deserialize
                    // can read exactly one message back.
                    ProtobufIOUtil.writeDelimitedTo(outStream, message, schema, buffer);
                    break;
                }
                default:
                    return null;
            }
	
		} catch (IOException e) {
			
			// Callers get null instead of an exception, so they must check the result.
			return null;
		}
		finally {
			if(buffer != null) buffer.clear();
			
		}
		
		
		return  outStream;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> void Deserialize(Serializator serializator, T message, Schema<T> schema, ByteArrayInputStream inStream)
	{
        try {
            switch (serializator) {
                case PROTOSTUFF_JSON: {
                    // Fields found in the stream are merged into the given message.
                    JsonIOUtil.mergeFrom(inStream, message, schema, false);
                    break;
                }
                case PROTOSTUFF_NUMERIC_JSON: {
                    JsonIOUtil.mergeFrom(inStream, message, schema, true);
                    break;
                }
                case PROTOSTUFF_NATIVE: {
                    ProtobufIOUtil.mergeDelimitedFrom(inStream, message, schema);
                    break;
                }
            }
        }catch (IOException e){

        }


    }

	
}
