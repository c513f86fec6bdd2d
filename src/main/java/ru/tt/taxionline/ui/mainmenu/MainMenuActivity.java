/*
 * Hosts the main tabbed screen with a sliding side menu. registerTabs chooses a two-tab set (trip,
 * map) or a five-tab set from the connection state. onAttachServices and the recreate-tabs
 * broadcast rebuild the tabs when isInOfflineTabsMode no longer matches
 * isServicesUnavailableOrOfflineMode. The menu key, the show-menu broadcast, a left swipe, a cover
 * click and the back key open or close the slider, and each opening refills the menu aspect from
 * ContextMenuHelper.createMenu. Static factories build intents that open the activity on a given
 * tab.
 */
package ru.tt.taxionline.ui.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.ConnectionVisualModeService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.chat.ActiveChatListFragment;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.NewProfileAspect;
import ru.tt.taxionline.ui.common.TripRecoveryAspect;
import ru.tt.taxionline.ui.map.TabScreenMapFragment;
import ru.tt.taxionline.ui.order.OrdersTabFragment;
import ru.tt.taxionline.ui.parkings.ParkingsFragment;
import ru.tt.taxionline.ui.slider.SliderHelper;
import ru.tt.taxionline.ui.tabs.BaseNavigationTabsActivity;
import ru.tt.taxionline.ui.trip.TripFragment;
import ru.tt.taxionline.ui.utils.SwipeDetector;
import ru.tt.taxionline.ui.utils.UiHelper;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;

public class MainMenuActivity extends BaseNavigationTabsActivity {
	private static final String TAG_DEFAULT = "default";
	public static final String TAG_PARKINGS = "parkings";
	public static final String TAG_TRIP = "trip";
	public static final String TAG_MAP = "map";
	public static final String TAG_ORDERS = "orders";	
	public static final String TAG_CHATS = "chats";	
	
	public static final String ACTION_SHOW_MENU = "ru.tt.taxionline.Actions.ShowMenu";
	public static final String ACTION_RECREATE_TABS = "ru.tt.taxionline.Actions.RecreateTabs";
	
	private ContextMenuHelper contextMenuHelper;
	/**
	 * Records which tab set registerTabs built. It starts true and needUpdateTabsMode compares it
	 * against the live service state.
	 */
	private boolean isInOfflineTabsMode = true;
	private SliderHelper slider = new SliderHelper(this);

	private MainMenuActivity_ContextMenu contextMenu = new MainMenuActivity_ContextMenu() {
		@Override
		protected void executeItem(MenuItem item) {
			// The slider closes before the item runs, so an item that opens another screen leaves
			// the menu hidden behind it.
			hideContextMenu();
			item.execute(MainMenuActivity.this, getServices());
		}
	};
	
	private SwipeDetector detector = new SwipeDetector() {
		
		@Override
		protected int getWidth() {
			return viewPager.getWidth();
		}
		
		@Override
		protected void onSwipeToLeft() {
			// A left swipe only closes the menu when it is open; it never opens it.
			if (slider.getCurrentContent() == SliderHelper.CurrentContent.Left)
				hideContextMenu();
		}
	};
	
