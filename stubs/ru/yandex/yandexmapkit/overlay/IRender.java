// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.IRender (not served): draws one item of
// an overlay.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

public interface IRender {
    void draw(Canvas canvas, OverlayItem item);
}
