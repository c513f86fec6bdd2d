// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.MapController (not served): keeps the map's
// centre and zoom, converts between map and screen points (Web Mercator, 256 dp per tile), repaints
// the MapView and tells the OnMapListeners of every move and zoom.
package ru.yandex.yandexmapkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class MapController {
    // Message numbers of MapEvent, as MapProviderYandex groups them: begin, move and end of a pinch
    // scale (1-3; the plain view has no pinch), of a zoom step (4-6) and of a scroll (7-9).
    static final int MSG_ZOOM_BEGIN = 4, MSG_ZOOM_MOVE = 5, MSG_ZOOM_END = 6;
    static final int MSG_SCROLL_BEGIN = 7, MSG_SCROLL_MOVE = 8, MSG_SCROLL_END = 9;

    private static final float TILE_SIZE_DP = 256;
    private static final float MIN_ZOOM = 0, MAX_ZOOM = 20;

    private final MapView mapView;
    private final OverlayManager overlayManager;
    private final List<OnMapListener> listeners = new CopyOnWriteArrayList<OnMapListener>();
    private GeoPoint center = new GeoPoint();
    private float zoom = 15;

    MapController(MapView mapView) {
        this.mapView = mapView;
        overlayManager = new OverlayManager(this, mapView.getContext());
    }

    public void addMapListener(OnMapListener listener) {
        listeners.add(listener);
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void zoomIn() {
        setZoomCurrent(zoom + 1);
    }

    public void zoomOut() {
        setZoomCurrent(zoom - 1);
    }

    public float getZoomCurrent() {
        return zoom;
    }

    public void setZoomCurrent(float zoom) {
        fire(MSG_ZOOM_BEGIN);
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        notifyRepaint();
        fire(MSG_ZOOM_MOVE);
        fire(MSG_ZOOM_END);
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void setPositionNoAnimationTo(GeoPoint center) {
        fire(MSG_SCROLL_BEGIN);
        this.center = center;
        notifyRepaint();
        fire(MSG_SCROLL_MOVE);
        fire(MSG_SCROLL_END);
    }

    /** Moves the centre by a drag of the given pixels; the view fires the scroll's messages. */
    void scrollBy(float dx, float dy) {
        center = getGeoPoint(new ScreenPoint(getWidth() / 2f + dx, getHeight() / 2f + dy));
        notifyRepaint();
    }

    public int getWidth() {
        return mapView.getWidth();
    }

    public int getHeight() {
        return mapView.getHeight();
    }

    public void notifyRepaint() {
        mapView.postInvalidate();
    }

    void fire(int msg) {
        MapEvent event = new MapEvent(msg);
        for (OnMapListener listener : listeners) {
            listener.onMapActionEvent(event);
        }
    }

    // Web Mercator: x and y in [0, 1] over the whole world, y growing southwards.
    private static double mercatorX(double lon) {
        return (lon + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return TILE_SIZE_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    public ScreenPoint getScreenPoint(GeoPoint point) {
        double world = worldSize();
        return new ScreenPoint(
                (float) ((mercatorX(point.getLon()) - mercatorX(center.getLon())) * world) + getWidth() / 2f,
                (float) ((mercatorY(point.getLat()) - mercatorY(center.getLat())) * world) + getHeight() / 2f);
    }

    public GeoPoint getGeoPoint(ScreenPoint point) {
        double world = worldSize();
        double x = mercatorX(center.getLon()) + (point.getX() - getWidth() / 2f) / world;
        double y = mercatorY(center.getLat()) + (point.getY() - getHeight() / 2f) / world;
        return new GeoPoint(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
