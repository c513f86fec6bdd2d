// Stand-in for osmbonuspack's org.osmdroid.bonuspack.routing.Road (not served): a route a
// RoadManager found; mStatus 0 means OK, mRouteHigh holds the route's points in full detail.
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class Road {
    public int mStatus;
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<GeoPoint>();

    public Road() {
    }
}
