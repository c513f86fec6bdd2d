/*
 * Forces repeat tiling on one bitmap layer of a view's layered background, only on platform
 * versions below Ice Cream Sandwich.
 */
package ru.tt.taxionline.ui.utils;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;

import ru.tt.taxionline.R;

public class ViewChangeBackgroundHelper {

	/**
	 * Stays false until init runs, so init must be called first for any tiling to happen.
	 */
	private static boolean doHack;

	/**
	 * Any mismatch along the way leaves the view untouched: no background, a background that isn't
	 * a layer list, no repeated_layer, or a layer that isn't a bitmap.
	 */
	public static void setRepeatTileModeToView(View view){
		if(doHack){
			Drawable background = view.getBackground();
			if (background != null){
				if(background instanceof LayerDrawable){
					LayerDrawable ld = (LayerDrawable)background;
					Drawable drawableByLayerId = ld.findDrawableByLayerId(R.id.repeated_layer);
					if(drawableByLayerId != null){
						if(drawableByLayerId instanceof BitmapDrawable){
							((BitmapDrawable) drawableByLayerId).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						}
					}
				}
			}
		}
	}

	public static void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			doHack = false;
		} else {
			doHack = true;
		}
	}
}
