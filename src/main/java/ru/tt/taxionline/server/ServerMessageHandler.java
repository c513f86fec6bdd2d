/*
 * Turns a raw server text message into a response header and a typed body. splitServerMessage cuts
 * the text at a blank line. The static parseHeader overloads turn the header text into UTF-8 bytes
 * and fill an ApiHeaderRsProto using protostuff JSON. parseBody creates an instance of
 * responseClass by reflection and fills it through responseSchema with the handler's serializator.
 * responseClass and responseSchema must be set before parseBody is called.
 */
package ru.tt.taxionline.server;

import android.util.Pair;

import com.dyuproject.protostuff.Schema;
import com.solroNia.ApiHeaderRsProto;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

class ServerMessageHandler<TResponse> {

	public TResponse response = null;
	public Schema<TResponse> responseSchema = null;
	public Class<?> responseClass = null;
	
	public ProtoSerializationUtils.Serializator serializator = 
			ProtoSerializationUtils.Serializator.PROTOSTUFF_JSON;	
					
	/**
	 * The text is split at every blank line, but only the first two pieces are kept. Header, blank
	 * line, body, blank line, extra gives (header, body), and the extra is dropped. A text with no
	 * blank line, or ending in one, gives (header, null), because split discards trailing empty
	 * strings.
	 */
	public static Pair<String, String> splitServerMessage(String message) {
		String[] splitResult = message.split("\\n\\n");
		return new Pair<String, String>(
				splitResult[0],
				splitResult.length > 1 
					? splitResult[1] 
					: null);
	}	
	
	/**
	 * Returns null for a null header or when UTF-8 encoding fails. Otherwise it always parses as
	 * protostuff JSON, whatever serializator an instance holds.
	 */
	public static ApiHeaderRsProto parseHeader(String header) {		
		ByteArrayInputStream headerData = inputStreamFromString(header);		
		return headerData == null ? null 
				: parseHeader(headerData, ProtoSerializationUtils.Serializator.PROTOSTUFF_JSON);
	}
	
	public static ByteArrayInputStream inputStreamFromString(String from) {
		ByteArrayInputStream headerData = null;
		if (from != null) {			
			try {
				headerData = new ByteArrayInputStream(from.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return headerData;
	}
	
	public static ApiHeaderRsProto parseHeader(
			ByteArrayInputStream headerData, ProtoSerializationUtils.Serializator serializator) {

		// The assert only runs when assertions are enabled; otherwise a null stream is passed on
		// to Deserialize.
		assert headerData != null;	
		ApiHeaderRsProto header = new ApiHeaderRsProto();
		ProtoSerializationUtils.Deserialize(serializator, header, 
				ApiHeaderRsProto.getSchema(), headerData);
		return header;		
	}
	
	@SuppressWarnings("unchecked")
	protected TResponse parseBody(ByteArrayInputStream data) {									
		TResponse result = null;
		if (data == null) {
			return null;
		}
		
		// Needs an accessible no-argument constructor on responseClass. Either reflection failure
		// is printed and yields null instead of a thrown error.
		try {
			result = (TResponse) responseClass.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		}
		ProtoSerializationUtils.Deserialize(
				serializator, result, this.responseSchema, data);
		
		return result;
	}
}
