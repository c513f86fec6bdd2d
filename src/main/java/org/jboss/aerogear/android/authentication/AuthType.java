package org.jboss.aerogear.android.authentication;

/**
 * Names a kind of authentication; AuthTypes matches kinds by this name.
 */
public interface AuthType {

    String getName();
}
