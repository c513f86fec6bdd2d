// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.balloon.BalloonItem (not served): the
// text shown above an overlay item when it is tapped.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem {
    private final float density;
    private CharSequence text = "";

    /** The balloon stands above its item, wherever the item is drawn, so the point is not kept. */
    public BalloonItem(Context context, GeoPoint geoPoint) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setText(CharSequence text) {
        this.text = text != null ? text : "";
    }

    /** Draws the text in a white box whose bottom middle is at (x, bottom). */
    public void draw(Canvas canvas, float x, float bottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        String line = text.toString();
        float pad = 4 * density, width = paint.measureText(line), left = x - width / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left - pad, bottom - paint.getFontSpacing() - 2 * pad, left + width + pad, bottom, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(line, left, bottom - pad - paint.descent(), paint);
    }
}
