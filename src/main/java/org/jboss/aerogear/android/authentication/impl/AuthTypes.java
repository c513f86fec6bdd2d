/*
 * Defines three authentication kinds, each carrying a name string identical to its constant name,
 * and maps any AuthType back to the matching constant by comparing names.
 */
package org.jboss.aerogear.android.authentication.impl;

import org.jboss.aerogear.android.authentication.AuthType;

public enum AuthTypes implements AuthType {
    AG_SECURITY("AG_SECURITY"),
    HTTP_BASIC("HTTP_BASIC"),
    HTTP_DIGEST("HTTP_DIGEST");

    private final String typeDescription;

    AuthTypes(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    @Override
    public String getName() {
        return typeDescription;
    }

    /**
     * Linear scan over the constants comparing getName() strings, so a foreign AuthType named
     * "HTTP_BASIC" resolves to HTTP_BASIC; returns null when nothing matches.
     */
    public static AuthTypes valueOf(AuthType authType) {
        AuthTypes[] values = AuthTypes.values();
        for (AuthTypes value : values) {
            if (value.getName().equals(authType.getName())) {
                return value;
            }
        }

        return null;
    }
}
