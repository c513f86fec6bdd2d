// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not served):
// names a marker icon; the map view loads the drawable from the resource when it draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