	private SafeBroadcastReceiver openMenuEventReceiver = new SafeBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			toggleContextMenu();
		}
	};
	
	private SafeBroadcastReceiver recreateTabsActionReceiver = new SafeBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast rebuilds tabs only when the registered set no longer matches the
			// service state, so a repeated broadcast with no change does nothing.
			if (needUpdateTabsMode())
				updateTabsMode();
		}
	};

	@Override
	protected void registerTabs() {
		// isTabsOnline returns false while services or the visual mode service are missing, so the
		// offline set is used until services report online tabs.
		isInOfflineTabsMode = !isTabsOnline();
		if (isInOfflineTabsMode) {
			registerTab(R.string.main_menu_taximeter, TAG_TRIP, TripFragment.class);
			registerTab(R.string.main_menu_map, TAG_MAP, TabScreenMapFragment.class);
		}
		else {
			registerTab(R.string.main_menu_parkings, TAG_PARKINGS, ParkingsFragment.class);
			registerTab(R.string.main_menu_orders, TAG_ORDERS, OrdersTabFragment.class);
			registerTab(R.string.main_menu_taximeter, TAG_TRIP, TripFragment.class);
			registerTab(R.string.main_menu_map, TAG_MAP, TabScreenMapFragment.class);
			registerTab(R.string.main_menu_messages, TAG_CHATS, ActiveChatListFragment.class);
		}
		adaptOffscreenPagesLimit();
	}
	
	private boolean isTabsOnline() {
		return getServices() != null && 
				getServices().getConnectionVisualModeService() != null ?
					getServices().getConnectionVisualModeService().isTabsOnline() : 
					false;
	}

	protected boolean needUpdateTabsMode() {
		// Example: the trip and map tabs were registered offline, then services attach with a
		// profile, an online connection and the Online tab mode. isWrongOfflineState is then true
		// and the tabs are rebuilt.
		return isWrongOfflineState() || isWrongOnlineState();
	}
	 
	@Override
	protected boolean needToListenForPackageUpdate() {
		return true;
	}

	private boolean isWrongOnlineState() {
		return !isInOfflineTabsMode && isServicesUnavailableOrOfflineMode();
	}

	private boolean isWrongOfflineState() {
		return isInOfflineTabsMode && !isServicesUnavailableOrOfflineMode();
	}
	
	public void updateTabsMode() {
		recreateTabs();
		// A running trip puts the rebuilt tabs on the trip tab before listeners are notified and
		// the view is refreshed.
		if (hasRunnungTrip())
			getAdapter().selectTabWithTag(TAG_TRIP);
		notifyTabsChanged();
		forceUpdate(this);
	}
	
	private boolean hasRunnungTrip() {
		return getServices() != null &&
				getServices().getTripService() != null ? getServices().getTripService().hasRunningTrip() : false;
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.swipey_tabs_with_side_menu);
		slider.setDesiredContentWidth(300);
		slider.initializeScroller();
		// Only a click on the cover has an effect, closing the menu; the slider's start and
		// completion events are ignored.
		slider.setListener(new SliderHelper.Listener() {
			
			@Override
			public void onSliderStart() {
				//do nothing
			}
			
			@Override
			public void onSliderComplete() {
				//do nothing
			}
			
			@Override
			public void onCoverClicked() {
				hideContextMenu();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The anonymous subclass returns this activity from getActivity for the items that call
		// application controllers. getServices() is read once here and may be null; the helper
		// checks for null before setting the session title.
		contextMenuHelper = new ContextMenuHelper(getApplicationContext(), getTaxiApplication(), getServices()) {
			@Override
			protected BaseActivity getActivity() {
				return MainMenuActivity.this;
			}
		};
		
		// The receivers get the application context once here. onStart registers them and onStop
		// unregisters them, so they react only while the activity is started.
		openMenuEventReceiver.initContext(getApplicationContext());
		recreateTabsActionReceiver.initContext(getApplicationContext());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		openMenuEventReceiver.register(new IntentFilter(ACTION_SHOW_MENU));
		recreateTabsActionReceiver.register(ACTION_RECREATE_TABS);
	}
	
	@Override
	protected void onDetachServices() {
		super.onDetachServices();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		openMenuEventReceiver.unregister();
		recreateTabsActionReceiver.unregister();
	}
	
	@Override
	protected void onDestroy() {
		// Fields are released before the views are unbound. An exception while unbinding is logged
		// and dropped, so super.onDestroy still runs.
		contextMenu = null;
		contextMenuHelper = null;
		detector = null;
		slider.destroy();
		slider = null;
		try {
			View rootView  = getWindow().getDecorView().getRootView();
			UiHelper.unbindDrawables(rootView);
		} catch (Exception e) {
			Log.d(MainMenuActivity.class.getSimpleName(), "exception on destroying views");
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	private boolean isServicesUnavailableOrOfflineMode() {
		// The conditions are checked left to right, and any one makes the result true: no
		// services, no taxi service, offline connection mode, zero profiles, or a tab mode other
		// than Online.
		return getServices() == null || getServices().getTaxiService() == null ||
				getServices().getConnectionService().isOfflineMode() || 
				getServices().getServiceProfiles().getProfiles().getProfileCount() == 0 ||
				getServices().getConnectionVisualModeService().getCurrentTabsMode() != ConnectionVisualModeService.VisualMode.Online;
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(new TripRecoveryAspect());
		aspects.register(new NewProfileAspect());
		// The context menu object also serves as an aspect and is registered after the
		// trip-recovery and new-profile aspects.
		aspects.register(contextMenu);
	}
	
	@Override
	protected void onAttachServices() {
		super.onAttachServices();
		// Tabs are set right before any order screen opens. A pending current order is shown ahead
		// of the current one, and a current order in state InProgress opens nothing.
		if (needUpdateTabsMode())
			updateTabsMode();
		if (getServices().getCurrentOrders().getPendingCurrentOrder() != null)
			getTaxiApplication().getOrderUiController().showPendingCurrentOrder(this);
		else if (getServices().getCurrentOrders().getCurrentOrder() != null && ! getServices().getCurrentOrders().getCurrentOrder().getState().equals(Order.States.InProgress)) {
				getTaxiApplication().getOrderUiController().showCurrentOrder(this);
		}				

	}
	
	@Override
	protected boolean needToListenNewOffers() {
		return true;		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe detector sees every touch before normal dispatch. An exception from dispatch
		// is swallowed, and the event is then reported as not handled.
		detector.onTouch(ev);
		boolean res = false;
		try {
			res = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			//ignore
		}
		return res;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu and back keys are always reported as handled. Back closes an open menu,
		// otherwise moves the adapter to the previous tab, and never reaches the default back
		// handling.
		boolean handled = true;
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleContextMenu();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slider.getCurrentContent() == SliderHelper.CurrentContent.Left)
				hideContextMenu();
			else
				getAdapter().selectPrevious();
		}
		else
			handled = super.onKeyDown(keyCode, event);
		
		return handled;
	}

	private void toggleContextMenu() {
		if (isContextMenuShowing())
			hideContextMenu();
		else
			showContextMenu();
	}

	private boolean isContextMenuShowing() {
		return slider.getCurrentContent() == SliderHelper.CurrentContent.Left;
	}

	private void hideContextMenu() {
		slider.scrollToContent(SliderHelper.CurrentContent.Center);
		Navigator.notifySideMenuToggled(getBaseContext(), false);
	}

	private void showContextMenu() {
		// The menu is rebuilt on every opening: old items are cleared, a debug item may be
		// inserted into the helper's list, and the filter flags are computed from the current
		// services.
		contextMenu.clearItems();
		contextMenuHelper.adjustDebugItems(Environment.isDebugMode());
		
		boolean isServicesUnavailableOrOfflineMode = isServicesUnavailableOrOfflineMode();
		// Tariff change stays off when services are unavailable, when driver info is missing or
		// when its flag is null; only a value from driver info can switch it on.
		boolean allowDriverChangeTariff = false;
		if (!isServicesUnavailableOrOfflineMode) {
			DriverInfoProto driverInfo = getServices().getTaxiService().getDriverInfo();
			if (driverInfo != null && driverInfo.getAllowDriverChangeTariff() != null)
				allowDriverChangeTariff = driverInfo.getAllowDriverChangeTariff();
		}
		contextMenu.addItems(contextMenuHelper.createMenu(isServicesUnavailableOrOfflineMode, allowDriverChangeTariff));
		slider.scrollToContent(SliderHelper.CurrentContent.Left);
		Navigator.notifySideMenuToggled(getBaseContext(), true);
	}

	@Override
	public void selectTabWithTag(String tag) {
		// TAG_DEFAULT, which createIntentForDefault uses, selects the first tab of whichever set
		// is registered.
		if (TAG_DEFAULT.equals(tag))
			getAdapter().selectFirst();
		else
			super.selectTabWithTag(tag);
	}
	
	public static Intent createIntentForTripTab(Context context) {
		return createIntentForTab(context, TAG_TRIP);
	}

	public static Intent createIntentForMapTab(Context context) {
		return createIntentForTab(context, TAG_MAP);
	}
	
	/**
	 * Every tab factory below goes through here. They differ only in the tag and, for the orders
	 * tab, a second extra.
	 */
	public static Intent createIntentForTab(Context context, String tag) {
		Intent i = createIntent(context);
		setExtraForTabSelect(i, tag);
		return i;
	}
	
	private static Intent createIntent(Context context) {
		return new Intent(context, MainMenuActivity.class);
	}
	
	public static Intent createIntentForParkings(Context context) {
		return createIntentForTab(context, TAG_PARKINGS);
	}

	public static Intent createIntentForAdvOrders(Activity context) {
		Intent intent = createIntentForTab(context, TAG_ORDERS);
		// Opens the same orders tab as createIntentForOffersList; only the additional extra
		// differs, adv_orders here and orders there.
		setAdditionalExtraForTabSelect(intent, "adv_orders");
		return intent;
	}
	
	public static Intent createIntentForChats(Activity context) {
		return createIntentForTab(context, TAG_CHATS);
	}

	public static Intent createIntentForOffersList(Activity context) {
		Intent intent = createIntentForTab(context, TAG_ORDERS);
		setAdditionalExtraForTabSelect(intent, "orders");
		return intent;
	}
	
	public static Intent createIntentForDefault(Context context) {
		return createIntentForTab(context, TAG_DEFAULT);
	}

	public Fragment findFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	public void removeFragmentWithTag(String tag) {
		Fragment frag = findFragmentByTag(tag);
		// Does nothing when no fragment has the tag; otherwise it commits a transaction that
		// removes that fragment.
		if (frag != null)
			getSupportFragmentManager().beginTransaction().remove(frag).commit();
	}

	public void selectMapTab() {
		selectTabWithTag(TAG_MAP);
	}
}
