// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not served):
// a point on the plain map, drawn as its icon (bottom centre on the point) or as a dot.
// A tap on it shows its title and snippet above it.
package com.google.android.gms.maps.model;

import android.graphics.RectF;

public final class Marker {
    /** What the map does when a marker changes or goes. */
    public interface Host {
        void onMarkerChanged();

        void onMarkerRemoved(Marker marker);
    }

    private final Host host;
    private LatLng position;
    public final String title;
    public final String snippet;
    public final BitmapDescriptor icon;
    /** Screen bounds of the last drawing, for taps. */
    public final RectF bounds = new RectF();

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged();
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }
}
