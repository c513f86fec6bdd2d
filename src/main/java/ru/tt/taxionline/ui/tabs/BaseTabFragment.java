/*
 * Base for fragments shown as tabs. Between onStart and onStop, it listens for the tab-selected
 * broadcast and calls onTabSelected(true) when the broadcast names its own runtime class. On
 * start, it also calls onTabSelected(false) if its class belongs to the current page. By default,
 * selection turns pager swiping back on. The adapter reference comes from setTabsAdapter or is
 * fetched lazily from the host activity, and it is dropped on stop.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.utils.Logger;

public class BaseTabFragment extends BaseFragment {

    private static final String EXTRA_CLASS = "class";
    private static final String ACTION_TAB_SELECTED = "tab_selected";
    private final Logger log = Logger.getLogger(this);
    private TabsAdapter adapter;
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts are only received while the
     * fragment is started.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    checkClassNameAndFireOnTabSelected(intent.getStringExtra(EXTRA_CLASS));
	}
    };

    @Override
    public void onStart() {
	super.onStart();
	getActivity().registerReceiver(receiver, new IntentFilter(ACTION_TAB_SELECTED));
	checkTabIsActive();
    }

    private void checkTabIsActive() {
	if (isFragmentActive()) {
	    // Passes false to mark a selection found on start, as opposed to one received from a
	    // broadcast.
	    onTabSelected(false);
	}
    }

    public boolean isFragmentActive() {
	boolean result = false;
	if (isRunning()) {
	    ensureAdapterSet();
	    // TabsAdapter compares class names, so every tab that uses this fragment class counts as
	    // active while any one of them is current.
	    result = adapter != null && adapter.isFragmentActive(this);
	}
	return result;
    }

    protected BaseNavigationTabsActivity getTabsActivity() {
	return (BaseNavigationTabsActivity) getActivity();
    }

    protected void enableViewPagerTouches() {
	BaseNavigationTabsActivity host = getTabsActivity();
	if (host != null) {
	    log.log("enable view pager");
	    host.setViewPagerTouchesEnabled(true);
	}
    }

    protected void disableViewPagerTouches() {
	BaseNavigationTabsActivity host = getTabsActivity();
	if (host != null) {
	    log.log("disable view pager");
	    host.setViewPagerTouchesEnabled(false);
	}
    }

    private void ensureAdapterSet() {
	if (adapter == null) {
	    BaseNavigationTabsActivity tabsActivity = getTabsActivity();
	    if (tabsActivity != null) {
		adapter = getTabsActivity().getAdapter();
	    }
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	// adapter is cleared so that the next isFragmentActive call fetches it again from the host.
	getActivity().unregisterReceiver(receiver);
	adapter = null;
    }

    protected void checkClassNameAndFireOnTabSelected(String className) {
	// Compares the runtime class name, so a subclass only reacts to broadcasts that name the
	// subclass.
	if (getClass().getName().equals(className)) {
	    log.log("tab selected from intent");
	    onTabSelected(true);
	}
    }

    protected void onTabSelected(boolean swiped) {
	enableViewPagerTouches();
    }

    public static void sendOnTabSelected(Context context, Class<?> clss) {
	Intent intent = new Intent(ACTION_TAB_SELECTED);
	intent.putExtra(EXTRA_CLASS, clss.getName());
	// Sent as a broadcast, so every started BaseTabFragment receives it and filters by class name.
	context.sendBroadcast(intent);
    }

    public void setTabsAdapter(TabsAdapter tabsAdapter) {
	adapter = tabsAdapter;
    }

    public Intent getLastIntent() {
	// Prefers the intent stored by onNewIntent and falls back to the launching intent.
	Intent intent = getActivity().getIntent().getParcelableExtra(BaseNavigationTabsActivity.ExtraKey_NewIntent);
	if (intent == null) {
	    intent = getActivity().getIntent();
	}
	return intent;
    }

    public CharSequence getTabTitle() {
	// Null lets TabsAdapter.getPageTitle use the title registered for the tab.
	return null;
    }

}
