package org.jboss.aerogear.android;

import java.util.Arrays;

public final class Utils {

    private Utils() {
    }

    /**
     * Combines the hash codes of the given objects; null entries are allowed.
     */
    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
