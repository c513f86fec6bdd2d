/*
 * Runs GeocoderNominatim against a local HTTP server that records the request URI and replies with
 * whatever JSON the test put in answer beforehand. Each test sets answer, makes one reverse
 * lookup, and checks both the query the geocoder built and the addresses it made of the reply.
 */
package ru.tt.taxionline.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Address;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Needs no part of the app but the geocoder, hence the plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeocoderNominatimTest {

	private HttpServer server;
	private String query;
	private String answer;
	private GeocoderNominatim coder = new GeocoderNominatim();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the service
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/nominatim/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				query = exchange.getRequestURI().toString();
				// The length sent is the byte count of the UTF-8 body, and for the Cyrillic text
				// that is more than its char count.
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// The URL ends in a slash because the geocoder appends reverse?... directly, giving the
		// /nominatim/reverse path checked below.
		coder.setService("http://127.0.0.1:" + server.getAddress().getPort() + "/nominatim/");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void findsAddressWithDisplayName() throws IOException {
		answer = "{\"place_id\":1,\"lat\":\"55.7558\",\"lon\":\"37.6176\","
				+ "\"display_name\":\"Красная площадь, Москва\",\"address\":{\"city\":\"Москва\"}}";

		List<Address> found = coder.getFromLocation(55.7557, 37.6175, 1);

		// Coordinates go out with six decimals, so 55.7557 becomes 55.755700; the position found
		// comes from the reply, not from the request.
		assertEquals("/nominatim/reverse?format=json&lat=55.755700&lon=37.617500&addressdetails=1", query);
		assertEquals(1, found.size());
		assertEquals(55.7558, found.get(0).getLatitude(), 1e-9);
		assertEquals(37.6176, found.get(0).getLongitude(), 1e-9);
		assertEquals("Красная площадь, Москва", GeocoderNominatim.getDisplayName(found.get(0)));
	}

	@Test
	public void findsNothingWhereServerHasNoAddress() throws IOException {
		answer = "{\"error\":\"Unable to geocode\"}";

		// A reply holding an error field gives an empty list rather than an exception.
		assertTrue(coder.getFromLocation(0, 0, 1).isEmpty());
	}
}
