/*
 * Abstract tab indicator that keeps a Context for subclasses; callers bind it once through init,
 * then call notifyDataSetChanged whenever the pages change.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;

public abstract class TabsIndicator {
	protected final Context context;

	public TabsIndicator(Context context) {
		this.context = context;
	}

	public abstract void init(ViewPager pager, TabsAdapter tabPageChanger);
	public abstract void notifyDataSetChanged();
}
