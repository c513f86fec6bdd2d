/*
 * Applies an all-caps text style to a TextView from its layout attributes. On API 14 and above it
 * calls the platform's own setAllCaps. On older versions it installs a TransformationMethod that
 * upper-cases the displayed text using the resource configuration's locale.
 */
package ru.tt.taxionline.ui.controls.supports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import ru.tt.taxionline.R;

@SuppressLint("NewApi")
public class AllCapsCompat {
	public static boolean isAllCapsSupported () {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static void applyAttributes (TextView view, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontedTextView, 0, 0);
		// Reads index 0 of the FontedTextView styleable and defaults to false when the attribute
		// is absent.
		boolean allCaps = a.getBoolean(0, false);
		a.recycle();

		// Only a true flag is applied, so an absent or false attribute leaves the view's current
		// caps state untouched.
		if (allCaps)
			setAllCaps(view, allCaps);
	}

    public static void setAllCaps (TextView view, boolean allCaps) {
    	if (isAllCapsSupported())
            view.setAllCaps(allCaps);
        else if (allCaps)
        	view.setTransformationMethod(new AllCapsTransformationMethodSupports(view.getContext()));
        else
        	view.setTransformationMethod(null);
    }

    private static class AllCapsTransformationMethodSupports implements TransformationMethod {
        private Locale locale;

        public AllCapsTransformationMethodSupports(Context context) {
            // The locale is captured once at construction, so a later configuration change is not
            // reflected in the upper-casing.
            locale = context.getResources().getConfiguration().locale;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source != null?source.toString().toUpperCase(locale):null;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText,
                boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }
}
