// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay (not served):
// the map's own location layer. findMe() takes the newest last known position from Android's
// LocationManager (GPS or network), marks it with a dot and centres the map there; while visible the
// dot is drawn.
package ru.yandex.yandexmapkit.overlay.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.location.LocationManager;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private final Context context;
    private final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
    private boolean visible = true;

    public MyLocationOverlay(MapController mapController, Context context) {
        super(mapController);
        this.context = context;
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        dot.getPaint().setColor(0xff2080ff);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        getMapController().notifyRepaint();
    }

    public void findMe() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        if (newest != null) {
            GeoPoint point = new GeoPoint(newest.getLatitude(), newest.getLongitude());
            clearOverlayItems();
            addOverlayItem(new OverlayItem(point, dot));
            getMapController().setPositionNoAnimationTo(point);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            super.draw(canvas);
        }
    }
}
