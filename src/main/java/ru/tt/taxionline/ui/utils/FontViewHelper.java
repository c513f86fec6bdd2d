/*
 * Resolves the font named by a view's FontedTextView attributes, or a default font, into a
 * Typeface and applies it to a TextView. applyAttributes reads the attribute through
 * getFontAttributeValue, turns the name into an asset path with getFontNameByStyle, and loads the
 * face through Typefaces.
 */
package ru.tt.taxionline.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.controls.Typefaces;

public class FontViewHelper {
	
	/**
	 * Used whenever the font attribute is missing or empty.
	 */
	private static final String DefaultFontName = "DINPro-Regular";
	
	public static boolean hasFontAttribute(Context context, AttributeSet attrs){
		final String value = getFontAttributeValue(context, attrs);
		
		@SuppressWarnings("BooleanMethodIsAlwaysInverted")
        final boolean result = !TextUtils.isEmpty(value);
		
		return result;
	}
	
	public static String getFontAttributeValue(Context context, AttributeSet attrs){
		final TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FontedTextView, 0, 0);
		
		int index = 0;					
		
		// Reads the string at position 1 of the styleable array; the result is null when the
		// attribute is unset.
		final String result = ta.getString(index+1);
		
		// The value is copied out first, because the TypedArray must not be used after it is
		// recycled.
		ta.recycle();
		
		return result;
	}
	
	public static void applyAttributes(TextView view, Context context, AttributeSet attrs){
		String name = getFontAttributeValue(context, attrs);
		if(TextUtils.isEmpty(name))
			name = DefaultFontName;
		
		int style = Typeface.NORMAL;
		final Typeface tf = Typefaces.get(view.getContext(), getFontNameByStyle(style, name));
		view.setTypeface(tf);
	}
	
	protected static String getFontNameByStyle(int style, String name){
		// Builds an assets path, e.g. "DINPro-Regular" becomes "fonts/DINPro-Regular.ttf".
		final String result = String.format("fonts/%s.ttf", name);
		
		return result;
	}
	
}
