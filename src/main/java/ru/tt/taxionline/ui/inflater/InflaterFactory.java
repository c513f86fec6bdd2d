/*
 * Hooks layout inflation so that a fixed set of text-widget tags are built here and then styled
 * with font and all-caps attributes read from the layout XML. Any other tag gets null, so the
 * inflater falls back to creating it the usual way. attachInflaterFactory installs one instance on
 * an inflater, or on an activity's inflater, unless an InflaterFactory is already set there.
 */
package ru.tt.taxionline.ui.inflater;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.tt.taxionline.ui.controls.supports.AllCapsCompat;
import ru.tt.taxionline.ui.utils.FontViewHelper;

public class InflaterFactory implements LayoutInflater.Factory
{
	private final static String[] Names_FontedTextViews = new String[] { "TextView",
			"ru.tt.taxionline.ui.controls.VerticalTextView", "EditText", "Button", "ToggleButton", "CheckBox",
			"RadioButton" };

	/**
	 * Prefixes are tried in this order, and createView joins prefix and name. "Button" resolves
	 * with the first prefix. The fully qualified VerticalTextView fails with the android prefixes
	 * and then resolves with the empty one.
	 */
	private static final String[] layoutClassPrefixes = new String[] { "android.widget.", "android.view.", "",
			"android.webkit.", "ru.tt.taxionline.ui.controls." };

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		return needCreateFontedView(name, context, attrs) ? createFontedView(name, context, attrs) : null;
	}

	protected boolean needCreateFontedView(String name, Context context, AttributeSet attrs)
	{
		return isFontedTextView(name);
	}

	protected boolean isFontedTextView(String name)
	{
		boolean found = false;
		for (String s : Names_FontedTextViews)
		{
			// Matching ignores case, so a tag written "button" is also styled here.
			if (s.equalsIgnoreCase(name))
			{
				found = true;
				break;
			}
		}
		return found;
	}

	protected View createFontedView(String name, Context context, AttributeSet attrs)
	{
		TextView view = null;

		if (isFontedTextView(name))
		{
			view = (TextView) createViewByName(name, context, attrs);
			if (view != null)
			{
				FontViewHelper.applyAttributes(view, context, attrs);
				AllCapsCompat.applyAttributes(view, context, attrs);
			}
		}

		return view;
	}

	protected View createViewByName(String name, Context context, AttributeSet attrs)
	{
		View v = null;
		for (String prefix : layoutClassPrefixes)
		{
			try
			{
				// A ClassNotFoundException moves on to the next prefix without noise. An
				// InflateException is printed and the loop carries on. If no prefix works, the
				// result is null, and inflation falls back to the default path.
				v = LayoutInflater.from(context).createView(name, prefix, attrs);
				if (v != null)
					break;
			}
			catch (ClassNotFoundException e)
			{
			}
			catch (InflateException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}

	public static void attachInflaterFactory(LayoutInflater inflater)
	{
		LayoutInflater.Factory currentFactory = inflater.getFactory();
		// Only an existing InflaterFactory counts as already attached, which stops a second
		// instance being installed on the same inflater.
		boolean factoryAlreadySet = currentFactory != null && currentFactory instanceof InflaterFactory;

		if (!factoryAlreadySet)
		{
			InflaterFactory newFactory = new InflaterFactory();
			inflater.setFactory(newFactory);
		}
	}

	public static void attachInflaterFactory(Activity activity)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		attachInflaterFactory(inflater);
	}

}
