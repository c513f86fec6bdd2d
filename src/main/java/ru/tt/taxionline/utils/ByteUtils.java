package ru.tt.taxionline.utils;

import java.nio.charset.Charset;

/**
 * Byte arrays as text, for logs.
 */
public class ByteUtils {

	public static String bytesToHex(byte[] bytes) {
		return HashUtils.bytesToHexString(bytes, "");
	}

	/**
	 * Each byte becomes the char with the same code (0-255).
	 */
	public static String bytesToRawString(byte[] bytes) {
		return new String(bytes, Charset.forName("ISO-8859-1"));
	}
}
