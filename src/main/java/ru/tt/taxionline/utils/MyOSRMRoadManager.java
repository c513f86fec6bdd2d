package ru.tt.taxionline.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.GeoPoint;

/**
 * Finds a road through the waypoints with an OSRM server (API v4): GET
 * "&lt;service&gt;loc=lat,lon&amp;loc=lat,lon...", answered with JSON holding status (0 when a route
 * is found) and route_geometry, the route as an encoded polyline with precision 1e6.
 */
public class MyOSRMRoadManager extends RoadManager {

	private static final int StatusFound = 0;
	/**
	 * Status of a road that got no OSRM answer: the server could not be reached, answered with an
	 * HTTP error or with something that is not OSRM JSON. OSRM's own codes are 0 and 2xx.
	 */
	private static final int StatusNoAnswer = -1;
	private static final int TimeoutMillis = 15000;

	/**
	 * osrm-routed on this machine, at its default port.
	 */
	private String serviceUrl = "http://localhost:5000/viaroute?";

	/**
	 * The request needs nothing from the context.
	 */
	public MyOSRMRoadManager(Context context) {
		super();
	}

	/**
	 * @param url the request up to its parameters, e.g. "http://host:port/viaroute?"
	 */
	public void setService(String url) {
		serviceUrl = url;
	}

	/**
	 * Never null. On success mStatus is 0 and mRouteHigh holds the route; otherwise mStatus is
	 * OSRM's status, or StatusNoAnswer, and mRouteHigh is empty.
	 */
	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		StringBuilder url = new StringBuilder(serviceUrl);
		for (int i = 0; i < waypoints.size(); i++) {
			GeoPoint point = waypoints.get(i);
			url.append(String.format(Locale.US, "%sloc=%.6f,%.6f", i == 0 ? "" : "&",
					point.getLatitude(), point.getLongitude()));
		}
		Road road = new Road();
		try {
			JSONObject json = new JSONObject(requestString(url.toString()));
			road.mStatus = json.getInt("status");
			if (road.mStatus == StatusFound)
				road.mRouteHigh = decodePolyline(json.getString("route_geometry"));
		} catch (IOException e) {
			road.mStatus = StatusNoAnswer;
		} catch (JSONException e) {
			road.mStatus = StatusNoAnswer;
		}
		return road;
	}

	/**
	 * Google's polyline encoding: each value is the difference from the previous one, in
	 * millionths of a degree, written in 5-bit chunks.
	 */
	private static ArrayList<GeoPoint> decodePolyline(String encoded) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0;
		int latitudeE6 = 0;
		int longitudeE6 = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int i = 0; i < delta.length; i++) {
				int chunk;
				int shift = 0;
				int value = 0;
				do {
					chunk = encoded.charAt(index++) - 63;
					value |= (chunk & 0x1f) << shift;
					shift += 5;
				} while (chunk >= 0x20);
				delta[i] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
			}
			latitudeE6 += delta[0];
			longitudeE6 += delta[1];
			points.add(new GeoPoint(latitudeE6, longitudeE6));
		}
		return points;
	}

	/** The body of a GET answered with 200; IOException otherwise. GeocoderNominatim uses it too. */
	public static String requestString(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TimeoutMillis);
			connection.setReadTimeout(TimeoutMillis);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException(String.format("HTTP %d from %s", code, url));
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
