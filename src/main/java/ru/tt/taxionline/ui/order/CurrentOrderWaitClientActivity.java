/*
 * Screen for the waiting-for-client stage. It accepts only orders in WaitingClient and turns off
 * the driver-session clickable area. Home and fixed-cost changes do nothing here. It registers
 * three tabs: the waiting order details, a map and the active chats.
 */
package ru.tt.taxionline.ui.order;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.chat.ActiveChatListFragment;
import ru.tt.taxionline.ui.common.DriverSessionAspect;
import ru.tt.taxionline.ui.map.TabScreenMapFragment;

public class CurrentOrderWaitClientActivity extends CurrentOrderBaseActivity {
	@Override
	protected void onCurrentOrderInitialized() {
	}

	@Override
	protected boolean validateOrderState() {
		return currentOrder.inState(Order.States.WaitingClient);
	}

	@Override
	protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
		return DriverSessionAspect.ClickableAreaMode.None;
	}

	@Override
	protected void onHome() {
	}

	@Override
	public void onCurrentOrderFixedCostDetailsChanged() {
	}
	
	@Override
	protected void registerTabs() {
		registerTab(R.string.order, TAG_ORDER_INFO, CurrentOrderFragment_WaitClient.class);
		registerTab(R.string.main_menu_map, "map", TabScreenMapFragment.class, TabScreenMapFragment.getInitialArgs(true));
		registerTab(R.string.main_menu_messages, "chats", ActiveChatListFragment.class);
	}
}
