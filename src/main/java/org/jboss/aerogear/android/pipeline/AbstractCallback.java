/*
 * Base callback whose hash code is computed once at construction from the given key objects, so
 * callbacks built with equal keys hash alike.
 */
package org.jboss.aerogear.android.pipeline;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.Utils;

public abstract class AbstractCallback<T> implements Callback<T> {
    
    private static final long serialVersionUID = 2336090029150712942L;
    final int hashcode;
    
    public AbstractCallback(final Object... key) {
        hashcode = Utils.hashCode(key);
    }

    @Override
    public int hashCode() {
        return hashcode;
    }

}
