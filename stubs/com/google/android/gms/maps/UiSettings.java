// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (not served):
// the plain map view draws no compass, zoom controls or my-location button, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
