package ru.tt.taxionline.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tt.taxi.proto.driver.OrderInProgressRsProto;
import com.tt.taxi.proto.driver.OrderWaitForClientRsProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.utils.Action;

/**
 * Shows the current order's screens and carries out the driver's steps on it: arrived, boarded,
 * refused, and the calls to the client and the operator. Also reserves and rejects advanced orders
 * after a confirmation.
 */
public class OrderUiController extends UiController {

	public static final String Name = "ru.tt.taxionline.ui.order.OrderUiController";

	public static final String Param_CurrentOrder = "ru.tt.taxionline.ui.order.OrderUiController.Param_CurrentOrder";

	@Override
	public String getName() {
		return Name;
	}

	/**
	 * Opens the screen for the current order's state: sending, waiting for the client, or the trip
	 * once the client is on board. Returns false when there is no current order.
	 */
	public boolean showCurrentOrder(Activity context) {
		Order order = services.getCurrentOrders().getCurrentOrder();
		if (order == null) {
			return false;
		}
		if (order.inState(Order.States.InProgress)) {
			// The main menu only switches to its trip tab instead of being started again.
			if (context instanceof MainMenuActivity) {
				((MainMenuActivity) context).selectTabWithTag(MainMenuActivity.TAG_TRIP);
			} else {
				Navigator.showTrip(context);
			}
		} else if (order.inState(Order.States.WaitingClient)) {
			showCurrentOrderActivity(context, CurrentOrderWaitClientActivity.class);
		} else {
			showCurrentOrderActivity(context, CurrentOrderSendingActivity.class);
		}
		return true;
	}

	private void showCurrentOrderActivity(Activity context, Class<? extends CurrentOrderBaseActivity> activity) {
		Intent intent = new Intent(context, activity);
		// A screen already on top takes the order again in onNewIntent instead of being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * A cancelled pending order gets the cancellation screen, which clears it on Back. Any other
	 * pending order is cleared here and shown as the current order.
	 */
	public void showPendingCurrentOrder(Activity context) {
		Order order = services.getCurrentOrders().getPendingCurrentOrder();
		if (order != null && order.inState(Order.States.Cancelled)) {
			showCurrentOrderCancelled(context, order);
		} else {
			services.getCurrentOrders().clearPendingOrder();
			showCurrentOrder(context);
		}
	}

	public void showCurrentOrderCancelled(Activity context, Order order) {
		Intent intent = new Intent(context, CurrentOrderCancelledActivity.class);
		intent.putExtra(Param_CurrentOrder, order);
		context.startActivity(intent);
	}

	public void markArrived(final Activity context, Order order) {
		services.getServerApi().orderMarkAsWaitingForClient(order, new ServerApiRequestes.ListenerBase<OrderWaitForClientRsProto>() {
			@Override
			public void onComplete(OrderWaitForClientRsProto response) {
				services.getCurrentOrders().updateCurrentOrderWithNewState(Order.States.WaitingClient);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				onOrderStepFailed(context);
			}
		});
	}

	/**
	 * Without a connection the client boards all the same, as arrival does on the sending screen.
	 * The order's screen then moves on to the trip.
	 */
	public void boardClient(final Activity context, Order order) {
		if (services.getCurrentOrders().connected()) {
			services.getServerApi().orderMarkAsInProgress(order, new ServerApiRequestes.ListenerBase<OrderInProgressRsProto>() {
				@Override
				public void onComplete(OrderInProgressRsProto response) {
					services.getCurrentOrders().updateCurrentOrderWithNewState(Order.States.InProgress);
				}

				@Override
				public void onError(ServerApiRequestes.Error error) {
					onOrderStepFailed(context);
				}
			});
		} else {
			services.getCurrentOrders().updateCurrentOrderWithNewState(Order.States.InProgress);
		}
	}

	/**
	 * The update gives the screen's buttons back.
	 */
	private void onOrderStepFailed(Activity context) {
		Navigator.errorToast(context, R.string.try_again);
		Navigator.forceUiUpdate(context);
	}

	/**
	 * A trip not yet started for the refused order goes with it.
	 */
	public void refuseOrder(Order order, RefusalCause cause) {
		services.getCurrentOrders().refuseOrder(order, cause, new Runnable() {
			@Override
			public void run() {
				services.getTripService().cancelTrip();
			}
		}, new Runnable() {
			@Override
			public void run() {
				Navigator.showToast(getAppContext(), R.string.try_again);
			}
		});
	}

	public void notifyThatCannotFindAddress(Activity context, Order order) {
		services.getCurrentOrders().getNotifyThatDriverCannotFindClient().action(order);
	}

	public void increaseSendingTime(Activity context, Order order) {
		services.getCurrentOrders().getIncreaseSendingTimeAction().action(order);
	}

	public void callToClient(Activity context, Order order) {
		services.getCurrentOrders().getCallClientAction().action(order);
	}

	public void hurryUpClient(Activity context, Order order) {
		services.getCurrentOrders().getHurryUpClientAction().action(order);
	}

	public void reserveAdvancedOrderWithConfirm(Activity context, final Order order) {
		confirm("ru.tt.taxionline.ReserveAdvancedOrder", R.string.reserve_advanced_order_confirmation, new Runnable() {
			@Override
			public void run() {
				services.getAdvancedOrders().reserveAdvanced(order, advancedOrdersChanged, new Runnable() {
					@Override
					public void run() {
						Navigator.errorToast(getAppContext(), R.string.advanced_order_reservation_failed);
					}
				});
			}
		});
	}

	public void rejectAdvancedOrderWithConfirm(Activity context, final Order order) {
		confirm("ru.tt.taxionline.RejectAdvancedOrder", R.string.reject_advanced_order_confirmation, new Runnable() {
			@Override
			public void run() {
				services.getAdvancedOrders().rejectAdvanced(order, advancedOrdersChanged, new Runnable() {
					@Override
					public void run() {
						Navigator.errorToast(getAppContext(), R.string.advanced_order_rejection_failed);
					}
				});
			}
		});
	}

	/**
	 * The list is asked for again, so the order shows under its new heading.
	 */
	private final Runnable advancedOrdersChanged = new Runnable() {
		@Override
		public void run() {
			services.getAdvancedOrders().requestUpdate();
		}
	};

	private void confirm(String dialogId, int messageResId, final Runnable onConfirmed) {
		Dialog dialog = Dialog.createInfinite(dialogId, getString(R.string.main_menu_adv_orders), getString(messageResId));
		dialog.negativeButtonTitle = getString(R.string.no);
		dialog.positiveButtonTitle = getString(R.string.yes);
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context context) {
				onConfirmed.run();
			}
		};
		services.getDialogService().registerDialog(dialog);
	}
}
