// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MapEventsOverlay (not served): an
// invisible osmdroid overlay that hands taps and long presses, as map points, to its receiver.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MapEventsOverlay extends Overlay {
    private final MapEventsReceiver receiver;

    public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
        super(context);
        this.receiver = receiver;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return receiver.singleTapConfirmedHelper(toPoint(e, mapView));
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return receiver.longPressHelper(toPoint(e, mapView));
    }

    private static GeoPoint toPoint(MotionEvent e, MapView mapView) {
        return (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
    }
}
