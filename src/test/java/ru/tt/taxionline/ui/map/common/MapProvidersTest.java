package ru.tt.taxionline.ui.map.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.tt.taxionline.R;
import ru.tt.taxionline.map.TaxionlineMaps;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.map.FullscreenMapActivity;
import ru.tt.taxionline.ui.order.CurrentOrderSendingActivity;

/**
 * Each map provider, chosen in the settings, draws on the current order's map tab the driver's
 * position, the order's departure and destination pins and the route the server gave: each is
 * looked for by its colour in the map view's picture. With the route panel open, the map's
 * buttons still take a finger's taps, in the tab and in full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapProvidersTest {

    private AppHost host;

    @Test
    public void yandexDrawsPositionOrderAndRoute() throws Exception {
        assertDrawn(mapOfCurrentOrder(TaxionlineMaps.YANDEX_KIT, R.id.map_yandex), colour -> colour == Color.RED);
    }

    @Test
    public void googleDrawsPositionOrderAndRoute() throws Exception {
        assertDrawn(mapOfCurrentOrder(TaxionlineMaps.GOOGLE_MAPS_EXT, R.id.google_map_frag_container), colour -> colour == Color.RED);
    }

    @Test
    public void osmDrawsPositionOrderAndRoute() throws Exception {
        // osmbonuspack's default route line: translucent blue over the tiles.
        assertDrawn(mapOfCurrentOrder(TaxionlineMaps.OSM, R.id.map_osm),
                colour -> Color.blue(colour) > 200 && Color.red(colour) < 128 && Color.green(colour) < 128);
    }

    /**
     * Logs in with the provider set, takes an order from Tverskaya 13 to Tverskaya 22, stands
     * halfway between them and shows the order's map tab; returns the picture of the map view.
     */
    private Bitmap mapOfCurrentOrder(int provider, int mapViewId) throws Exception {
        try (StandIn standIn = new StandIn()) {
            host = new AppHost();
            host.services().getSettings().mapProvider.setValue(provider);
            host.loginAs(standIn.url(), "ivanov", "12345");
            standIn.dispatch.addOrder("ivanov", "Тверская улица 13", "Тверская улица 22", "Сидоров", "+79990000000");
            assertTrue(host.runUntil(10000, () -> host.click("new_order_accept")));
            assertTrue(host.runUntil(10000, () -> host.top() instanceof CurrentOrderSendingActivity));
            assertTrue(host.click("Карта"));
            host.run(500);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(55.7643);
            here.setLongitude(37.6052);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            assertTrue(host.runUntil(10000, () -> host.services().getMapService().getRoad() != null));
            host.run(500);
            View map = host.top().findViewById(mapViewId);
            Bitmap picture = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            // As its parent draws it: osmdroid's view is scrolled to the map's place in the world.
            canvas.translate(-map.getScrollX(), -map.getScrollY());
            map.draw(canvas);
            tapMapButtonsOverRoutePanel();
            assertTrue(host.top() instanceof FullscreenMapActivity);
            tapMapButtonsOverRoutePanel();
            assertTrue(host.top() instanceof CurrentOrderSendingActivity);
            return picture;
        }
    }

    /**
     * As a finger does, opens the route panel with "Маршрут", closes it with "Маршрут" and, with it
     * open again, taps the full screen button: the panel leaves both free.
     */
    private void tapMapButtonsOverRoutePanel() {
        View panel = host.top().findViewById(R.id.route_select_placeholder);
        tap(R.id.select_destination_button);
        assertTrue(panel.isShown());
        tap(R.id.select_destination_button);
        assertFalse(panel.isShown());
        tap(R.id.select_destination_button);
        tap(R.id.fullscreen_button);
    }

    private void tap(int id) {
        host.tap(host.top().findViewById(id));
        host.run(500);
    }

    private void assertDrawn(Bitmap map, IntPredicate route) {
        assertTrue("position", contains(map, pinColour(R.drawable.map_pin_me)::equals));
        assertTrue("departure", contains(map, pinColour(R.drawable.map_pin1)::equals));
        assertTrue("destination", contains(map, pinColour(R.drawable.map_pin2)::equals));
        assertTrue("route", contains(map, route));
    }

    private Integer pinColour(int drawableId) {
        Bitmap pin = BitmapFactory.decodeResource(host.app.getResources(), drawableId);
        return pin.getPixel(pin.getWidth() / 2, pin.getHeight() / 2);
    }

    private static boolean contains(Bitmap picture, IntPredicate colour) {
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (colour.test(picture.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }
}
