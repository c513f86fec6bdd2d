// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException
// (not served): declared by MapsInitializer.initialize; the stand-in services never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;
}
