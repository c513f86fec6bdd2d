package ru.tt.taxionline.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

public class UiHelper {

	/**
	 * Detaches the backgrounds of the view and all its descendants from them and empties the view
	 * groups, so that the views can be freed. A null view is ignored. An AdapterView (Android's or
	 * ActionBarSherlock's IcsAdapterView) keeps its children: it does not support removeAllViews.
	 */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView) && !(view instanceof IcsAdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
