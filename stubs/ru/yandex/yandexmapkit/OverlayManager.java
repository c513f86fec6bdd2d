// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.OverlayManager (not served): keeps the map's
// overlays and its own location layer; draws them lowest priority first (the location layer on top)
// and offers taps and long presses to them highest priority first, until one takes it.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

public class OverlayManager {
    private static final Comparator<Overlay> BY_PRIORITY = new Comparator<Overlay>() {
        @Override
        public int compare(Overlay a, Overlay b) {
            return a.getPriority() - b.getPriority();
        }
    };

    private final MapController mapController;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MyLocationOverlay myLocation;

    OverlayManager(MapController mapController, Context context) {
        this.mapController = mapController;
        myLocation = new MyLocationOverlay(mapController, context);
    }

    public MyLocationOverlay getMyLocation() {
        return myLocation;
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        mapController.notifyRepaint();
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    private List<Overlay> byPriority() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, BY_PRIORITY);
        sorted.add(myLocation);
        return sorted;
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : byPriority()) {
            overlay.draw(canvas);
        }
    }

    boolean onSingleTapUp(float x, float y) {
        List<Overlay> sorted = byPriority();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (sorted.get(i).onSingleTapUp(x, y)) {
                return true;
            }
        }
        return false;
    }

    boolean onLongPress(float x, float y) {
        List<Overlay> sorted = byPriority();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (sorted.get(i).onLongPress(x, y)) {
                return true;
            }
        }
        return false;
    }
}
