// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not served):
// keeps markers, polylines and the camera, and draws them plainly on its SupportMapFragment's view
// (Web-Mercator projection around the camera target at the camera zoom, no tiles). Taps on a marker
// show its title and snippet; long presses and camera moves reach the app's listeners.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap implements Marker.Host, Polyline.Host {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private static final float TILE_SIZE_DP = 256;
    private static final float DOT_RADIUS_DP = 6;

    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLongClickListener longClickListener;
    private Marker infoShown;
    /** The fragment's view this map draws on; null until it exists. */
    View view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        repaint();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        repaint();
        return polyline;
    }

    /** The plain map has no location layer of its own: there is nothing to switch on. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /** The plain map moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public void onMarkerChanged() {
        repaint();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        if (infoShown == marker) {
            infoShown = null;
        }
        repaint();
    }

    @Override
    public void onPolylineRemoved(Polyline polyline) {
        polylines.remove(polyline);
        repaint();
    }

    private void setCamera(CameraPosition newCamera) {
        camera = newCamera;
        repaint();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void repaint() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    // Web Mercator: x and y in [0, 1] over the whole world, y growing southwards.
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return TILE_SIZE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private PointF toScreen(LatLng point) {
        double world = worldSize();
        return new PointF(
                (float) ((mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * world) + view.getWidth() / 2f,
                (float) ((mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world) + view.getHeight() / 2f);
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize();
        double mx = mercatorX(camera.target.longitude) + (x - view.getWidth() / 2f) / world;
        double my = mercatorY(camera.target.latitude) + (y - view.getHeight() / 2f) / world;
        // The longitude comes back unwrapped, so a drag across the antimeridian can give values
        // past ±180, which the public LatLng would wrap.
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    void draw(Canvas canvas) {
        // A flat fill stands in for the map tiles that the real GoogleMap draws under its markers
        // and lines.
        canvas.drawColor(Color.rgb(238, 234, 226));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline polyline : polylines) {
            Path path = new Path();
            for (LatLng point : polyline.points) {
                PointF p = toScreen(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(polyline.color);
            paint.setStrokeWidth(polyline.width);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float dot = DOT_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            PointF p = toScreen(marker.getPosition());
            Drawable icon = marker.icon != null ? view.getContext().getDrawable(marker.icon.resourceId) : null;
            if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
                // the icon's bottom centre is on the point
                int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
                icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x - w / 2 + w, (int) p.y);
                icon.draw(canvas);
                marker.bounds.set(icon.getBounds());
            } else {
                // Without a usable icon this stub draws a red dot, where the real map draws its
                // default red marker pin.
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, dot, paint);
                marker.bounds.set(p.x - dot, p.y - dot, p.x + dot, p.y + dot);
            }
        }
        if (infoShown != null) {
            drawInfo(canvas, infoShown, paint);
        }
    }

    private void drawInfo(Canvas canvas, Marker marker, Paint paint) {
        float density = view.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        String[] lines = {marker.title != null ? marker.title : "", marker.snippet != null ? marker.snippet : ""};
        float width = Math.max(paint.measureText(lines[0]), paint.measureText(lines[1]));
        float lineHeight = paint.getFontSpacing(), pad = 4 * density;
        float left = marker.bounds.centerX() - width / 2 - pad, bottom = marker.bounds.top;
        float top = bottom - 2 * lineHeight - 2 * pad;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + width + 2 * pad, bottom, paint);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], left + pad, top + pad + (i + 1) * lineHeight - paint.descent(), paint);
        }
    }

    /** A tap on a marker shows its info, a tap on it again or beside it hides it. */
    void onTap(float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            if (marker.bounds.contains(x, y)) {
                hit = marker;
            }
        }
        // A tap here only toggles the info box; the real map by default also centres the camera on
        // a tapped marker.
        infoShown = hit == infoShown ? null : hit;
        repaint();
    }

    void onLongPress(float x, float y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    void onScroll(float distanceX, float distanceY) {
        setCamera(new CameraPosition(
                fromScreen(view.getWidth() / 2f + distanceX, view.getHeight() / 2f + distanceY), camera.zoom));
    }
}
