/*
 * Hashes strings with a named MessageDigest and renders the digest as lowercase hex. The sha256
 * and md5 helpers return null instead of throwing when the algorithm is unavailable.
 */
package ru.tt.taxionline.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String sha256(String source) {
        String result = null;
        try {
            result = hash(source, "SHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5(String source) {
        String result = null;
        try {
            result = hash(source, "MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String hash(String source, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] bytes = null;
        try {
            // Text is encoded as UTF-8, so the same string gives the same digest on any device.
            bytes = source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // this should not happen cause UTF-8 is supported
            return null;
        }
        md.update(bytes);
        String result = bytesToHexString(md.digest(), "");
        // Each digest is also written to logcat at debug level.
        Log.d("hash code", String.format("result=%s", result));
        return result;
    }

    public static String bytesToHexString( byte[] bytes, String separator )
    {
        StringBuffer sb = new StringBuffer();
        for( int i=0 ; i<bytes.length ; i++ )
        {
            // Masking with 0xFF maps a negative byte into 0..255, and single digits get a leading
            // zero: -1 gives "ff" and 10 gives "0a". The separator follows every byte, the last
            // one included: {1, 2} with ":" gives "01:02:".
            String s = Integer.toHexString( bytes[i]&0xFF );
            if( s.length() == 1 )
                sb.append( '0' );
            sb.append( s );
            sb.append( separator );
        }
        return sb.toString();
    }
}
