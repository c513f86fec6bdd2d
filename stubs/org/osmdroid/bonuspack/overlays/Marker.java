// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.Marker (not served): an osmdroid
// overlay drawing an icon at a map point (the anchor, as fractions of the icon, on the point);
// a tap on the icon opens or closes an info window with the title above it.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {
    private final MapView mapView;
    private float anchorU = 0.5f, anchorV = 0.5f;
    private Drawable icon;
    private String title;
    private GeoPoint position;
    private boolean infoWindowShown;
    /** Where the icon was last drawn, in the map's projected pixels. */
    private final Rect bounds = new Rect();

    public Marker(MapView mapView, ResourceProxy resourceProxy) {
        super(resourceProxy);
        this.mapView = mapView;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void closeInfoWindow() {
        infoWindowShown = false;
        mapView.invalidate();
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // With no icon set, this stub draws nothing, whereas osmbonuspack's Marker starts out with
        // a default marker icon.
        if (shadow || icon == null || position == null) {
            return;
        }
        Point p = mapView.getProjection().toPixels(position, new Point());
        int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
        int left = p.x - (int) (anchorU * w), top = p.y - (int) (anchorV * h);
        bounds.set(left, top, left + w, top + h);
        icon.setBounds(bounds);
        icon.draw(canvas);
        // The info window here is only the title painted above the icon, unlike osmbonuspack,
        // whose Marker opens an info window built from an Android view layout.
        if (infoWindowShown && title != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * mScale);
            float pad = 4 * mScale, width = paint.measureText(title);
            float x = bounds.centerX() - width / 2;
            paint.setColor(Color.WHITE);
            canvas.drawRect(x - pad, top - paint.getFontSpacing() - 2 * pad, x + width + pad, top, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(title, x, top - pad - paint.descent(), paint);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        Rect screen = mapView.getProjection().getIntrinsicScreenRect();
        if (!bounds.contains(screen.left + (int) e.getX(), screen.top + (int) e.getY())) {
            return false;
        }
        infoWindowShown = !infoWindowShown;
        mapView.invalidate();
        return true;
    }
}
