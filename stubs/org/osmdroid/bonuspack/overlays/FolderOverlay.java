// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.FolderOverlay (not served): an osmdroid
// overlay grouping other overlays; it draws them in order and offers them touches, topmost first
// (through osmdroid's own OverlayManager, without tiles).
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;

public class FolderOverlay extends Overlay {
    private final OverlayManager items = new OverlayManager(null);

    public FolderOverlay(Context context) {
        super(context);
    }

    public boolean add(Overlay item) {
        return items.add(item);
    }

    public List<Overlay> getItems() {
        return items;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // the manager draws all shadows, then all items; a folder is drawn once, without shadow
        if (!shadow) {
            items.onDraw(canvas, mapView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return items.onSingleTapConfirmed(e, mapView);
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return items.onLongPress(e, mapView);
    }
}
