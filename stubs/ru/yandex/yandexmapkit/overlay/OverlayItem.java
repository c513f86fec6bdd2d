// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.OverlayItem (not served): a point of an
// overlay with its drawable, vertical offset, priority (higher is drawn later, on top) and balloon.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class OverlayItem {
    private GeoPoint geoPoint;
    final Drawable drawable;
    int offsetY;
    byte priority;
    BalloonItem balloon;
    boolean balloonShown;
    /** Where the item is on screen at the current drawing, and where its drawable went. */
    ScreenPoint screenPoint;
    final Rect bounds = new Rect();

    public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
        this.geoPoint = geoPoint;
        this.drawable = drawable;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public void setBalloonItem(BalloonItem balloon) {
        this.balloon = balloon;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }
}
