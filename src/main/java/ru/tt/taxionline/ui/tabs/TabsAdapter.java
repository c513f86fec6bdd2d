/*
 * Pager adapter backed by a list of tabs kept in the order they were added. getItem instantiates
 * fragments by class name, remembers the latest instance so it can look up the title, and gives
 * BaseTabFragment instances a reference to the adapter. The page-change callbacks pass a page
 * selection to the TabSelectedListener, and they broadcast drag start and stop as intents; a drag
 * start also hides the soft keyboard. The constructor installs the adapter on the pager, and each
 * added tab notifies the pager of the change.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import ru.tt.taxionline.utils.Logger;

public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public interface TabSelectedListener {
	void onTabSelected(int position, Class<?> fragmentClass);
    }

    /**
     * The fragment field holds the instance most recently created by getItem, or null before the
     * first one.
     */
    static final class TabInfo {
	private final Class<?> clss;
	private final Bundle args;
	private final String tag;
	private final String title;
	private Fragment fragment = null;

	TabInfo(final Class<?> clss, final Bundle args, final String tag, final String title) {
	    this.clss = clss;
	    this.args = args;
	    this.tag = tag;
	    this.title = title;
	}
    }

    public static final String ACTION_ON_START_VIEW_PAGER_DRAGGING = "ru.tt.taxionline.ui.tabs.OnStartDragging";
    public static final String ACTION_VIEW_PAGER_SETTLING = "ru.tt.taxionline.ui.tabs.OnViewSettling";
    
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private final FragmentManager fragmentManager;
    private final Context mContext;
    private final ViewPager mViewPager;
    private TabSelectedListener tabSelectedListener;
    private final Logger log = Logger.getLogger(this);
    /**
     * Set on the first scroll with a nonzero pixel offset, and cleared only when the scroll state
     * returns to idle, so a drag start is broadcast at most once per gesture.
     */
    private boolean isDragging = false;

    public TabsAdapter(final FragmentManager fragmentManager, final Context context, final ViewPager pager) {
	super(fragmentManager);
	this.fragmentManager = fragmentManager;
	mContext = context;
	mViewPager = pager;
	mViewPager.setAdapter(this);
    }

    public void addTab(final String title, final Class<?> clss, final String tag, final Bundle args) {
	final TabInfo info = new TabInfo(clss, args, tag, title);
	mTabs.add(info);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return mTabs.size();
    }

    @Override
    public Fragment getItem(final int position) {
	final TabInfo info = mTabs.get(position);
	// Fragment.instantiate creates the fragment through its public no-argument constructor and
	// attaches the tab's args.
	Fragment instantiate = Fragment.instantiate(mContext, info.clss.getName(), info.args);
	if (instantiate instanceof BaseTabFragment) {
	    BaseTabFragment f = (BaseTabFragment) instantiate;
	    f.setTabsAdapter(this);
	}
	info.fragment = instantiate;
	return instantiate;
    }

    public void selectTabWithTag(String tag) {
	for (int i = 0; i < mTabs.size(); i++) {
	    // Jumps without animation to the first tab with this tag. The tag must not be null;
	    // BaseNavigationTabsActivity filters out null tags before calling.
	    if (tag.equals(mTabs.get(i).tag)) {
		if (i != mViewPager.getCurrentItem()) {
		    mViewPager.setCurrentItem(i, false);
		}
		break;
	    }
	}
    }

    @Override
    public CharSequence getPageTitle(int position) {
	final TabInfo info = mTabs.get(position);
	CharSequence result = null;
	Fragment fragment = info.fragment;
	// A non-null title from a BaseTabFragment overrides the registered title.
	if (fragment != null && fragment instanceof BaseTabFragment) {
	    result = ((BaseTabFragment) fragment).getTabTitle();
	}
	if(result == null){
	    result = info.title;
	}
	return result;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
	// Any non-dragging state, settling or idle, broadcasts stop, so stop can be broadcast more than
	// once per gesture. The flag clears only at idle.
	if (state != ViewPager.SCROLL_STATE_DRAGGING) {
	    if (state == ViewPager.SCROLL_STATE_IDLE) {
		isDragging = false;
	    }
	    notifyDraggingStopped();
	}
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	log.log("on page scrolled p=%d offset=%f offsetpx=%d", position, positionOffset, positionOffsetPixels);
	// A page at rest has an offset of 0, so only actual movement starts a drag, for example an
	// offset of 12 px after idle.
	if (!isDragging && positionOffsetPixels > 0) {
	    isDragging = true;
	    notifyDraggingStarted();
	    hideSoftInput();
	}
    }

    private void notifyDraggingStarted() {
	Intent intent = new Intent(ACTION_ON_START_VIEW_PAGER_DRAGGING);
	mContext.sendBroadcast(intent);
    }

    private void notifyDraggingStopped() {
	Intent intent = new Intent(ACTION_VIEW_PAGER_SETTLING);
	mContext.sendBroadcast(intent);
    }

    @Override
    public void onPageSelected(int position) {
	final TabInfo info = mTabs.get(position);
	fireOnTabSelected(position, info.clss);
	log.log("on tab selected %d %s", position, info.clss.getName());
    }

    private void fireOnTabSelected(int position, Class<?> clss) {
	if (tabSelectedListener != null) {
	    tabSelectedListener.onTabSelected(position, clss);
	}
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
	tabSelectedListener = listener;
    }

    public boolean isFragmentActive(Fragment fragment) {
	boolean result;
	// If the current index is past the end of the list, for example after clear, no fragment
	// counts as active.
	if (mTabs.size() <= mViewPager.getCurrentItem()) {
	    result = false;
	} else {
	    TabInfo info = mTabs.get(mViewPager.getCurrentItem());
	    // Tabs are matched by class name, not by instance.
	    result = info.clss.getName().equals(fragment.getClass().getName());
	}
	return result;
    }

    public void clear() {
	mTabs.clear();
	notifyDataSetChanged();
	mViewPager.clearDisappearingChildren();
    }

    public void selectFirst() {
	if (getCount() != 0) {
	    mViewPager.setCurrentItem(0, false);
	}
    }

    public void selectLast() {
	// With a single tab, index 0 is already the last tab, so nothing is done.
	if (getCount() > 1) {
	    mViewPager.setCurrentItem(getCount() - 1, false);
	}
    }

    public void selectPrevious() {
	int current = mViewPager.getCurrentItem();
	if (current != 0) {
	    current--;
	    // Unlike selectFirst and selectLast, this moves with the pager's default smooth scroll.
	    mViewPager.setCurrentItem(current);
	}
    }

    public void enforceFireOnTabSelected() {
	// Calls onPageSelected directly, so the listener fires even when the page did not change.
	onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	super.destroyItem(container, position, object);
	// The fragment is removed, not just detached, so getItem creates a fresh instance later.
	// commitAllowingStateLoss avoids an exception after state has been saved.
	fragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
    }

    /**
     * Returns the class of the first tab with this tag, or null when no tab matches; the tag must
     * not be null.
     */
    public Class<?> getClassForTabWithTag(String tag) {
	Class<?> result = null;
	for (int i = 0; i < mTabs.size(); i++) {
	    if (tag.equals(mTabs.get(i).tag)) {
		result = mTabs.get(i).clss;
		break;
	    }
	}
	return result;
    }

    public void adaptOffscreenPagesLimit() {
	// Keeps every page alive, for example 4 tabs gives a limit of 4, so getItem is not called
	// again while tabs are swiped.
	mViewPager.setOffscreenPageLimit(mTabs.size());
    }

    public void hideSoftInput() {
	InputMethodManager imm = (InputMethodManager) mViewPager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	if (imm != null) {
	    imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
	}
    }
}
