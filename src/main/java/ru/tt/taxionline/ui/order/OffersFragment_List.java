/*
 * Configures the offers order list: its list view id, one item layout for every order, and the
 * online-only label id that OffersFragment looks up.
 */
package ru.tt.taxionline.ui.order;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;

public class OffersFragment_List extends OrderListFragmentAspect {
	
	@Override
	protected int getListViewId() {
		return R.id.offers_list;
	}

	protected int getOnlineOnlyLabelViewId() {
		return R.id.online_only_label;
	}
	
	@Override
	public int getListItemViewLayout(Order item) {
		return R.layout.offer_list_item;
	}
}
