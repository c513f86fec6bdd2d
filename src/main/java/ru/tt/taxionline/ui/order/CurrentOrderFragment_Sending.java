/*
 * Order tab of the sending screen, built from details, countdown and buttons aspects that are all
 * fed the same order taken from the hosting CurrentOrderBaseActivity. initOrder pushes that order
 * to the three aspects on resume and whenever CurrentOrders reports an update. The update listener
 * is attached only between onStartAndServices and onStopAndDetachServices.
 * CurrentOrderSendingActivity also calls initOrder from onCurrentOrderInitialized, so the aspects
 * may be set several times for one order.
 */
package ru.tt.taxionline.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;

public class CurrentOrderFragment_Sending extends BaseTabFragment {
    protected final OrderDetailsFragmentAspect detailsAspect = new OrderDetailsFragmentAspect(true);
    private final CurrentOrderSendingFragment_Countdown countdownAspect = new CurrentOrderSendingFragment_Countdown();
    private final CurrentOrderSendingFragment_Buttons buttonsAspect = new CurrentOrderSendingFragment_Buttons();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no container to inflate into.
        return container == null ? null : inflater.inflate(R.layout.order_sending, container, false);
    }

    @Override
    protected void registerAspects(FragmentAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(detailsAspect);
        aspects.register(buttonsAspect);
        aspects.register(countdownAspect);
    }

    protected CurrentOrderBaseActivity getCurrentOrderActivity() {
        // The cast requires a CurrentOrderBaseActivity host; any other activity type throws
        // ClassCastException here.
        return (CurrentOrderBaseActivity) getActivity();
    }

    public void initOrder() {
        // Skipped while detached; the order passed on can still be null if the activity has not
        // loaded one yet.
        if (getCurrentOrderActivity() != null) {
            Order order = getCurrentOrderActivity().getCurrentOrder();
            detailsAspect.setData(order);
            countdownAspect.setData(order);
            buttonsAspect.setData(order);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initOrder();
    }

    @Override
    protected void onStartAndServices() {
        super.onStartAndServices();
        getServices().getCurrentOrders().addListener(mOrderListener);
    }

    @Override
    protected void onStopAndDetachServices() {
        super.onStopAndDetachServices();
        getServices().getCurrentOrders().removeListener(mOrderListener);
    }

    private final CurrentOrders.ListenerBase mOrderListener = new CurrentOrders.ListenerBase() {
        // Re-reads the order from the activity rather than from the service, so the aspects show
        // whatever order the activity holds at that moment.
        @Override
        public void onUpdateCurrentOrder() {
            initOrder();
        }
    };

}
