/*
 * Shows the driver's balance for a chosen date interval: the operations list, the total, the days
 * left and an advance-payment button. requestBalance asks the taxi service for the balance between
 * the interval's dates when the interval changes, when the fragment starts with its services, or
 * when an advance payment is accepted. updateBalance then passes the reply to the list and the
 * three display aspects and refreshes the tab title. Listeners are attached in onStart and
 * detached in onStop, so they trigger no requests while the fragment is stopped.
 */
package ru.tt.taxionline.ui.accounting;

import android.widget.Toast;

import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.DateIntervalAspect;
import ru.tt.taxionline.ui.lists.FilteredListAspect;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Measures;

public class AccountingBalanceFragment  extends AccountingBaseFragment {

	private final FilteredListAspect<Operation> list = new OperationListAspect() {
		@Override
		protected int getListViewId() {
			return R.id.balance_list;
		}

		@Override
		protected boolean needShowEmptyListMessage() {
			return true;
		}

		@Override
		protected int getEmtyListMessageViewId() {
			return R.id.accounting_balance_no_data_msg;
		}
	};

	/**
	 * Starts at the current week; its from and to dates bound every balance request.
	 */
	private final DateIntervalAspect dateFilters = new DateIntervalAspect(R.id.date_balance_interval, DateIntervalAspect.IntervalType.CurrentWeek);
	private final DateIntervalAspect.Listener intervalChangedListener = new DateIntervalAspect.Listener() {
		@Override
		public void onIntervalChanged(DateIntervalAspect.IntervalType interval, Date from, Date to) {
			// The balance is fetched with the new dates first, then the interval is stored in the
			// activity so the earnings tab can adopt it when selected.
			requestBalance();
			saveInterval(new DateIntervalAspect.DateInterval(interval, from, to));
		}
	};

	private final AccountingBalance_BalanceAspect balanceAspect = new AccountingBalance_BalanceAspect();
	private final AccountingBalance_LeftDaysAspect daysLeftAspect = new AccountingBalance_LeftDaysAspect();
	private final AccountingBalance_AdvancedPayment advancedPaymentAspect = new AccountingBalance_AdvancedPayment();
	private final AccountingBalance_AdvancedPayment.Listener advancedPaymentListener = new AccountingBalance_AdvancedPayment.Listener() {
		@Override
		public void onAdvancedPaymentAccepted() {
			requestBalance();
		}
	};

	/**
	 * Kept for the tab title; null until the first successful reply.
	 */
	protected Balance lastBalance = null;

	protected void requestBalance() {
		// On failure only a toast is shown; the list, the aspects and lastBalance keep their
		// previous values.
		runRequest(getServices().getTaxiService().requestBalance(dateFilters.getFrom(), dateFilters.getTo(), new Action<Balance>() {
			@Override
			public void action(Balance result) {
				updateBalance(result);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), R.string.get_balance_error, Toast.LENGTH_LONG).show();
			}
		}));
	}

	protected void updateBalance(Balance balance) {
		lastBalance = balance;
		list.clearItems();
		list.addItems(balance.getOperations());
		balanceAspect.setData(balance);
		daysLeftAspect.setData(balance);
		advancedPaymentAspect.setData(balance);
		// Asks the tabs to redraw so getTabTitle picks up the new lastBalance.
		getTabsActivity().notifyTabsChanged();
	}
	
	public CharSequence getTabTitle(String tag) {
		return null;
	}	

	@Override
	public CharSequence getTabTitle() {
		// Example: a balance of 1200 rubles gives the balance label, a space and 1200; before any
		// reply the title is null.
		return lastBalance == null ? null : new StringBuilder(getString(R.string.balance)).append(" ").append(Integer.toString(Measures.toRuble(lastBalance.getBalance()))).toString();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.accounting_balance;
	}

	@Override
	protected void registerAspects(FragmentAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(list);
		aspects.register(dateFilters);
		aspects.register(balanceAspect);
		//остаток осталось днсй
		aspects.register(daysLeftAspect);
		// кнопка получения аванса
		aspects.register(advancedPaymentAspect);
	}

	@Override
	public void onStart() {
		super.onStart();
		dateFilters.addListener(intervalChangedListener);
		advancedPaymentAspect.addListener(advancedPaymentListener);
	}

	@Override
	protected void onStartAndServices() {
		super.onStartAndServices();
		requestBalance();
	}

	@Override
	public void onStop() {
		super.onStop();
		advancedPaymentAspect.removeListener(advancedPaymentListener);
		dateFilters.removeListener(intervalChangedListener);
	}

	@Override
	protected void setInterval() {
		DateIntervalAspect.DateInterval dateInterval = restoreInterval();
		if (dateInterval != null)
			dateFilters.setInterval(dateInterval);
	}
	
}
