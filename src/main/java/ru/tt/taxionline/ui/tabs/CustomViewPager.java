/*
 * ViewPager whose swiping can be switched off. When disabled, it neither intercepts nor handles
 * touches, so child views still receive them.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean touchesEnabled = true;

    public CustomViewPager(Context context) {
	super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public boolean isTouchesEnabled() {
        return touchesEnabled;
    }

    private static final String LOG_TAG = "touch test";

    /**
     * Called by BaseNavigationTabsActivity.setViewPagerTouchesEnabled and, through that, by
     * BaseTabFragment.
     */
    public void setTouchesEnabled(boolean touchesEnabled) {
        this.touchesEnabled = touchesEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
	// Returning false reports the event as unhandled, so no paging happens.
	return touchesEnabled ? super.onTouchEvent(arg0) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
	// Returning false from interception lets the event pass on to the child views.
	return touchesEnabled ? super.onInterceptTouchEvent(arg0) : false;
    }
}
