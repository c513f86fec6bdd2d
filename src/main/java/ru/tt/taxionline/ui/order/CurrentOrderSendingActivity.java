/*
 * Current-order screen for an order in the Assigned state, with tabs for the order details, a map
 * and chats. When the base class accepts the order, it is forwarded to the order tab's fragment;
 * an order in any other state closes the screen.
 */
package ru.tt.taxionline.ui.order;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.chat.ActiveChatListFragment;
import ru.tt.taxionline.ui.common.DriverSessionAspect;
import ru.tt.taxionline.ui.map.TabScreenMapFragment;

public class CurrentOrderSendingActivity extends CurrentOrderBaseActivity {
    @Override
    protected void onCurrentOrderInitialized() {
        // Index 0 is the order tab, the first one registerTabs adds; if the adapter has no
        // fragment yet, the fragment loads the order itself on resume.
        CurrentOrderFragment_Sending orderFrag = (CurrentOrderFragment_Sending) getAdapter().getItem(0);
        if (orderFrag != null) {
            orderFrag.initOrder();
        }
    }

    @Override
    protected boolean validateOrderState() {
        return currentOrder.inState(Order.States.Assigned);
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
        registerTab(R.string.order, TAG_ORDER_INFO, CurrentOrderFragment_Sending.class);
        registerTab(R.string.main_menu_map, TAG_MAP, TabScreenMapFragment.class, TabScreenMapFragment.getInitialArgs(true));
        registerTab(R.string.main_menu_messages, TAG_CHATS, ActiveChatListFragment.class);
    }
}
