package ru.tt.taxionline.services.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.tools.AppHost;

/**
 * MapService's failures as the map shows them: no route after its retries, no address for a
 * picked point. One server on this machine's port 80 plays the profile's host (routes) and the
 * geocoder's host, which the tests' hosts file maps here.
 */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {

    private HttpServer server;
    /**
     * Request paths in arrival order, so a test can count the tries and check which path was asked
     * first.
     */
    private final List<String> asked = new ArrayList<String>();
    /**
     * Set by each test before it triggers a request; the handler reads it on every request.
     */
    private String answer;
    /**
     * Every onRoadLoaded call, null included, so a failed route still ends the wait in runUntil.
     */
    private final List<Road> roads = new ArrayList<Road>();
    private final List<Boolean> addressesFound = new ArrayList<Boolean>();
    private AppHost host;
    private MapService map;

    @Before
    public void start() throws IOException {
        // Binding port 80 needs permission to open that port; a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getPath());
                // The HTTP status is always 200, so a failure can come only from the JSON content.
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        host = new AppHost();
        ServiceProfile profile = new ServiceProfile();
        // Routes are asked for at this address, the same server that answers geocoding.
        profile.serverUrl = "ws://127.0.0.1:80";
        host.services().getConnectionService().setProfile(profile);
        map = host.services().getMapService();
        map.addListener(new MapService.Listener() {
            @Override
            public void onMapPointsChanged(List<MapService.MapPointInfo> mapPoints) {
            }

            @Override
            public void onRoadLoaded(Road road) {
                roads.add(road);
            }

            @Override
            public void clearMap() {
            }

            @Override
            public void onAddressLoaded(boolean successfull, MapService.MapPointInfo point) {
                addressesFound.add(successfull);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void showsNoRouteAfterFiveTries() {
        answer = "{\"status\":207,\"status_message\":\"Cannot find route between points\"}";

        map.getRoadAsync(new GeoPoint(55.7616, 37.6094), new GeoPoint(55.7670, 37.6010));

        // The route failure must arrive as a single null road and leave no road stored.
        assertTrue(host.runUntil(10000, () -> !roads.isEmpty()));
        assertNull(roads.get(0));
        assertNull(map.getRoad());
        // The failure status in the body must lead to five requests in all, the first to
        // /viaroute.
        assertEquals(5, asked.size());
        assertEquals("/viaroute", asked.get(0));
    }

    @Test
    public void addsNoPointWhereGeocoderFindsNoAddress() {
        answer = "{\"error\":\"Unable to geocode\"}";

        // Asks for the address of one point so it can be added to the route as the destination.
        map.findAddressAndAddToRoute(new LatLng(55.7643, 37.6052), MapService.PointTypes.Destination, false);

        assertTrue(host.runUntil(10000, () -> !addressesFound.isEmpty()));
        assertFalse(addressesFound.get(0));
        // With no address found, no destination is kept and no road is loaded.
        assertNull(map.getFinalDestination());
        assertTrue(roads.isEmpty());
        assertEquals("/nominatim/v1/reverse", asked.get(0));
    }
}
