// Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline (not served):
// a line through points on the plain map, drawn as straight segments between their projections.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    /** What the map does when a polyline goes. */
    public interface Host {
        void onPolylineRemoved(Polyline polyline);
    }

    private final Host host;
    public final List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(Host host, PolylineOptions options) {
        this.host = host;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }

    public void remove() {
        host.onPolylineRemoved(this);
    }
}
