// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.OverlayIRender (not served): the
// overlays' default render; it draws the item's drawable centred on the item's screen point, raised
// by its offset, and its balloon above it while the balloon is open.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class OverlayIRender implements IRender {
    @Override
    public void draw(Canvas canvas, OverlayItem item) {
        Drawable drawable = item.drawable;
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            int left = (int) item.screenPoint.getX() - w / 2;
            int top = (int) item.screenPoint.getY() - h / 2 - item.offsetY;
            item.bounds.set(left, top, left + w, top + h);
            drawable.setBounds(item.bounds);
            drawable.draw(canvas);
        } else {
            item.bounds.setEmpty();
        }
        if (item.balloonShown) {
            item.balloon.draw(canvas, item.screenPoint.getX(), item.bounds.isEmpty() ? item.screenPoint.getY() : item.bounds.top);
        }
    }
}
