/*
 * A HashMap from each key to a list of values: myPut appends to the key's list, creating it on
 * first use, and removeAll drops the key with its whole list.
 */
package org.jboss.aerogear.android.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @param <T>  key object
 * @param <T2> value object
 */
public class MySimpleMultiMap<T, T2> extends HashMap<T, List<T2>> {

    public void myPut(final T key, final T2 value) {

        if (!this.containsKey(key)) {
            // The first value for a key goes into a fresh list seeded in an initializer block;
            // later values are appended in the else branch.
            this.put(key, new ArrayList<T2>() {{
                add(value);
            }});
        } else {
            List<T2> cur = this.get(key);
            cur.add(value);
        }
    }

    public void removeAll(T key) {
        this.remove(key);
    }
}
