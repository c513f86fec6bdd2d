/*
 * Lists the driver's order operations for a chosen date interval. requestList asks the taxi
 * service for operations between the interval's dates and replaces the list's items. It runs when
 * the fragment starts with its services and whenever the interval changes, while the order-type
 * filter aspect narrows what the list shows.
 */
package ru.tt.taxionline.ui.accounting;

import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.model.accounting.OrderOperation;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.DateIntervalAspect;
import ru.tt.taxionline.ui.lists.FilteredListAspect;
import ru.tt.taxionline.utils.Action;

public class AccountingOrdersFragment extends AccountingBaseFragment {

	private final FilteredListAspect<Operation> list = new OperationListAspect() {
		@Override protected void updateTitle(Operation item, TextView title) {
			// Every item here is cast to OrderOperation; the Border type gets the border label and
			// any other type gets the service label.
			int titleResId = ((OrderOperation)item).getType() == OrderOperation.OrderTypes.Border ? R.string.border : R.string.service;
			title.setText(getContext().getString(titleResId));
		}
		
		@Override
		protected int getListViewId() {
			return R.id.orders_list;
		}

		@Override
		protected boolean needShowEmptyListMessage() {
			return true;
		}

		@Override
		protected int getEmtyListMessageViewId() {
			return R.id.accounting_orders_no_data_msg;
		}
	};

	private  final AccountingOrders_OrderTypeFilterAspect typeFilters = new AccountingOrders_OrderTypeFilterAspect();
	/**
	 * Starts at the current week; its dates bound each list request.
	 */
	private final DateIntervalAspect dateFilters = new DateIntervalAspect(DateIntervalAspect.IntervalType.CurrentWeek);
	private final DateIntervalAspect.Listener intervalChangedListener = new DateIntervalAspect.Listener() {
		@Override
		public void onIntervalChanged(DateIntervalAspect.IntervalType interval, Date from, Date to) {
			// The request uses the new dates; the interval is then stored so the balance tab can
			// adopt it when selected.
			requestList();
			saveInterval(new DateIntervalAspect.DateInterval(interval, from, to));
		}
	};
	
	@Override
	protected int getLayoutResId() {
		return R.layout.accounting_orders;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attached here and detached in onStop, so interval changes while the fragment is stopped
		// trigger no request.
		dateFilters.addListener(intervalChangedListener);
	}

	@Override
	protected void onStartAndServices() {
		super.onStartAndServices();
		requestList();
	}

	@Override
	public void onStop() {
		super.onStop();
		dateFilters.removeListener(intervalChangedListener);
	}

	protected void requestList() {
		// On success the previous items are cleared before the new ones are added; on failure a
		// toast is shown and the old items stay.
		runRequest(getServices().getTaxiService().requestOrdersList(dateFilters.getFrom(), dateFilters.getTo(), new Action<Operation[]>() {
			@Override
			public void action(Operation[] result) {
				list.clearItems();
				list.addItems(result);
			}
		}, new Runnable() {
			@Override public void run() {
				Toast.makeText(getActivity(), R.string.get_accouting_orders_error, Toast.LENGTH_LONG).show();
			}
		}));
	}
	
	@Override
	protected void registerAspects(FragmentAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(list);
		aspects.register(typeFilters);
		aspects.register(new OperationsSumAspect());
		aspects.register(dateFilters);
	}

	@Override
	protected void setInterval() {
		DateIntervalAspect.DateInterval dateInterval = restoreInterval();
		if (dateInterval != null)
			dateFilters.setInterval(dateInterval);
	}
	
}
