package ru.tt.taxionline.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;
import ru.tt.taxionline.ui.utils.TabHostHelper;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;

/**
 * The main menu's orders tab. It holds two inner tabs, the free orders and the advanced orders;
 * either can be chosen by the intent that opens the main menu or by selectTabWithTag.
 */
public class OrdersTabFragment extends BaseTabFragment {

	private static final String TAG_ORDERS = "orders";
	private static final String TAG_ADV_ORDERS = "adv_orders";

	private static final String Action_SelectTab = "ru.tt.taxionline.ui.order.OrdersTabFragment.Action_SelectTab";
	private static final String Param_Tag = "ru.tt.taxionline.ui.order.OrdersTabFragment.Param_Tag";

	private final TabHostHelper tabHostHelper = new TabHostHelper();

	private final SafeBroadcastReceiver selectTabReceiver = new SafeBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tabHostHelper.selectTab(intent.getStringExtra(Param_Tag));
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.orders_tab;
	}

	@Override
	protected void initViews(ViewGroup view) {
		super.initViews(view);
		tabHostHelper.init(view, this);
		tabHostHelper.addTab(TAG_ORDERS, getString(R.string.main_menu_orders), R.id.orders_tab_offers, OffersFragment.class);
		tabHostHelper.addTab(TAG_ADV_ORDERS, getString(R.string.main_menu_adv_orders), R.id.orders_tab_adv_orders, AdvancedOrdersFragment.class);
		tabHostHelper.activate();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		selectTabReceiver.initContext(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		selectTabReceiver.register(Action_SelectTab);
	}

	@Override
	public void onStop() {
		super.onStop();
		selectTabReceiver.unregister();
	}

	/**
	 * An inner tab named by the intent that opened the main menu is taken once. Otherwise the
	 * shown inner tab is selected again, so it learns that the orders tab is active.
	 */
	@Override
	protected void onTabSelected(boolean swiped) {
		super.onTabSelected(swiped);
		String tag = getTabsActivity().getAdditionalInfoToSelectTab();
		getTabsActivity().clearAdditionalInfoToSelectTab();
		tabHostHelper.selectTab(tag != null ? tag : tabHostHelper.getTabHost().getCurrentTabTag());
	}

	/**
	 * Sent as a broadcast, because the main menu may still be starting and the tab not yet exist.
	 */
	public static void selectTabWithTag(Context context, String tag) {
		Intent intent = new Intent(Action_SelectTab);
		intent.putExtra(Param_Tag, tag);
		context.sendBroadcast(intent);
	}
}
