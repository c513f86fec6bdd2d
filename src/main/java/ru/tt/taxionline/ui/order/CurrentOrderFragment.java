/*
 * Shows the current order from the CurrentOrders service in an order details view; the view is
 * looked up and given the services on start, and each update() call copies the latest current
 * order into it.
 */
package ru.tt.taxionline.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.common.BaseFragment;

public class CurrentOrderFragment extends BaseFragment {

    private View root;
    private OrderDetailsListItemView orderView = null;

    public CurrentOrderFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.offer_current, container, false);
        return root;
    }

    @Override
    protected void onStartAndServices() {
        super.onStartAndServices();

        orderView = (OrderDetailsListItemView)root.findViewById(R.id.order_details);
        orderView.init(getServices());

    }

    @Override
    public void update() {
        super.update();

        // orderView is null until onStartAndServices runs, so earlier updates are skipped; missing
        // services or no current order leave the view with its previous data.
        if(orderView != null) {

            Order current = null;

            if(getServices() != null) {
                current = getServices().getCurrentOrders().getCurrentOrder();
            }

            if(current != null) {
                orderView.setOrdedData(current);
            }
        }

    }
}
