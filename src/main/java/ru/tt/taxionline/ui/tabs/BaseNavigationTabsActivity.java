/*
 * Base for screens that show swipeable tabs. onCreate builds a TabsAdapter over a CustomViewPager,
 * lets the subclass add tabs in registerTabs, and then picks the starting tab either from the
 * saved page index or from tab-tag extras in the intent. Page selections are passed on as
 * broadcasts that carry the selected fragment's class name. onStart arms a flag so that onResume
 * fires selection again for the current page. A new intent is also stored inside the original
 * intent, so fragments can reach it.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.viewpagerindicator.TitlePageIndicator;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.DriverSessionAspect;
import ru.tt.taxionline.utils.Logger;

public abstract class BaseNavigationTabsActivity extends BaseActivity {

    public static final String ExtraKey_NewIntent = "NewIntent";
    protected static final String ExtraKey_Tab = "NavigationTabTag";
    protected static final String ExtraKey_AdditionalInfo = "NavigationTabAdditionalInfo";
    protected static final String InstanceStateKey_TabIndex = "NavigationTabIndex";
    /**
     * Replaced by initAdapter on every call, including calls from recreateTabs.
     */
    private TabsAdapter tabsAdapter;
    protected CustomViewPager viewPager;
    private TabsIndicator tabsIndicator = null;
    /**
     * Set in onStart and consumed in onResume, so a resume without a prior stop does not fire
     * selection again.
     */
    private boolean needToSetTabActive = false;
    /**
     * Taken from the intent with the tab tag; it stays set until a fragment calls
     * clearAdditionalInfoToSelectTab.
     */
    private String additionalInfoToSelectTab = null;
    private final Logger log = Logger.getLogger(this);

    public static void setExtraForTabSelect(Intent intent, String tag) {
	// Callers put the target tab's tag here; initTabFromIntent reads it and then removes it.
	assert intent != null;
	intent.putExtra(ExtraKey_Tab, tag);
    }

    public static void setAdditionalExtraForTabSelect(Intent intent, String additionalInfo) {
	assert intent != null;
	intent.putExtra(ExtraKey_AdditionalInfo, additionalInfo);
    }

    @Override
    protected void initContentView(Bundle saveInstanceState) {
	setContentView(R.layout.swipey_tabs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The pager and indicator must exist before initAdapter, because the adapter binds itself to
	// the pager and the indicator is initialised with both.
	viewPager = (CustomViewPager) findViewById(R.id.pager);
	tabsIndicator = createTabsIndicator();

	initAdapter();

	// On recreation, the saved index takes priority over any tab extra in the intent.
	if (savedInstanceState != null) {
	    viewPager.setCurrentItem(savedInstanceState.getInt(InstanceStateKey_TabIndex, 0));
	} else {
	    initTabFromIntent(getIntent());
	}
    }

    protected TabsIndicator createTabsIndicator() {
	return new TabsIndicatorTitles(this, (TitlePageIndicator) findViewById(R.id.titles));
    }

    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	log.log("on new intent");
	// getIntent keeps returning the original intent, so the new one is stored inside it for
	// BaseTabFragment.getLastIntent to find.
	getIntent().putExtra(ExtraKey_NewIntent, intent);
	initTabFromIntent(intent);
    }

    private void initTabFromIntent(Intent intent) {
	String tag = intent.getStringExtra(ExtraKey_Tab);
	selectTabWithTag(tag);
	additionalInfoToSelectTab = intent.getStringExtra(ExtraKey_AdditionalInfo);
	// Only the tab tag is removed, so a later call with the same intent does not switch tabs
	// again; the additional info extra stays in the intent.
	intent.removeExtra(ExtraKey_Tab);
    }

    public void selectTabWithTag(String tag) {
	// A null or empty tag leaves the current tab unchanged.
	if (tag != null && tag.length() != 0) {
	    log.log("selecting tab with tag '%s'", tag);
	    tabsAdapter.selectTabWithTag(tag);
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt(InstanceStateKey_TabIndex, viewPager.getCurrentItem());
    }

    protected <T extends Fragment> void registerTab(int titleResId, String tag, Class<T> fragmentClass) {
	// Must be called from registerTabs, because tabsAdapter is created just before that call in
	// initAdapter.
	tabsAdapter.addTab(getString(titleResId), fragmentClass, tag, null);
    }

    protected <T extends Fragment> void registerTab(int titleResId, String tag, Class<T> fragmentClass, Bundle args) {
	tabsAdapter.addTab(getString(titleResId), fragmentClass, tag, args);
    }

    private void onTabSelected(int position, Class<?> fragmentClass) {
	log.log("on tab selected");
	BaseTabFragment.sendOnTabSelected(this, fragmentClass);
    }

    protected final void recreateTabs() {
	// Builds a new adapter, which calls setAdapter on the pager, runs registerTabs again, and
	// rebinds the indicator.
	initAdapter();
    }

    private void initAdapter() {
	tabsAdapter = new TabsAdapter(getSupportFragmentManager(), getApplicationContext(), viewPager);
	tabsAdapter.setOnTabSelectedListener(tabSelectedListener);
	registerTabs();
	tabsIndicator.init(viewPager, tabsAdapter);
    }

    public void notifyTabsChanged() {
	tabsAdapter.notifyDataSetChanged();
	tabsIndicator.notifyDataSetChanged();
    }

    protected TabsAdapter getAdapter() {
	return tabsAdapter;
    }

    @Override
    protected void onStart() {
	super.onStart();
	needToSetTabActive = true;
    }

    @Override
    protected void onResume() {
	super.onResume();
	if (needToSetTabActive) {
	    log.log("enforcing call onTabSelected method for current tab pos = %d", viewPager.getCurrentItem());
	    // Fires the listener for the current page even when the page has not changed, so the
	    // visible fragment receives the selection again.
	    tabsAdapter.enforceFireOnTabSelected();
	    needToSetTabActive = false;
	}
    }
    
    @Override
    protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
	return DriverSessionAspect.ClickableAreaMode.Sidemenu;
    }

    protected abstract void registerTabs();

    public String getAdditionalInfoToSelectTab() {
	return additionalInfoToSelectTab;
    }

    public void clearAdditionalInfoToSelectTab() {
	additionalInfoToSelectTab = null;
    }

    public void setViewPagerTouchesEnabled(boolean enabled) {
	if (viewPager != null) {
	    viewPager.setTouchesEnabled(enabled);
	}
    }

    protected void adaptOffscreenPagesLimit() {
	tabsAdapter.adaptOffscreenPagesLimit();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Cleared here; setViewPagerTouchesEnabled checks for null because fragments may call it after
	// destruction.
	viewPager = null;
    }

    private final TabsAdapter.TabSelectedListener tabSelectedListener = new TabsAdapter.TabSelectedListener() {

	@Override
	public void onTabSelected(int position, Class<?> fragmentClass) {
	    BaseNavigationTabsActivity.this.onTabSelected(position, fragmentClass);
	}
    };
}
