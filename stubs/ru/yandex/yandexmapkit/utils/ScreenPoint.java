// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.utils.ScreenPoint (not served): a point on the
// map view, in pixels from its top left corner.
package ru.yandex.yandexmapkit.utils;

public class ScreenPoint {
    private final float x;
    private final float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
