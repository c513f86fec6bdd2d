/*
 * Keeps map camera state in private SharedPreferences and chooses which map fragment to show. The
 * last position and zoom share one preferences file, while the fullscreen latitude, longitude and
 * zoom use a second file, so clearing the second leaves the first intact. Doubles are saved as
 * their raw long bits, because SharedPreferences has no double type, and are decoded the same way,
 * so they round-trip exactly. Every write uses commit, which returns only after the data is
 * written.
 */
package ru.tt.taxionline.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;
import ru.tt.taxionline.ui.map.common.MapProviderBaseFragment;
import ru.tt.taxionline.ui.map.common.MapProviderGoogle;
import ru.tt.taxionline.ui.map.common.MapProviderOSM;
import ru.tt.taxionline.ui.map.common.MapProviderYandex;

public class TaxionlineMaps {

	/**
	 * -1000 lies outside any valid latitude or longitude, so it marks an unset coordinate; Address
	 * uses the same literal for its lat and lon.
	 */
	public final static double INVALID_COORDINATE = -1000;

	public static final int GOOGLE_MAPS_EXT = 1;
	public static final int YANDEX_KIT = 2;
	public static final int OSM = 3;

	public static final int DEFAULT = OSM;

	private static final String MAP_PREFS_POSITION_LAT_KEY = "taxionline_map_prefs_position_lat";
	private static final String MAP_PREFS_POSITION_LON_KEY = "taxionline_map_prefs_position_lon";

	private static final String MAP_PREFS_FULLSCREEN_POSITION_LAT_KEY = "taxionline_map_prefs_fullscreen_position_lat";
	private static final String MAP_PREFS_FULLSCREEN_POSITION_LON_KEY = "taxionline_map_prefs_fullscreen_position_lon";
	private static final String MAP_PREFS_FULLSCREEN_POSITION_ZOOM_KEY = "taxionline_map_prefs_fullscreen_position_zoom";
	private static final String MAP_PREFS = "taxionline_map_prefs";
	private static final String MAP_FULLSCREEN_PREFS = "taxionline_map_fs_prefs";
	private static final String MAP_PREFS_LAST_ZOOM_KEY = "taxionline_map_prefs_last_zoom";

	/**
	 * A null position is ignored, and the previously stored one is kept.
	 */
	public static void saveLastPosition(Context context, LatLng lastPos) {
		if (lastPos != null) {
			SharedPreferences prefs = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
			prefs.edit()
					.putLong(MAP_PREFS_POSITION_LAT_KEY, Double.doubleToLongBits(lastPos.latitude))
					.putLong(MAP_PREFS_POSITION_LON_KEY, Double.doubleToLongBits(lastPos.longitude))
					.commit();
		}
	}

	public static LatLng restoreLastPosition(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
		// Missing keys decode to 0.0, so with nothing saved this returns LatLng(0, 0) rather than
		// null.
		long lat = prefs.getLong(MAP_PREFS_POSITION_LAT_KEY, Double.doubleToLongBits(0));
		long lon = prefs.getLong(MAP_PREFS_POSITION_LON_KEY, Double.doubleToLongBits(0));
		return new LatLng(Double.longBitsToDouble(lat), Double.longBitsToDouble(lon));
	}

	public static float restoreLastZoomLevel(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
		// A result of -1 means no zoom has been saved yet.
		return prefs.getFloat(MAP_PREFS_LAST_ZOOM_KEY, -1);
	}
	
	public static void saveLastZoomLevel(Context context, float zoomLevel){
		SharedPreferences prefs = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putFloat(MAP_PREFS_LAST_ZOOM_KEY, zoomLevel).commit();
	}

	public static MapProviderBaseFragment getMapFragment(Services services) {
		// Stays YANDEX_KIT when any link in the settings chain is null and the read throws
		// NullPointerException.
		int mapProvider = TaxionlineMaps.YANDEX_KIT;
		try {
			mapProvider = services.getSettings().mapProvider.getValue();
		} catch (NullPointerException e) {
		}

		MapProviderBaseFragment fragment;
		// Example: a setting of 3 gives MapProviderOSM, while an unknown value such as 7 falls to
		// default and gives MapProviderYandex. Each call creates a new fragment.
		switch (mapProvider) {

		case TaxionlineMaps.GOOGLE_MAPS_EXT:
			fragment = new MapProviderGoogle();
			break;
		case TaxionlineMaps.YANDEX_KIT:
			fragment = new MapProviderYandex();
			break;
		case TaxionlineMaps.OSM:
			fragment = new MapProviderOSM();
			break;
		default:
			fragment = new MapProviderYandex();
		}

		return fragment;
	}

	/**
	 * After this call, restoreFullScreenPositionParams returns null until the next save.
	 */
	public static void clearFullscreenPositionParams(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MAP_FULLSCREEN_PREFS, Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}

	
	/**
	 * A null params object throws NullPointerException while it is being unpacked.
	 */
	public static void saveFullscreenPositionParams(Context context, SavedMapPositionParams params) {
		saveFullscreenPositionParams(context, params.latitude, params.longitude, params.zoomLevel);
	}
	
	public static void saveFullscreenPositionParams(Context context, double latitude, double longitude, float zoomLevel) {
		SharedPreferences prefs = context.getSharedPreferences(MAP_FULLSCREEN_PREFS, Context.MODE_PRIVATE);
		prefs
			.edit()

			.putLong(MAP_PREFS_FULLSCREEN_POSITION_LAT_KEY, Double.doubleToLongBits(latitude))
			.putLong(MAP_PREFS_FULLSCREEN_POSITION_LON_KEY, Double.doubleToLongBits(longitude))
			.putFloat(MAP_PREFS_FULLSCREEN_POSITION_ZOOM_KEY, zoomLevel)

		.commit();
	}
	
	public static SavedMapPositionParams restoreFullScreenPositionParams(Context context) {
		SavedMapPositionParams params = null;
		
		SharedPreferences prefs = context.getSharedPreferences(MAP_FULLSCREEN_PREFS, Context.MODE_PRIVATE);
		long lat = prefs.getLong(MAP_PREFS_FULLSCREEN_POSITION_LAT_KEY, Double.doubleToLongBits(0));
		long lon = prefs.getLong(MAP_PREFS_FULLSCREEN_POSITION_LON_KEY, Double.doubleToLongBits(0));
		// A zoom of -1 marks a file that was never written or has since been cleared, and in that
		// case null is returned; a real zoom of exactly -1 would therefore be read back as nothing
		// saved.
		float zoomLevel = prefs.getFloat(MAP_PREFS_FULLSCREEN_POSITION_ZOOM_KEY, -1f);

		if (zoomLevel != -1f) {
			params = new SavedMapPositionParams();
			params.latitude = Double.longBitsToDouble(lat);
			params.longitude = Double.longBitsToDouble(lon);
			params.zoomLevel = zoomLevel;
		}
		
		return params;
	}
	
	
}
