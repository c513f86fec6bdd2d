package org.jboss.aerogear.android;

import java.io.Serializable;

/**
 * Result of an asynchronous call: exactly one of the two methods is called.
 */
public interface Callback<T> extends Serializable {

    void onSuccess(T data);

    void onFailure(Exception e);
}
