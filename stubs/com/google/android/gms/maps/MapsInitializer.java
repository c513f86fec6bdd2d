// Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer (not served):
// the plain map needs no set-up (icons are loaded from resources when drawn).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
