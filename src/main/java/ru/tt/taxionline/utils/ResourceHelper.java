/*
 * Holds one process-wide Context, set by init and cleared by destroy. Strings and theme colours
 * are read through it, and callers' defaults are returned while it is unset.
 */
package ru.tt.taxionline.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

public class ResourceHelper {
	
	private static Context globalContext;
	private static boolean isInitialized = false;

	public static void init(Context context)
	{
		globalContext = context;
		// init(null) leaves the helper uninitialised, so reads keep returning defaults.
		isInitialized = globalContext != null;
	}
	
	public static void destroy()
	{
		globalContext = null;
		isInitialized = false;
	}
	
	public static String getString(int resId, String defaultValue)
	{
		String value = defaultValue;
		if(isInitialized)
		{
			try
			{
				value = globalContext.getString(resId);
			}
			catch (Resources.NotFoundException ex)
			{
				// A missing resource is logged, and the default is returned in its place.
				Log.e("ResourceHelper", "getString error", ex);
			}
		}
		return value;
	}
	
	public static int getThemeAttributeColor(int attr, int theme, int[] attrs, int defValue){
		int color = defValue;
		if(isInitialized)
		{
			TypedArray tArray = globalContext.getTheme().obtainStyledAttributes(theme, attrs);
			// attr is a position in the attrs array, not an attribute id, because
			// TypedArray.getColor takes an index.
			color = tArray.getColor(attr, defValue);
			// The TypedArray must be recycled once read.
			tArray.recycle();
		}
		return color;
	}
	
	public static Context getGlobalContext()
	{
		return isInitialized ? globalContext : null;
	}
}
