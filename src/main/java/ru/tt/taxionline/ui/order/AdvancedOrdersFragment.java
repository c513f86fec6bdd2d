/*
 * Lists the orders held by the AdvancedOrders service and lets the user reserve or reject one by
 * tapping it. On start, once services are available, the fragment subscribes to the service and
 * calls updateContent. That method either asks the service to refresh or, when no refresh is
 * needed, refills the list with already reserved orders followed by orders still open for
 * reservation. A list-changed event from the service runs updateContent again, and selecting the
 * tab always requests a refresh. The listener is removed on stop, so callbacks arrive only between
 * onStartAndServices and onStopAndDetachServices.
 */
package ru.tt.taxionline.ui.order;

import android.content.Intent;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.utils.TabHostHelper;

public class AdvancedOrdersFragment extends BaseFragment implements TabHostHelper.TabHostInnerFragment{

    protected final OrderListFragmentAspect list = new OrderListFragmentAspect() {
        @Override
        protected int getListViewId() {
            return R.id.advanced_orders_list;
        }

        @Override
        protected void executeItem(Order item) {
            // An order that offers AcceptAdvance is reserved; failing that, one that offers
            // RejectAdvance is rejected; an order with neither action does nothing when tapped.
            // Both paths go through the order UI controller's confirm methods with the hosting
            // activity.
            if (item.hasAction(Order.Actions.AcceptAdvance)) {
                getContext().getTaxiApplication().getOrderUiController().reserveAdvancedOrderWithConfirm(getContext().getActivity(), item);
            } else if (item.hasAction(Order.Actions.RejectAdvance)) {
                getContext().getTaxiApplication().getOrderUiController().rejectAdvancedOrderWithConfirm(getContext().getActivity(), item);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.advanced_orders;
    }

    @Override
    protected void onStartAndServices() {
        super.onStartAndServices();
        // The listener is registered before the first fill, so a list change reported from this
        // point on also reaches updateContent.
        registerUpdateListener();
        updateContent();
    }

    protected void registerUpdateListener() {
        getServices().getAdvancedOrders().addListener(advancedOrdersListener);
    }

    @Override
    protected void onStopAndDetachServices() {
        super.onStopAndDetachServices();
        // Pairs with registerUpdateListener in onStartAndServices, so a stopped fragment receives
        // no list callbacks.
        getServices().getAdvancedOrders().removeListener(advancedOrdersListener);
    }

    @Override
    protected void registerAspects(FragmentAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(list);
    }

    /**
     * When the service reports stale data, only a refresh is requested and the list keeps its old
     * items until a later call, for example from onAdvancedOrdersListChanged, finds the data
     * current.
     */
    protected void updateContent() {
        if(getAdvancedOrders().needToUpdateOrders()) {
            requestUpdate();
        } else {
            // Clearing first keeps repeated calls from duplicating entries; reserved orders are
            // added before orders to reserve, so they come first in the list.
            list.clearItems();
            list.addItems(getAdvancedOrders().getReservedAdvancedOrders());
            list.addItems(getAdvancedOrders().getAdvancedOrdersToReserve());
        }
    }

    protected AdvancedOrders getAdvancedOrders() {
        return getServices().getAdvancedOrders();
    }

    protected final AdvancedOrders.Listener advancedOrdersListener = new AdvancedOrders.Listener() {
        @Override
        public void onAdvancedOrdersListChanged() {
            updateContent();
        }

        @Override
        public void onAdvancedOrdersToReserveCountChanged() {
        }

        @Override
        public void onAdvancedOrderNeedConfirmation(Order order) {

        }
    };

    @Override
    public void init(TabHostHelper helper, String tag) {
    }

    @Override
    public void onTabSelected() {
        // Each tab selection asks for fresh data whether or not needToUpdateOrders is set.
        requestUpdate();
    }

    public void requestUpdate() {
        // The service is looked up inside the runnable, so getServices() is read only when
        // scheduleOnBind runs it, not at the moment of the call.
        scheduleOnBind(new Runnable() {
            @Override
            public void run() {
                getServices().getAdvancedOrders().requestUpdate();
            }
        });
    }
}
