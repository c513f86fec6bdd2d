// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory (not served).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
