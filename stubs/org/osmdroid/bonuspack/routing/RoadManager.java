// Stand-in for osmbonuspack's org.osmdroid.bonuspack.routing.RoadManager (not served): the base of
// route services (the app's MyOSRMRoadManager) and the maker of a route's map overlay.
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.GeoPoint;

public abstract class RoadManager {
    public RoadManager() {
    }

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    public static Polyline buildRoadOverlay(Road road, Context context) {
        Polyline polyline = new Polyline(context);
        polyline.setPoints(road.mRouteHigh);
        return polyline;
    }
}
