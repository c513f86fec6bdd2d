package ru.tt.taxionline.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.Hashtable;

/**
 * Typefaces from font files in assets, each loaded once and then shared.
 */
public final class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	private Typefaces() {
	}

	/**
	 * @param assetPath path of the font in assets, e.g. "fonts/DINPro-Regular.ttf"
	 */
	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			Typeface typeface = cache.get(assetPath);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
				cache.put(assetPath, typeface);
			}
			return typeface;
		}
	}

	/**
	 * The theme attribute holds a font name; its font is "fonts/<name>.ttf" in assets, as
	 * FontViewHelper names them. Null (the default typeface) when the theme does not set the
	 * attribute.
	 */
	public static Typeface getByStyledAttrId(Context context, int attrId) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attrId, value, true) || value.string == null)
			return null;
		return get(context, String.format("fonts/%s.ttf", value.string));
	}
}
