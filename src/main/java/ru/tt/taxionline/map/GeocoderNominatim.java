package ru.tt.taxionline.map;

import android.location.Address;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.tt.taxionline.utils.MyOSRMRoadManager;

/**
 * Reverse geocoding through a Nominatim server's "reverse" request (JSON). The found place's
 * display_name is kept in the Address extras; getDisplayName reads it back.
 */
public class GeocoderNominatim {

	private static final String DisplayNameKey = "display_name";

	private String serviceUrl = "http://localhost/nominatim/";

	/**
	 * @param baseUrl service root ending with '/', e.g. "http://host/nominatim/v1/"
	 */
	public void setService(String baseUrl) {
		serviceUrl = baseUrl;
	}

	/**
	 * Nominatim finds at most one place for a point, so the list holds one Address, or none when
	 * the server finds no place or maxResults is 0.
	 * @throws IOException when the server cannot be reached, answers with an HTTP error or with
	 * something that is not Nominatim JSON.
	 */
	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String url = String.format(Locale.US, "%sreverse?format=json&lat=%.6f&lon=%.6f&addressdetails=1",
				serviceUrl, latitude, longitude);
		List<Address> result = new ArrayList<Address>();
		try {
			JSONObject json = new JSONObject(MyOSRMRoadManager.requestString(url));
			// A point with no place nearby gets {"error": "..."} and no display_name.
			if (maxResults > 0 && json.has(DisplayNameKey)) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(json.getDouble("lat"));
				address.setLongitude(json.getDouble("lon"));
				Bundle extras = new Bundle();
				extras.putString(DisplayNameKey, json.getString(DisplayNameKey));
				address.setExtras(extras);
				result.add(address);
			}
		} catch (JSONException e) {
			throw new IOException("bad reverse geocoding answer: " + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Null when the address has no display name.
	 */
	public static String getDisplayName(Address address) {
		Bundle extras = address.getExtras();
		return extras == null ? null : extras.getString(DisplayNameKey);
	}
}
