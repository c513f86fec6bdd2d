/*
 * Adapts a TabPageIndicator widget to TabsIndicator: init binds the widget to the pager and routes
 * its page changes to the adapter, and later refreshes are forwarded to the widget unchanged.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

public class TabsIndicatorPages extends TabsIndicator {
	private TabPageIndicator pageIndicator;

	public TabsIndicatorPages(Context context, TabPageIndicator view) {
		super(context);
		pageIndicator = view;
	}

	@Override
	public void init(ViewPager pager, TabsAdapter tabPageChanger) {
		pageIndicator.setViewPager(pager);
		pageIndicator.setOnPageChangeListener(tabPageChanger);
		// Refreshes right after binding so the tabs match the pager's current pages.
		pageIndicator.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		pageIndicator.notifyDataSetChanged();
	}
}
