package ru.tt.taxionline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Id of this installation of the app: made once on the first call and kept in private
 * preferences, so it stays the same across runs until the app data is cleared.
 */
public class Installation {

	private static final String PREFS = "taxionline_installation";
	private static final String KEY_ID = "installation_id";

	private static String id = null;

	public static synchronized String id(Context context) {
		if (id == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString(KEY_ID, null);
			if (id == null) {
				id = IdUtil.generate();
				prefs.edit().putString(KEY_ID, id).commit();
			}
		}
		return id;
	}
}
