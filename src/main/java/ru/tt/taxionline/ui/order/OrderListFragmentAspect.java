package ru.tt.taxionline.ui.order;

import android.view.View;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.lists.FragmentListAspect;

/**
 * A list of orders. Each row holds an OrderDetailsListItemView with the id order_details.
 */
public abstract class OrderListFragmentAspect extends FragmentListAspect<Order> {

	@Override
	public int getListItemViewLayout(Order item) {
		return R.layout.offer_list_item;
	}

	@Override
	public void updateListItemView(Order item, View view) {
		OrderDetailsListItemView details = (OrderDetailsListItemView) view.findViewById(R.id.order_details);
		// init clears the forced flag, so the flag is set after it and before the data.
		details.init(getServices());
		details.setForcedOrder(Boolean.TRUE.equals(item.getIsForced()));
		details.setOrdedData(item);
	}
}
