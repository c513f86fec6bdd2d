// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.Overlay (not served): a layer of the
// map with its items, drawn lowest item priority first, each through the overlay's IRender. The map
// view offers it taps and long presses; by default a tap on an item with a balloon opens or closes it.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

public class Overlay {
    private static final Comparator<OverlayItem> BY_PRIORITY = new Comparator<OverlayItem>() {
        @Override
        public int compare(OverlayItem a, OverlayItem b) {
            return a.priority - b.priority;
        }
    };

    private final MapController mapController;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private IRender render = new OverlayIRender();
    private byte priority;

    public Overlay(MapController mapController) {
        this.mapController = mapController;
    }

    public MapController getMapController() {
        return mapController;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public byte getPriority() {
        return priority;
    }

    public void addOverlayItem(OverlayItem item) {
        items.add(item);
        mapController.notifyRepaint();
    }

    public void removeOverlayItem(OverlayItem item) {
        items.remove(item);
        mapController.notifyRepaint();
    }

    public void clearOverlayItems() {
        items.clear();
        mapController.notifyRepaint();
    }

    public List<OverlayItem> getOverlayItems() {
        return items;
    }

    public void setIRender(IRender render) {
        this.render = render;
    }

    public void draw(Canvas canvas) {
        List<OverlayItem> sorted = new ArrayList<OverlayItem>(items);
        Collections.sort(sorted, BY_PRIORITY);
        for (OverlayItem item : sorted) {
            item.screenPoint = mapController.getScreenPoint(item.getGeoPoint());
            render.draw(canvas, item);
        }
    }

    public boolean onSingleTapUp(float x, float y) {
        OverlayItem hit = null;
        for (OverlayItem item : items) {
            if (item.balloon != null && item.bounds.contains((int) x, (int) y)) {
                hit = item;
            }
        }
        if (hit == null) {
            return false;
        }
        hit.balloonShown = !hit.balloonShown;
        mapController.notifyRepaint();
        return true;
    }

    public boolean onLongPress(float x, float y) {
        return false;
    }
}
