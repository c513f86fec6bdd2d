// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not served):
// a change of the camera (new target, new zoom or a zoom step) that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition camera) {
        float newZoom = (zoom != null ? zoom : camera.zoom) + zoomBy;
        return new CameraPosition(target != null ? target : camera.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
