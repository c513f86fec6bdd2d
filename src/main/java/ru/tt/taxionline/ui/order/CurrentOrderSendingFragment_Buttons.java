/*
 * Drives the four buttons shown while the driver is heading to the pickup: extend the sending
 * time, report that the address cannot be found, refuse the order, and mark arrival. Clicks stop
 * the alert sound and pass the order held in `data` to the application's order UI controller. The
 * results of the extend and cannot-find actions come back through OrderAction listeners, which
 * show a toast and call update() to re-read each action's enabled flag. Listeners are added in
 * onStartAndAttachedToServices and removed in detachServices, so the two must stay paired.
 */
package ru.tt.taxionline.ui.order;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.services.ConnectionService;
import ru.tt.taxionline.services.order.OrderAction;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;
import ru.tt.taxionline.utils.Action;

public class CurrentOrderSendingFragment_Buttons extends DataViewFragmentAspect<Order> {
	private Button addTime;
	private Button arrived;
	private Button cantFind;
	private Button refuse;
	
	/**
	 * Handles the outcome of the sending-time extension, and every callback ends in update() so
	 * Add time matches the action's current enabled flag.
	 */
	private OrderAction.Listener increaseSendingTimeActionListener = new OrderAction.Listener() {
		@Override
		public void onActionPerformed(Order order) {
			Toast.makeText(getBaseActivity(), getString(R.string.sending_time_prolongated), Toast.LENGTH_LONG).show();
			update();
		}
		
		@Override
		public void onActionFailed(Order order) {
			Toast.makeText(getBaseActivity(), getString(R.string.sending_time_prolongation_failed), Toast.LENGTH_LONG).show();
			update();
		}
		
		@Override
		public void onActionEnabled() {
			update();
		};
	};
	
	/**
	 * Same pattern for the cannot-find-address action: it shows a toast for the result, then
	 * refreshes the Cannot find button through update().
	 */
	private OrderAction.Listener cannotFindAddressActionListener = new OrderAction.Listener() {
		@Override
		public void onActionPerformed(Order order) {
			Toast.makeText(getBaseActivity(), getString(R.string.operator_will_call_to_you), Toast.LENGTH_LONG).show();
			update();
		}
		
		@Override
		public void onActionFailed(Order order) {
			Toast.makeText(getBaseActivity(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
			update();
		}
		
		@Override
		public void onActionEnabled() {
			update();
		};
	};
	
	/**
	 * Re-enables Arrived and Refuse only when a state change leaves the service connected; a
	 * disconnect leaves the buttons as they were.
	 */
	private ConnectionService.ListenerBase connectionListener = new ConnectionService.ListenerBase() {
		@Override
		public void onConnectionStateChanged() {
			if (connected())
			 	setRefuseAndArrivedButtonsEnabled(true);
		}
		
		private boolean connected() {
			return getServices() != null && getServices().getConnectionService() != null ? getServices().getConnectionService().isConnected() : false;
		}
	};

	@Override
	protected void initViews() {
		addTime = (Button) getViewById(R.id.order_sending_add_time);
		addTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addTime();
			}
		});
		
		cantFind = (Button) getViewById(R.id.order_sending_cannot_find_address);
		cantFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cannottFind();
			}
		});
		
		refuse = (Button) getViewById(R.id.button_refuse);
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRefuseOrderDialog();
			}
		});
		
		arrived = (Button) getViewById(R.id.button_arrived);
		arrived.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markArrived();
			}
		});
	}
	
	/**
	 * Missing services or a missing connection service count as offline, so callers take the
	 * offline branch instead of failing.
	 */
	private boolean connected() {
		return getServices() != null && getServices().getConnectionService() != null ? getServices().getConnectionService().isConnected() : false;
	}

	/**
	 * Offline, the order is moved to WaitingClient locally and a toast says the client was not
	 * notified. Online, both buttons are disabled to block repeat taps while the controller sends
	 * the arrival, and they are re-enabled by the next update() or a reconnect.
	 */
	protected void markArrived() {
		stopSoundNotification();
		if (!connected()) {
			Navigator.showToast(getBaseActivity(), R.string.client_not_notified);
			getServices().getCurrentOrders().updateCurrentOrderWithNewState(Order.States.WaitingClient);
		} else {
			setRefuseAndArrivedButtonsEnabled(false);
			getBaseActivity().getTaxiApplication().getOrderUiController().markArrived(getBaseActivity(), data);
		}
	}

	/**
	 * Only a CurrentOrderBaseActivity host has a sound notification to stop; any other host is
	 * skipped.
	 */
	private void stopSoundNotification() {
		if (getBaseActivity() instanceof CurrentOrderBaseActivity)
			((CurrentOrderBaseActivity)getBaseActivity()).stopSoundNotification();
	}

	/**
	 * The dialog reports the chosen cause through the callback, so refuseOrder runs only after the
	 * driver picks one.
	 */
	protected void showRefuseOrderDialog() {
		getServices().getCurrentOrders().showRefuseOrderDialog(new Action<RefusalCause>() {
			@Override
			public void action(RefusalCause refusalCause) {
				refuseOrder(refusalCause);
			}
		});
	}

	protected void refuseOrder(RefusalCause refusalCause) {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().refuseOrder(data, refusalCause);
	}

	protected void cannottFind() {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().notifyThatCannotFindAddress(getBaseActivity(), data);
	}

	/**
	 * update() runs right after the request so Add time shows the action's state at once; the
	 * listener calls update() again when the result arrives.
	 */
	protected void addTime() {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().increaseSendingTime(getBaseActivity(), data);
		update();
	}
	
	/**
	 * Arrived and Refuse are re-enabled on every call, which ends the disabled period that
	 * markArrived starts.
	 */
	@Override
	public void update() {
		super.update();
		addTime.setEnabled(getServices().getCurrentOrders().getIncreaseSendingTimeAction().isEnabled());
		cantFind.setEnabled(getServices().getCurrentOrders().getNotifyThatDriverCannotFindClient().isEnabled());
		
		setRefuseAndArrivedButtonsEnabled(true);
	}
	
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		getServices().getCurrentOrders().getIncreaseSendingTimeAction().addListener(increaseSendingTimeActionListener);
		getServices().getCurrentOrders().getNotifyThatDriverCannotFindClient().addListener(cannotFindAddressActionListener);
		getServices().getConnectionService().addListener(connectionListener);
	}
	
	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getCurrentOrders().getIncreaseSendingTimeAction().removeListener(increaseSendingTimeActionListener);
		getServices().getCurrentOrders().getNotifyThatDriverCannotFindClient().removeListener(cannotFindAddressActionListener);
		getServices().getConnectionService().removeListener(connectionListener);
	}

	/**
	 * Arrived and Refuse are always toggled together.
	 */
	private void setRefuseAndArrivedButtonsEnabled(boolean enabled) {
		arrived.setEnabled(enabled);
		refuse.setEnabled(enabled);
	}
}
