/*
 * Reads a whole file into a byte array. It returns null, after printing the stack trace, when the
 * file cannot be opened or read, and it closes the stream in every case.
 */
package ru.tt.taxionline.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class FileUtils {
    public static byte[] getBytesFromFile(String fileName) {
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            bytes = IOUtils.toByteArray(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IOUtils.closeQuietly(fis);
        }
        return bytes;
    }
}
