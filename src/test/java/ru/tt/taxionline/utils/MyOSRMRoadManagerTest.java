package ru.tt.taxionline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;

/**
 * A local HTTP server stands in for the routing service. It records each request URI and answers
 * with the code and body set by the test that is running. The manager is pointed at it before each
 * test and the server is stopped afterwards. The tests check the query that is built, the status,
 * and the decoded route points.
 */
public class MyOSRMRoadManagerTest {

	private HttpServer server;
	private String query;
	private int httpCode;
	private String answer;
	private MyOSRMRoadManager manager = new MyOSRMRoadManager(null);
	private ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(Arrays.asList(
			new GeoPoint(55.7558, 37.6176), new GeoPoint(55.75, 37.61)));

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which the service URL then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/viaroute", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				query = exchange.getRequestURI().toString();
				// answer and httpCode are read on each request, so every test sets them before
				// calling getRoad.
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(httpCode, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// The URL ends with "?" so the manager can append its loc parameters straight after it.
		manager.setService("http://127.0.0.1:" + server.getAddress().getPort() + "/viaroute?");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void decodesFoundRoute() {
		httpCode = 200;
		answer = "{\"status\":0,\"status_message\":\"Found route between points\","
				+ "\"route_geometry\":\"o`ajiB_{~vfAoK_X~uJ~rN\","
				+ "\"route_summary\":{\"total_distance\":820,\"total_time\":95}}";

		Road road = manager.getRoad(waypoints);

		// Each waypoint becomes a loc pair with six decimals, so 55.7558 is sent as 55.755800.
		assertEquals("/viaroute?loc=55.755800,37.617600&loc=55.750000,37.610000", query);
		assertEquals(0, road.mStatus);
		// These points use integer microdegrees, so 55755800 is 55.7558; the first and last are
		// the two waypoints.
		assertEquals(Arrays.asList(new GeoPoint(55755800, 37617600), new GeoPoint(55756000, 37618000),
				new GeoPoint(55750000, 37610000)), road.mRouteHigh);
	}

	@Test
	public void failsWhenNoRouteOrNoAnswer() {
		httpCode = 200;
		answer = "{\"status\":207,\"status_message\":\"Cannot find route between points\"}";
		Road road = manager.getRoad(waypoints);
		assertEquals(207, road.mStatus);
		assertTrue(road.mRouteHigh.isEmpty());

		// An HTTP 500 with an empty body must still give a Road, with a status other than 0.
		httpCode = 500;
		answer = "";
		assertTrue(manager.getRoad(waypoints).mStatus != 0);
	}
}
