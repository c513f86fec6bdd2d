/*
 * Serializable snapshot of one position, with accuracy, speed, altitude, the provider's fix time
 * and a local capture time. Instances are built from an Android Location or from bare coordinates.
 * Most setters are package-private, so code outside this package only reads them. Static helpers
 * give the distance and the time gap between two snapshots.
 */
package ru.tt.taxionline.services.location;

import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocationData implements Serializable {
	private static final long serialVersionUID = -6083395327765911937L;
	private float accuracy = 0;
	private double latitude = 0;
	private double longitude = 0;
	private float speed = 0;
	private long fixTime = 0;
	private Date time = null;
	private Providers provider;
	private double altitude = 0;

	static LocationData createFromAndroidLocation(Location location) {
		LocationData info = new LocationData();
		info.setLatitude(location.getLatitude());
		info.setLongitude(location.getLongitude());
		info.setAccuracy(location.getAccuracy());
		info.setSpeed(location.getSpeed());
        // fixTime is the provider's own timestamp, while time is the device clock at conversion.
        // timeBetween uses time.
        info.setFixTime(location.getTime());
		info.setTime(Calendar.getInstance().getTime());
        info.setAltitude(location.getAltitude());
		info.setProvider(getProviderFromAndroid(location.getProvider()));
		return info;
	}

	private static Providers getProviderFromAndroid(String androidProvider) {
		// Any provider other than GPS or network maps to null.
		return androidProvider.equals(LocationManager.GPS_PROVIDER) ? Providers.Gps
				: androidProvider.equals(LocationManager.NETWORK_PROVIDER) ? Providers.Lbs
				: null;
	}

	public static LocationData createFromCoords(double lat, double lon) {
		// Instances built from coordinates only have a null time and provider and zero for every
		// other number.
		LocationData info = new LocationData();
		info.setLatitude(lat);
		info.setLongitude(lon);
		return info;
	}

	public static float distanceBetween(LocationData location1, LocationData location2) {
		// Android's distanceBetween writes the distance in meters into the first slot of this
		// one-element array.
		float[] results = new float[1];
		Location.distanceBetween(location1.latitude, location1.longitude, location2.latitude, location2.longitude, results);
		return results[0];
	}

	public static double timeBetween(LocationData location1, LocationData location2) {
		// Milliseconds from location1 to location2 by capture time, negative if location2 is
		// earlier. For example, capture times 1500 ms apart give 1500. Returns 0 when either time
		// is null.
		return (location1.getTime() != null && location2.getTime() != null) ? (location2.getTime().getTime() - location1.getTime().getTime()) : 0;
	}

	void setAccuracy(float value) {
		accuracy = value;
	}

	public float getAccuracy() {
		return accuracy;
	}

	void setLatitude(double value) {
		latitude = value;
	}

	public double getLatitude() {
		return latitude;
	}

	void setLongitude(double value) {
		longitude = value;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setSpeed(float value) {
		speed = value;
	}

	public float getSpeed() {
		return speed;
	}

	void setFixTime(long value) {
		fixTime = value;
	}

	public long getFixTime() {
		return fixTime;
	}

	void setTime(Date value) {
		time = value;
	}

	public Date getTime() {
		return time;
	}

	void setProvider(Providers provider) {
		this.provider = provider;
	}

	public Providers getProvider() {
		return provider;
	}

	public enum Providers {Gps, Lbs};

    @Override
    public String toString() {
		// The capture time is printed with the shared formatter, or as null when absent.
		return String.format("pos:(%.4f,%.4f) acc=%.0f; speed=%.2f; time=%s; alt=%.4f provider=%s",
                getLatitude(),
                getLongitude(),
                getAccuracy(),
                getSpeed(),
				getTime() != null ? dateTimeFormat.format(getTime()) : null,
				getAltitude(),
				getProvider());
    }

	protected static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss.SSS");

	public double getAltitude() {
		return altitude;
	}

	void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}
