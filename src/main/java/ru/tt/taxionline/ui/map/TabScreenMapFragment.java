/*
 * Hosts a map tab that embeds a map child fragment and switches between a trip-cost panel, an
 * order-details panel and route selection. Arguments set the current-order mode once in onCreate,
 * and initViews uses it to choose the starting panel before adding the map. While resumed, a local
 * broadcast toggles route selection and calls update, which picks the visible panel. Touches on
 * the map container turn off the tab pager's swiping, and touches on the info area turn it back
 * on.
 */
package ru.tt.taxionline.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.map.TaxionlineMaps;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.map.common.MapProviderBaseFragment;
import ru.tt.taxionline.ui.map.common.SmartMapFragment;
import ru.tt.taxionline.ui.order.OrderDetailsFragmentAspect;
import ru.tt.taxionline.ui.tabs.BaseNavigationTabsActivity;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;
import ru.tt.taxionline.ui.widget.TouchAwareFrameLayout;

public class TabScreenMapFragment extends BaseTabFragment {

	private static final String SMART_FRAGMENT = "MainScreenMapFragment_smart_fragment_tag";
	
	private static final String CURRENT_ORDER_MODE = "MainScreenMapFragment_currentOrderMode";

	private final MapRouteSelectAspect mRouteAspect = new MapRouteSelectAspect();
	private final OrderDetailsFragmentAspect mOrderDetailsAspect = new OrderDetailsFragmentAspect(false, R.id.map_order_details);
	private View mTripCostRoot;
	private boolean mCurrentOrderMode = false;
	
	/**
	 * Returns null when the flag is false, and onCreate then leaves mCurrentOrderMode at its
	 * default of false.
	 */
	public static Bundle getInitialArgs(boolean currentOrderMode){
		Bundle args = null;
		if (currentOrderMode){
			args = new Bundle();
			args.putBoolean(CURRENT_ORDER_MODE, true);
		}
		return args;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			mCurrentOrderMode = getArguments().getBoolean(CURRENT_ORDER_MODE, false);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.frag_tab_screen_map;			
	}

	@Override
	protected void initViews(ViewGroup rootView) {
		super.initViews(rootView);
		mTripCostRoot = rootView.findViewById(R.id.map_trip_cost_root);
		// In current-order mode the trip-cost panel starts hidden, and update never shows it again
		// while that mode holds.
		mTripCostRoot.setVisibility(mCurrentOrderMode ? View.GONE : View.VISIBLE);
		View infoContainerRoot = rootView.findViewById(R.id.tab_screen_map_additional_info_root);
		// Returning false lets the touch carry on to the views inside, so this listener only
		// re-enables pager swiping.
		infoContainerRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				enableViewPagerTouches();
				return false;
			}
		});
		TouchAwareFrameLayout frameLayout = (TouchAwareFrameLayout) rootView.findViewById(R.id.frag_container);
		// The container calls this runnable on a touch, which stops the tab pager from swiping
		// while the map is touched.
		frameLayout.setOnTouchRunnable(new Runnable() {
			@Override
			public void run() {
				disableViewPagerTouches();
			}
		});
		
		addMapFragment();
	}

	@Override
	protected void registerAspects(FragmentAspects aspects) {
		super.registerAspects(aspects);
		// The trip-info aspect is created here, but the route and order-details aspects are held
		// in fields because update reads and changes them.
		aspects.register(new MapTripInfoAspect());
		aspects.register(mRouteAspect);
		aspects.register(mOrderDetailsAspect);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration in onResume and removal in onPause keep the receiver active only while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(getTaxiApplication()).registerReceiver(mRouteSelectionReceiver, new IntentFilter("ru.tt.taxionline.ui.map.ToggleRouteSelection"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getTaxiApplication()).unregisterReceiver(mRouteSelectionReceiver);
	}
	
	private final BroadcastReceiver mRouteSelectionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast flips route selection, then update re-applies panel visibility for
			// the new state.
			mRouteAspect.toggleShow();
			update();
		}
	};
	
	@Override
	public void update() {
		super.update();
		// Route selection wins and hides both panels. Otherwise, current-order mode shows the
		// current order's details, and the default case shows the trip cost instead.
		if (mRouteAspect.isVisible()) {
			mTripCostRoot.setVisibility(View.GONE);
			mOrderDetailsAspect.setVisible(false);
		} else if (mCurrentOrderMode){
			mOrderDetailsAspect.setData(getServices().getCurrentOrders().getCurrentOrder());
			mOrderDetailsAspect.setVisible(true);
		}
		else{
			mTripCostRoot.setVisibility(View.VISIBLE);
			mOrderDetailsAspect.setVisible(false);
		}
	}

	
	private void addMapFragment(){
		// Any map fragment already under the same tag is removed first, so the container holds a
		// single map.
		removeMapFragment();
			SmartMapFragment mapFragment = SmartMapFragment.getMapFragment(true, true, MapProviderBaseFragment.FullscreenMode.Collapsed, TaxionlineMaps.restoreFullScreenPositionParams(getTaxiApplication()));
			
			getChildFragmentManager()
				.beginTransaction()
				.add(R.id.frag_container, mapFragment, SMART_FRAGMENT).commit();
		// Runs the queued transactions at once, so the map fragment is attached before initViews
		// returns.
		getChildFragmentManager().executePendingTransactions();
	}

	private void removeMapFragment() {
		removeFragmentWithTag(SMART_FRAGMENT);
	}
	
	private void removeFragmentWithTag(String tag) {
		Fragment smartFrag = findFragmentByTag(tag);
		// Nothing is committed when no fragment has the tag.
		if (smartFrag != null){
			getChildFragmentManager()
				.beginTransaction()
				.remove(smartFrag)
				.commit();
		}
	}

	private Fragment findFragmentByTag(String tag) {
		return getChildFragmentManager().findFragmentByTag(tag);
	}
	
	@Override
	protected void enableViewPagerTouches() {
		BaseNavigationTabsActivity tabsActivity = getTabsActivity();
		if (tabsActivity != null) tabsActivity.setViewPagerTouchesEnabled(true); 
	}
	
	@Override
	protected void disableViewPagerTouches() {
		BaseNavigationTabsActivity tabsActivity = getTabsActivity();
		if (tabsActivity != null) tabsActivity.setViewPagerTouchesEnabled(false);
	}
	
	@Override
	protected BaseNavigationTabsActivity getTabsActivity() {
		// Returns null when the fragment is not attached, which is why both pager methods check
		// for null.
		return (BaseNavigationTabsActivity) getActivity();
	}
}
