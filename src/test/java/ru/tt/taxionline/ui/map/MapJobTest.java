package ru.tt.taxionline.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import standin.dispatch.DispatchStandIn;
import standin.dispatch.StandInData;

/**
 * The map tab of the main menu (the default map, OSM) shows a route between a street found
 * through the server and a point picked on the map, named by reverse geocoding; the route comes
 * from the profile's host. The geocoder's host name goes to this machine (the hosts file of the
 * tests), where the stand-in also listens on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    @Test
    public void routesFromFoundStreetToPickedPoint() throws Exception {
        try (StandIn standIn = new StandIn()) {
            DispatchStandIn nominatim = DispatchStandIn.start("127.0.0.1", 80, standIn.dispatch);
            try {
                AppHost host = new AppHost();
                host.loginAs(standIn.url(), "ivanov", "12345");
                assertTrue(host.click("Карта"));
                host.run(500);
                assertTrue(host.click("Маршрут"));

                AutoCompleteTextView from = (AutoCompleteTextView) host.top().findViewById(R.id.from_autocomplete);
                from.requestFocus();
                from.setText("Тверская");
                // Robolectric keeps windows hidden, where no drop-down shows: it is shown as the
                // suggestions arrive, as in a shown window.
                assertTrue(host.runUntil(5000, () -> from.getAdapter().getCount() > 0));
                from.showDropDown();
                assertTrue(host.runUntil(5000, () -> host.click("Тверская улица, 22")));
                MapService map = host.services().getMapService();
                assertEquals("Тверская улица, 22", from.getText().toString());

                AutoCompleteTextView to = (AutoCompleteTextView) host.top().findViewById(R.id.to_autocomplete);
                to.requestFocus();
                MapView osm = (MapView) host.top().findViewById(R.id.map_osm);
                IGeoPoint picked = longPress(host, osm, osm.getWidth() / 2, osm.getHeight() * 2 / 3);
                StandInData.Address nearest = standIn.dispatch.nearest(new StandInData.Point(picked.getLatitude(), picked.getLongitude()));
                String name = nearest.house + ", " + nearest.street + ", Москва";
                assertTrue(host.runUntil(5000, () -> map.getRoad() != null));
                assertEquals(name, to.getText().toString());
                assertEquals(name, ShadowToast.getTextOfLatestToast());
                assertEquals(map.getDeparture().getLat(), map.getRoad().mRouteHigh.get(0).getLatitude(), 1e-6);
                assertEquals(picked.getLatitude(), map.getRoad().mRouteHigh.get(1).getLatitude(), 1e-6);

                host.tap(host.top().findViewById(R.id.fullscreen_button)); // a finger's tap, beside the open route panel
                host.run(1000);
                assertTrue(host.top() instanceof FullscreenMapActivity);
                assertNotNull(host.top().findViewById(R.id.map_osm));
            } finally {
                nominatim.stop();
            }
        }
    }

    /** Presses the map view at the point as long as a long press takes; returns the map's point there. */
    private static IGeoPoint longPress(AppHost host, MapView view, int x, int y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return view.getProjection().fromPixels(x, y);
    }
}
