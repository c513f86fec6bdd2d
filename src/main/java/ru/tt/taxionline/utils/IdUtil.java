/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package ru.tt.taxionline.utils;

import java.util.UUID;

public class IdUtil {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
