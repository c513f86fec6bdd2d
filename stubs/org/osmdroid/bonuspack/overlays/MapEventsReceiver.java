// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MapEventsReceiver (not served):
// told by a MapEventsOverlay where on the map a tap or long press was.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

public interface MapEventsReceiver {
    boolean singleTapConfirmedHelper(GeoPoint point);

    boolean longPressHelper(GeoPoint point);
}
