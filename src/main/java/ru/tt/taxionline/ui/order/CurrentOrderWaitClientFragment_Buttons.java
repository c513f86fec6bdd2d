/*
 * Buttons for the waiting-for-client stage: hurry the client, call the client, refuse, and board.
 * Clicks stop the alert sound and hand the order in `data` to the order UI controller. The
 * hurry-up and call actions report back through listeners that show a toast and call update().
 * update() mirrors each action's enabled flag. While hurry-up is disabled, update() appends the
 * time until it activates to the button label and repeats every second, and it stops repeating
 * once the action is enabled.
 */
package ru.tt.taxionline.ui.order;

import android.view.View;
import android.widget.Button;

import java.math.BigDecimal;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.services.order.OrderAction;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Measures;

public class CurrentOrderWaitClientFragment_Buttons extends DataViewFragmentAspect<Order> {
	private Button hurryUp;
	private Button makeCall;
	private Button refuse;
	private Button boarding;

	/**
	 * Every outcome is followed by update(), so the enabled flags and the hurry-up countdown label
	 * are redrawn.
	 */
	private OrderAction.Listener hurryUpActionListener = new OrderAction.Listener() {
		@Override
		public void onActionPerformed(Order order) {
			Navigator.infoToast(getBaseActivity(), R.string.client_will_be_notified);
			update();
		}
		
		@Override
		public void onActionFailed(Order order) {
			Navigator.errorToast(getBaseActivity(), R.string.failed_to_make_a_call_to_client);
			update();
		}
		
		@Override
		public void onActionEnabled() {
			update();
		};
	};
	
	private OrderAction.Listener callToClientActionListener = new OrderAction.Listener() {
		@Override
		public void onActionPerformed(Order order) {
			Navigator.infoToast(getBaseActivity(), R.string.attempt_to_make_a_call_to_client);
			update();
		}

		@Override
		public void onActionFailed(Order order) {
			Navigator.errorToast(getBaseActivity(), R.string.failed_to_make_a_call_to_client);
			update();
		}

		@Override
		public void onActionEnabled() {
			update();
		}
	};

	@Override
	protected void initViews() {
		hurryUp = (Button) getViewById(R.id.order_waiting_hurry_up);
		hurryUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHurryUp();
			}
		});
		
		makeCall = (Button) getViewById(R.id.order_waiting_call_to_client);
		makeCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMakeCall();
			}
		});
		
		refuse = (Button) getViewById(R.id.button_refuse);
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRefuseOrderDialog();
			}
		});
		
		boarding = (Button) getViewById(R.id.button_boarding);
		boarding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoarding();
			}
		});
	}
	
	/**
	 * The listeners added here must be removed in detachServices, which mirrors this method.
	 */
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		getServices().getCurrentOrders().getHurryUpClientAction().addListener(hurryUpActionListener);
		getServices().getCurrentOrders().getCallClientAction().addListener(callToClientActionListener);
	}
	
	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getCurrentOrders().getHurryUpClientAction().removeListener(hurryUpActionListener);
		getServices().getCurrentOrders().getCallClientAction().removeListener(callToClientActionListener);
	}
	
	@Override
	public void update() {
		super.update();
		hurryUp.setEnabled(getServices().getCurrentOrders().getHurryUpClientAction().isEnabled());
		makeCall.setEnabled(getServices().getCurrentOrders().getCallClientAction().isEnabled());
		
		// An empty string means the hurry-up action is already enabled, so there is no countdown
		// to show.
		String hurryUpTimeToActivate = getHurryUpClientTimeToActivate();
		if (hurryUpTimeToActivate.length() == 0) {
			hurryUp.setText(getString(R.string.hurry_up_client));
			// No countdown is left, so the one-second refresh is stopped instead of ticking for
			// nothing.
			unscheduleUpdate();
		} else {
			String hurryUpText = String.format("%s %s", getString(R.string.hurry_up_client), hurryUpTimeToActivate); 
			hurryUp.setText(hurryUpText);
			// While the action stays disabled, this one-second refresh keeps the remaining time on
			// the label current.
			scheduleUpdate(1000);
		}
	}

	protected void onBoarding() {
		stopSoundNotification();
		// Boarding reaches the controller through the context's application rather than through
		// getServices().
		getContext().getTaxiApplication().getOrderUiController().boardClient(getBaseActivity(), data);
	}

	protected void showRefuseOrderDialog() {
		getServices().getCurrentOrders().showRefuseOrderDialog(new Action<RefusalCause>() {
			@Override
			public void action(RefusalCause refusalCause) {
				refuseOrder(refusalCause);
			}
		});
	}

	protected void refuseOrder(RefusalCause cause) {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().refuseOrder(data, cause);
	}

	protected void onMakeCall() {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().callToClient(getBaseActivity(), data);
	}

	protected void onHurryUp() {
		stopSoundNotification();
		getServices().getTaxiApplication().getOrderUiController().hurryUpClient(getBaseActivity(), data);
	}

	/**
	 * Math.abs makes a negative millisToActivate render like a positive one, so -30 000 and 30 000
	 * ms show the same text.
	 */
	private String getHurryUpClientTimeToActivate() {
		OrderAction hurryUpAction = getServices().getCurrentOrders().getHurryUpClientAction();
		String result;
		if (hurryUpAction.isEnabled())
			result = "";
		else {
			long timespanInMillis = hurryUpAction.millisToActivate();
			BigDecimal timespan = Measures.fromMillis(Math.abs(timespanInMillis));
			result = Measures.toHoursMinutesAndSeconds(timespan).toString();
		}
		return result;
	}

	/**
	 * Finds the host through getContext().getActivity(); only a CurrentOrderBaseActivity host has
	 * a sound to stop.
	 */
	private void stopSoundNotification() {
		if (getContext().getActivity() instanceof CurrentOrderBaseActivity)
			((CurrentOrderBaseActivity)getContext().getActivity()).stopSoundNotification();
	}
}
