/*
 * Runs the driver's side of order offers. It decides when to open the offer screen or the offers
 * list from the service's distribution type and each offer's urgency, fetches available orders for
 * one parking or for all parkings, and sends accept, refuse, confirm and reject calls to the
 * server. Accepting is a SequenceTask: a session-opening task, then AcceptOfferTask. A positive
 * wait time from the server then starts WaitOrderTask, which watches CurrentOrders until the order
 * becomes current or the time runs out. The in-flight request tasks, the launch throttles and the
 * filter/selection fields are shared controller state; onTerminate resets them. onServices
 * registers the offers listener, so background offer notifications only start after it runs.
 */
package ru.tt.taxionline.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.GetAllOrdersRsProto;
import com.tt.taxi.proto.driver.GetIsOrderAcceptRsProto;
import com.tt.taxi.proto.driver.GetOrdersOnParkingPointRsProto;
import com.tt.taxi.proto.driver.OrderAcceptRsProto;

import java.util.ArrayList;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.OrderOffer;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.SequenceTask;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.services.order.Offers;
import ru.tt.taxionline.services.order.OrderManager;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.SoundManager;
import ru.tt.taxionline.utils.StopWatch;

public class OfferUiController extends UiController {

	/**
	 * RequestOffersTaskBase.onLongExecution reports true only once its timer has passed this
	 * value, that is after more than 30000 ms.
	 */
	protected static final long MAX_TIME_BETWEEN_ERROR_NOTIFICATIONS_SHOWS = 30 * 1000;

	/**
	 * Runs after the server accepts an offer but is still waiting for another driver's decision.
	 * It succeeds when CurrentOrders reports the awaited order as current. It fails after
	 * secondsToWait, plus a further 5 second grace period that follows a forced update.
	 */
	public static class WaitOrderTask extends Task implements CurrentOrders.Listener, Runnable {

		/**
		 * Holds both the deadline callback and the grace-period callback, so onStop can cancel
		 * them together.
		 */
		private final Handler handler = new Handler();

		private final Services services;

		private final String message;

		private final Order order;

		private final int secondsToWait;

		private final Runnable onFail;

		public WaitOrderTask(Services services, String message, Order order, int secondsToWait, Runnable onFail) {
			this.services = services;
			this.message = message;
			this.order = order;
			this.secondsToWait = secondsToWait;
			this.onFail = onFail;
			showSpinner = true;
		}

		@Override
		public String getMessage() {
			return message;
		}

		@Override
		public void onStart() {
			services.getCurrentOrders().addListener(this);
			// onOfferAccepted passes waitSeconds + 2. For a server wait of 10 seconds this posts
			// run() at 12000 ms, and a failed check there waits 5000 ms more, so onFail fires
			// about 17 s after the start.
			handler.postDelayed(this, secondsToWait * 1000);
		}

		@Override
		public void onStop() {
			services.getCurrentOrders().removeListener(this);
			// Clearing every callback, including the 5 second retry, means onFailed cannot fire
			// after the task was stopped by a successful update.
			handler.removeCallbacksAndMessages(null);
		}

		@Override
		public void run() {
			// Deadline reached: check once more, and if the order is still not current, force a
			// server update and recheck after the grace period.
			if (!checkPendingOrderBecameCurrent()) {
				services.getUpdateService().callUpdate();
				// give the forced update a few seconds before giving up
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!checkPendingOrderBecameCurrent()) {
							WaitOrderTask.this.onFailed();
						}
					}
				}, 5 * 1000);
			} else {
				stop();
			}
		}

		protected void onFailed() {
			// Stopping first unregisters the listener and clears the handler before the failure
			// callback runs, so a late update cannot also stop the task.
			stop();
			if (onFail != null) {
				onFail.run();
			}
		}

		@Override
		public void onCurrentOrderCancelled(Order order) {

		}

		@Override
		public void onCurrentOrderFinished(Order order) {

		}

		@Override
		public void onUpdateCurrentOrder() {
			// Success path driven by CurrentOrders notifications. It can finish the task before
			// the deadline fires.
			if (checkPendingOrderBecameCurrent()) {
				stop();
			}
		}

		/**
		 * Compares ids of the current order and the awaited order. With no current order the
		 * result is false, so the wait goes on.
		 */
		final boolean checkPendingOrderBecameCurrent() {
			Order current = services.getCurrentOrders().getCurrentOrder();
			return current == null ? false : current.getId().equals(order.getId());
		}

		@Override
		public void onCurrentOrderNotesUpdated(String notes) {
		}

		@Override
		public void onCurrentOrderFixedCostDetailsChanged() {
		}

	}

	/**
	 * Second step of the accept sequence. It ends with stop(true) once acceptance is confirmed,
	 * and stop(false) through onFail. Several callbacks can race, and the isFinished checks make
	 * any that arrive after the task ends do nothing.
	 */
	protected class AcceptOfferTask extends SequenceTask.TaskWithResult {

		private final OrderOffer offer;

		private final int selectedTime;

		public AcceptOfferTask(OrderOffer offer, int selectedTime) {
			super();
			this.offer = offer;
			this.selectedTime = selectedTime;
			showSpinner = true;
		}

		@Override
		public String getMessage() {
			return getString(R.string.trying_to_accept_order);
		}

		@Override
		public void onStart() {
			if (offer == null) {
				// A null offer is reported as already taken by another driver.
				onFail(R.string.offer_accepted_by_another);
			}
			else {
				services.getOffers().acceptOffer(offer.getOrder(), selectedTime, new Action<OrderAcceptRsProto>() {
					@Override
					public void action(OrderAcceptRsProto response) {
						AcceptOfferTask.this.onAccepted(response);
					}
				}, new Runnable() {
					@Override
					public void run() {
						// Ignored if the task already finished, for example when the
						// onLongExecution check answered first.
						if (!isFinished()) {
							onFail(R.string.offer_accept_failed);
						}
					}
				});
			}
		}

		/**
		 * Shows the error dialog, removes the offer and clears the taken flag before stopping the
		 * task as failed.
		 */
		private void onFail(int messageResId) {
			onOfferAcceptFail(messageResId, offer);
			stop(false);
		}

		protected void onAccepted(OrderAcceptRsProto responce) {
			// Tariffs from the response are applied even if the task already finished by another
			// path.
			services.getServerTariffs().updateTariffs(responce.getServiceTariffsList(), responce.getOrderTariffsList());
			if (!isFinished()) {
				// A positive wait time here makes onOfferAccepted start a WaitOrderTask.
				onOfferAccepted(offer.getOrder(), responce.getWaitSeconds());
				stop(true);
			}
		}

		@Override
		public void onStop() {
		}

		@Override
		protected boolean onLongExecution() {
			// When the accept request runs long, this asks the server directly whether the order
			// was accepted. Whichever answer arrives first decides the task.
			services.getServerApi().checkOfferAccepted(offer.getOrder(), new ServerApiRequestes.Listener<GetIsOrderAcceptRsProto>() {

				@Override
				public void onLongRequest(ServerApiRequestes.LongRequestTime longRequestTime) {
				}

				@Override
				public void onError(ServerApiRequestes.Error error) {
					// A failed check reports the failure and stops the task as failed.
					if (!AcceptOfferTask.this.isFinished()) {
						onFail(R.string.offer_accept_failed);
					}
				}

				@Override
				public void onComplete(GetIsOrderAcceptRsProto response) {
					if (!AcceptOfferTask.this.isFinished()) {
						if (response.getIsAccept()) {
							// Passes a wait of 0, so no WaitOrderTask is started on this path.
							onOfferAccepted(offer.getOrder(), 0);
							AcceptOfferTask.this.stop(true);
						}
						else {
							onFail(R.string.offer_accept_failed);
						}
					}

				}
			});

			return false;
		}
	}


	/**
	 * Value returned by getName.
	 */
	public static final String Name = "ru.tt.taxionline.ui.order.OfferUiController";

	/**
	 * Extra key that showOffersList uses to pass a parking id to the offers list.
	 */
	public static final String Param_ParkingId = "ru.tt.taxionline.ui.order.OffersActivity.Param_ParkingId";

	public static final int Request_OfferListSelectAndAccept = 7002;

	public static final String Param_Order = "ru.tt.taxionline.ui.order.OfferUiController.Param_Order";

	public static final String Param_OrderId = "ru.tt.taxionline.ui.order.OfferUiController.Param_OrderId";

	public static final int Request_AcceptSelectedOffer = 7003;

	public static final int Request_AdvancedOrderExecutionConfirm = 7004;

	public static final String Param_SelectedTime = "ru.tt.taxionline.ui.order.OfferUiController.Param_SelectedTime";

	/**
	 * Extra key carrying an AcceptResult name as a string; onActivityResult converts it back with
	 * valueOf.
	 */
	public static final String Param_AcceptResult = "ru.tt.taxionline.ui.order.OfferUiController.Param_AcceptResult";

	/**
	 * Result of the advanced-order confirmation screen, sent back through Param_AcceptResult.
	 */
	public enum AcceptResult {
		Accept,
		Refuse,
	}

	@Override
	public String getName() {
		return Name;
	}

	/**
	 * Predicate handed to OrderManager.convertToOrdersWithFilter by both request tasks. It is true
	 * only for orders in the Distribution state.
	 */
	private final Func<Order, Boolean> orderAcceptabilityChecker = new Func<Order, Boolean>() {
		@Override
		public Boolean run(Order order) {
			return order.inState(Order.States.Distribution);
		}
	};

	/**
	 * When the offers list changes and the app has no running activities, opens the offer screen
	 * for the first offer. Timed-out offers are ignored here.
	 */
	private final Offers.Listener offersListener = new Offers.Listener() {
		@Override
		public void onOffersListChanged() {
			if (!getTaxiApplication().hasRunningActivities()) {
				notifyAboutUrgentOffer();
			}
		}

		@Override
		public void onOfferTimedOut(OrderOffer offer) {
		}
	};

	/**
	 * Posts the delayed activity finish in tryRefuseOffer; onTerminate clears its callbacks.
	 */
	private Handler offerHandler = new Handler();

	/**
	 * Gates showOffer through doIfSpentMore with a 1000 ms threshold, so repeated launches close
	 * together do not stack offer screens.
	 */
	private final StopWatch lastShowOfferTimer = new StopWatch();

	/**
	 * Same 1000 ms gate, applied to opening the offers list.
	 */
	private final StopWatch showOffersListTimer = new StopWatch();

	/*
	 * TASKS
	 */
	private RequestOffersByParkingTask getOffersByParkingTask = null;

	/**
	 * Parking chosen as the offers filter. Only stored and returned here, and set back to null on
	 * terminate.
	 */
	private Parking currentFilterParking = null;

	/**
	 * Stamped after successful offer requests and reset when the selected parking changes or on
	 * terminate; callers read it through the getter.
	 */
	private StopWatch lastOffersRequestTime = new StopWatch();

	/**
	 * Exposed through getCurrentOrders and cleared on terminate; nothing in this class adds to it.
	 */
	private final ArrayList<Order> currentOrders = new ArrayList<Order>();

	/**
	 * Starts at 0 and returns to 0 in resetStoredValues.
	 */
	private long lastSelectedParkingId = 0;

	private long allParkinksItemTimestamp = 0;

	/**
	 * Looks only at offers[0], taken as the newest. An urgent offer under a timeout distribution
	 * type opens its own screen. Otherwise the list opens only for ToMany or ToManyWithTimeout,
	 * and for other types nothing is shown.
	 */
	public void showOffers(Activity context) {
		OrderOffer[] offers = services.getOffers().getOfferedOrders();
		if (offers.length != 0) {
			OrderOffer newestOffer = offers[0];
			if (!showUrgentOffer(context, newestOffer)) {
				TaxiService.OrderDistributionTypes distrType = services.getTaxiService().getOrderDistributionType();
				if (distrType == TaxiService.OrderDistributionTypes.ToMany || distrType == TaxiService.OrderDistributionTypes.ToManyWithTimeout) {
					showOffersList(context);
				}
			}
		}
	}

	/**
	 * Returns true when the offer screen path was taken, even if the one-second gate skipped the
	 * launch itself.
	 */
	public boolean showUrgentOffer(final Activity context, OrderOffer offer) {
		if (needToShowOffer(offer)) {
			showOffer(context, offer.getOrder());
			return true;
		}
		return false;
	}

	/**
	 * Sound and vibration only for an urgent offer under a timeout distribution, but OfferActivity
	 * is started for the first offer in every case. FLAG_ACTIVITY_NEW_TASK is required because the
	 * services context is not an Activity.
	 */
	protected void notifyAboutUrgentOffer() {
		OrderOffer[] offers = services.getOffers().getOfferedOrders();
		if (offers.length != 0) {
			OrderOffer offer = offers[0];
			if (needToShowOffer(offer)) {
				makeNewOfferSoundAndVibro();
			}
			final Context context = services.getContext();
			String orderId = offer.getOrder().getId();
			Intent intent = new Intent(context, OfferActivity.class);
			intent.putExtra("ru.tt.taxionline.model.Order.Id", orderId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Both conditions are required. For example, ToManyWithTimeout with an urgent offer gives
	 * true, while ToMany with the same offer gives false.
	 */
	private boolean needToShowOffer(OrderOffer offer) {
		TaxiService.OrderDistributionTypes distrType = services.getTaxiService().getOrderDistributionType();
		return (distrType == TaxiService.OrderDistributionTypes.ToOneWithTimeout || distrType == TaxiService.OrderDistributionTypes.ToManyWithTimeout)
				&& offer.isUrgent();
	}

	/**
	 * Launches without FLAG_ACTIVITY_NEW_TASK, so the caller must pass a context that can start
	 * activities directly.
	 */
	public void showOffer(final Context context, final Order order) {
		lastShowOfferTimer.doIfSpentMore(1000, new Runnable() {
			@Override
			public void run() {
				makeNewOfferSoundAndVibro();
				Intent intent = new Intent(context, OfferActivity.class);
				intent.putExtra("ru.tt.taxionline.model.Order.Id", order.getId());
				context.startActivity(intent);
			}
		});
	}

	public void makeNewOfferSoundAndVibro() {
		services.getSoundsAndVibro().makeSoundAndVibro(services.getSettings().enableNewOfferSound);
	}

	public void showOffersList(final Activity context) {
		showOffersList(context, null);
	}

	/**
	 * With a null parkingId no parking extra is added to the intent.
	 */
	public void showOffersList(final Activity context, final Long parkingId) {
		showOffersListTimer.doIfSpentMore(1000, new Runnable() {

			@Override
			public void run() {
				Intent intent = MainMenuActivity.createIntentForOffersList(context);
				if (parkingId != null) {
					intent.putExtra(OfferUiController.Param_ParkingId, parkingId.longValue());
				}
				context.startActivity(intent);
			}
		});
	}

	public void showOrderListForParking(final Activity context, Parking parking) {
		// A null parking becomes a null id, which leaves out the parking extra.
		showOffersList(context, parking != null ? parking.id : null);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		// Only the advanced-order confirmation result is handled here. A RESULT_OK result must
		// carry Param_AcceptResult, because Enum.valueOf throws on a null or unknown name.
		if (requestCode == Request_AdvancedOrderExecutionConfirm) {
			if (resultCode == Activity.RESULT_OK) {
				AcceptResult confirmResult = AcceptResult.valueOf(data.getStringExtra(Param_AcceptResult));
				switch (confirmResult) {
				case Accept:
					// Nothing more to do: onAdvancedOrderConfirmed has already finished the screen
					// and called an update.
					break;
				case Refuse:
					Navigator.infoToast(context, R.string.advanced_order_confirmation_rejected);
					break;

				default:
					break;
				}
			}
		}
	}

	private void refuseOffer(OrderOffer offer) {
		// A refusal is sent to the server only under ToOneWithTimeout. For other types refusing
		// just stops the local waiting that tryRefuseOffer already did.
		TaxiService.OrderDistributionTypes distrType = services.getTaxiService().getOrderDistributionType();
		if (distrType == TaxiService.OrderDistributionTypes.ToOneWithTimeout) {
			if (offer != null && offer != null) {
				services.getOffers().refuseOffer(offer.getOrder());
			}
		}
	}

	public void showOffersListIfNeeded(Activity context) {
		// The list opens only when at least one offer is held.
		if (services.getOffers().getOfferedOrders().length > 0) {
			showOffersList(context);
		}
	}

	/**
	 * Failure handling for acceptance: plays the fail sound, queues an error dialog that closes
	 * after 10 seconds, drops the offer locally and clears the taken flag that tryAcceptOffer set.
	 */
	private void onOfferAcceptFail(int messageResId, OrderOffer offer) {
		Context context = services.getContext();
		SoundManager.getInstance().playSound(context, R.raw.accept_offer_fail);
		Dialog dialog = new Dialog("ru.tt.taxionline.ui.order.OfferUiContoller.onOfferAcceptFailed");
		dialog.title = getString(R.string.error);
		dialog.message = getString(messageResId);
		dialog.secondsToClose = 10;
		services.getDialogService().registerDialog(dialog);
		if (offer != null) {
			services.getOffers().removeOffer(offer);
		}
		services.getCurrentOrders().setCurrentOrderTakenByDriver(false);
	}

	/**
	 * Marks the order as taken by the driver. A positive secondsToWait means the server is still
	 * waiting on another driver, so a WaitOrderTask watches for the order with a 2 second margin.
	 * If the wait fails, its callback clears the taken flag and alerts the driver.
	 */
	private void onOfferAccepted(Order order, Integer secondsToWait) {
		services.getTaxiService().clearRegistrationAddress();
		services.getCurrentOrders().setCurrentOrderTakenByDriver(true);
		if (secondsToWait > 0) {
			services.getTaskService().startTask(
					new WaitOrderTask(services, getString(R.string.waiting_for_another_driver_decision), order, secondsToWait + 2, new Runnable() {
						@Override
						public void run() {
							services.getCurrentOrders().setCurrentOrderTakenByDriver(false);
							services.getSoundsAndVibro().makeSoundAndVibro(services.getSettings().enableAcceptOfferFailSound);
							Navigator.showToast(services.getContext(), R.string.offer_accept_failed);
						}
					}));
		}
	}

	public void showOffersByActiveParking(Activity context) {
		// Forces an update first, then opens the list; the list launch is still subject to the
		// one-second gate.
		services.getUpdateService().callUpdate();
		showOffersList(context);
	}

	/**
	 * Fetches the orders of a single parking and, when orders come back, syncs that parking's
	 * free-order count.
	 */
	protected class RequestOffersByParkingTask extends RequestOffersTaskBase {

		protected final Parking parking;

		public RequestOffersByParkingTask(Parking parking, Action<Order[]> continuation, Runnable noOffersAction, Runnable onErrorCallback, Runnable onOnlineOnly) {
			super(continuation, noOffersAction, onErrorCallback, onOnlineOnly);
			this.parking = parking;
		}

		@Override
		protected void startRequest() {
			services.getServerApi().requestOrdersOnParking(parking.id, new ServerApiRequestes.ListenerBase<GetOrdersOnParkingPointRsProto>() {
				@Override
				public void onComplete(GetOrdersOnParkingPointRsProto response) {
					proceedAnswer(response);
					stop();
				}

				@Override
				public void onError(ServerApiRequestes.Error error) {
					handleError(R.string.request_orders_failed);
				}

			});
		}

		/**
		 * Checks in order: a null response is an error; an online-only answer goes to the
		 * online-only path when the driver has no session and a callback exists; an unsuccessful
		 * answer is an error only when onErrorCallback is set. For example, success false with no
		 * onErrorCallback falls through and the orders list is still processed.
		 */
		private void proceedAnswer(GetOrdersOnParkingPointRsProto response) {
			if (response == null) {
				handleError(R.string.request_orders_failed);
			}
			else if (response.getIsOnlineOnly() != null && response.getIsOnlineOnly() && !services.getTaxiService().isOnSession() && onOnlineOnly != null) {
				handleIsOnlineOnly();
			}
			else if (!response.getSuccess() && onErrorCallback != null) {
				handleError(R.string.cannot_retrieve_orders_cause_other_drivers);
			}
			else {
				Order[] orders = null;

				if (response.getOrdersList() != null) orders = OrderManager.convertToOrdersWithFilter(response.getOrdersList(), orderAcceptabilityChecker);

				if (orders != null && orders.length > 0) {
					continuation.action(orders);
					// The count is updated only for a non-empty result. An empty answer leaves the
					// stored freeOrdersCount as it was.
					updateParkingOrdersCount(parking, orders.length);
				}
				else {
					if (noOffersAction != null) {
						noOffersAction.run();
					}
				}
				// Hook run only on this path, not on the error or online-only paths.
				// requestOffersByParking overrides it to stamp lastOffersRequestTime.
				onSuccessUpdate();
			}
		}

		protected void onSuccessUpdate() {
		}

	}

	/**
	 * Refreshes the parking service only when the count actually changes, so identical answers
	 * cause no redraw. Does nothing until services are ready.
	 */
	private void updateParkingOrdersCount(Parking parking, int offersCount) {
		if (services.isReadyToUse()) {
			Parking p = services.getParkingService().getParkingById(parking.id);
			if (p.freeOrdersCount != offersCount) {
				p.freeOrdersCount = offersCount;
				services.getParkingService().refresh();
			}
		}
	}

	public void showNoOffersOnParkingMessage(Activity context) {
		Navigator.infoToast(context, R.string.no_orders_for_parking);

	}

	public void showErrorDuringOffersUpdateMessage(Activity context) {
		Navigator.showToast(context, R.string.request_orders_failed);
	}

	/**
	 * At most one request per parking id is in flight. Asking again for the same parking while its
	 * task runs returns null, and that call's callbacks are never invoked. Asking for another
	 * parking starts a new task and makes it the tracked one.
	 */
	public Task requestOffersByParking(final Activity context, Parking parking, Action<Order[]> callback, Runnable noOffersAction, Runnable onErrorCallback,
			Runnable onOnlineOnly) {
		RequestOffersByParkingTask task;

		if (getOffersByParkingTask != null && getOffersByParkingTask.parking.id == parking.id) {
			task = null;
		}
		else {
			task = new RequestOffersByParkingTask(parking, callback, noOffersAction, onErrorCallback, onOnlineOnly) {
				@Override
				public void onStop() {
					// The identity check keeps an older, replaced task from clearing the field
					// that now points to the newer one.
					if (getOffersByParkingTask == this) {
						getOffersByParkingTask = null;
					}
					super.onStop();
				}

				@Override
				protected void onSuccessUpdate() {
					super.onSuccessUpdate();
					lastOffersRequestTime.set();
				}
			};
			getOffersByParkingTask = task;
			services.getTaskService().startTask(task);
		}

		return task;
	}

	/**
	 * Opens OfferActivity in confirmation mode with the full order, and its result returns to
	 * onActivityResult under Request_AdvancedOrderExecutionConfirm. When no activity of the app is
	 * running, the new-task flag is added.
	 */
	public void showAdvancedOrderConfirmation(Activity context, Order order) {
		makeNewOfferSoundAndVibro();
		Intent intent = new Intent(context, OfferActivity.class);
		intent.putExtra("ru.tt.taxionline.model.Order.Id", order.getId());
		intent.putExtra(Order.class.getName(), order);
		intent.putExtra("ru.tt.taxionline.model.AdvancedOrderConfirmation", true);
		boolean isForegroud = getTaxiApplication().hasRunningActivities();
		if (!isForegroud) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }
		context.startActivityForResult(intent, Request_AdvancedOrderExecutionConfirm);
	}

	/**
	 * Stops the offer sound before calling the server. On success the screen returns Accept and
	 * finishes. On error it shows a toast and finishes without setting a result.
	 */
	public void confirmAdvancedOrder(final Activity context, Order order) {
		stopWaitingDecisionForOffer(order.getOffer());
		services.getServerApi().confirmAdvancedOrder(order, new ServerApiRequestes.ListenerBase<VoidResult>() {

			@Override
			public void onComplete(VoidResult response) {
				onAdvancedOrderConfirmed(context);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				onAdnvancedOrderConfirmationFailed(context);
				context.finish();
			}
		});
	}

	protected void onAdvancedOrderConfirmed(final Activity context) {
		Intent data = new Intent();
		data.putExtra(Param_AcceptResult, AcceptResult.Accept.toString());
		context.setResult(Activity.RESULT_OK, data);
		context.finish();
		// Update requested after finishing the screen, so the confirmed order's state is fetched.
		services.getUpdateService().callUpdate();
	}

	protected void onAdnvancedOrderConfirmationFailed(Activity context) {
		Navigator.errorToast(context, R.string.advanced_order_confirmation_failed);
	}

	/**
	 * Mirrors confirmAdvancedOrder. Success returns Refuse, which makes onActivityResult show the
	 * rejected toast.
	 */
	public void cancelAdvancedOrder(final Activity context, Order order) {
		stopWaitingDecisionForOffer(order.getOffer());
		services.getServerApi().rejectAdvancedOrder(order, new ServerApiRequestes.ListenerBase<VoidResult>() {

			@Override
			public void onComplete(VoidResult response) {
				onAdvancedOrderConfirmationRejected(context);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				onAdvancedOrderRejectionFailed(context);
				context.finish();
			}
		});
	}

	protected void onAdvancedOrderConfirmationRejected(Activity context) {
		Intent data = new Intent();
		data.putExtra(Param_AcceptResult, AcceptResult.Refuse.toString());
		context.setResult(Activity.RESULT_OK, data);
		context.finish();
	}

	protected void onAdvancedOrderRejectionFailed(Activity context) {
		Navigator.errorToast(context, R.string.advanced_order_rejection_failed);
	}

	/**
	 * Asks the server what to do with an offer chosen from a parking. ShowOffer opens it,
	 * ShowCustomMessage shows the server's text and forces an offers refresh, and Wait leads to
	 * the parking registration dialogs. Any other state is ignored, and a failed check shows a
	 * dialog whose button refreshes the offers.
	 */
	public void checkOfferStateAndShowIfAllowed(final Activity context, final Order order, final Parking parking) {
		services.getOffers().checkOfferState(order, new Offers.CheckOfferStateListener() {

			@Override
			public void onOfferStateReceived(Offers.OfferActions offerState, String additionalMessage) {
				if (offerState == Offers.OfferActions.ShowOffer) {
					showOfferFromParking(context, order);
				}
				else if (offerState == Offers.OfferActions.ShowCustomMessage) {
					Navigator.showUrgentMessage(context, services, "ru.tt.taxionline.OfferWasCancelled", getString(R.string.order), additionalMessage);
					OffersFragment.forceUpdate(context);
				}
				else if (offerState == Offers.OfferActions.Wait) {
					proposeToRegisterOnParkingOrRemindIfRegisteredAlready(parking);
				}

			}
		}, new Runnable() {

			@Override
			public void run() {
				showMessageAndRefreshOffers(context, "ru.tt.taxionline.CouldnotCheckOfferState", R.string.failed_to_check_offer_state);

			}
		});
	}

	private void proposeToRegisterOnParkingOrRemindIfRegisteredAlready(Parking parking) {
		// Already on this parking: the driver can only wait their turn. Otherwise the driver is
		// offered registration there.
		if (services.getParkingService().isActiveParking(parking)) {
			notifyMustWaitForTurn();
		}
		else {
			confirmChangingActiveParking(parking);
		}
	}

	/**
	 * Passes the whole order rather than its id, uses request code Request_AcceptSelectedOffer,
	 * and plays no sound, unlike showOffer.
	 */
	public void showOfferFromParking(final Activity context, Order order) {
		Intent intent = new Intent(context, OfferActivity.class);
		intent.putExtra(Order.class.getName(), order);
		context.startActivityForResult(intent, Request_AcceptSelectedOffer);
	}

	private void notifyMustWaitForTurn() {
		// The dialog is created without a close timeout, and its OK button opens the parkings
		// screen.
		Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.WaitForTurn", getString(R.string.order), getString(R.string.wait_for_turn));
		dialog.positiveButtonTitle = "OK";
		dialog.positiveButtonAction = new Action<Context>() {

			@Override
			public void action(Context context) {
				Navigator.showParkings(context);
			}
		};
		services.getDialogService().registerDialog(dialog);

	}

	private void confirmChangingActiveParking(final Parking parking) {
		Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.ConfirmParkingChanging", getString(R.string.order),
				getString(R.string.need_register_on_parking_to_try_get_this_order));
		dialog.negativeButtonTitle = getString(R.string.cancel);
		dialog.positiveButtonTitle = getString(R.string.to_register_on_parking);
		dialog.positiveButtonAction = new Action<Context>() {

			@Override
			public void action(Context context) {
				// Registers on the chosen parking through the parkings controller, then shows the
				// parkings screen.
				OfferUiController.this.getTaxiApplication().getParkingsUiController().registerOnParking(parking);
				Navigator.showParkings(context);
			}
		};
		services.getDialogService().registerDialog(dialog);
	}

	protected void showMessageAndRefreshOffers(final Activity context, String messageId, int messageResId) {
		Dialog dialog = Dialog.createInfinite(messageId, getString(R.string.order), getString(messageResId));
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context ctxt) {
				// Refreshes the offers using the context supplied when the button is pressed, not
				// the Activity passed to this method.
				OffersFragment.forceUpdate(ctxt);
			}
		};
		dialog.positiveButtonTitle = "OK";
		services.getDialogService().registerDialog(dialog);
	}


	public void setCurrentParkingForOfferFilter(Parking parking) {
		currentFilterParking = parking;
	}

	public Parking getCurrentParkingForOfferFilter() {
		return currentFilterParking;
	}

	public StopWatch getLastOffersRequestTime() {
		return lastOffersRequestTime;
	}

	public ArrayList<Order> getCurrentOrders() {
		return currentOrders;
	}

	public long getLastSelectedParkingId() {
		return this.lastSelectedParkingId;
	}

	public void setLastSelectedParkingId(long lastSelectedParkingId) {
		// Only a real change of parking resets lastOffersRequestTime; setting the same id keeps
		// the stamp.
		if (this.lastSelectedParkingId != lastSelectedParkingId) {
			this.lastSelectedParkingId = lastSelectedParkingId;
			lastOffersRequestTime.reset();
		}
	}

	public long getAllParkinksItemTimestamp() {
		return allParkinksItemTimestamp;
	}

	public void setAllParkinksItemTimestamp(long allParkinksItemTimestamp) {
		this.allParkinksItemTimestamp = allParkinksItemTimestamp;
	}

	/**
	 * Fetches the orders of all parkings. Unlike the parking task, it has no null-response or
	 * success-flag check. Its online-only path also stamps lastOffersRequestTime, and it does not
	 * touch parking counts.
	 */
	protected class RequestAllOffersTask extends RequestOffersTaskBase {

		public RequestAllOffersTask(Action<Order[]> continuation, Runnable noOffersAction, Runnable onErrorCallBack, Runnable onOnlineOnly) {
			super(continuation, noOffersAction, onErrorCallBack, onOnlineOnly);
		}

		@Override
		protected void startRequest() {
			services.getServerApi().requestAllAvailableOrders(new ServerApiRequestes.ListenerBase<GetAllOrdersRsProto>() {

				@Override
				public void onComplete(GetAllOrdersRsProto response) {
					if (response.getIsOnlineOnly() != null && response.getIsOnlineOnly() && !services.getTaxiService().isOnSession() && onOnlineOnly != null) {
						lastOffersRequestTime.set();
						handleIsOnlineOnly();
					}
					else {
						Order[] orders = null;

						if (response.getOrdersList() != null) orders = OrderManager.convertToOrdersWithFilter(response.getOrdersList(), orderAcceptabilityChecker);

						if (orders != null && orders.length > 0) {
							continuation.action(orders);
						}
						else {
							if (noOffersAction != null) {
								noOffersAction.run();
							}
						}
						lastOffersRequestTime.set();
						stop();
					}
				}

				@Override
				public void onError(ServerApiRequestes.Error error) {
					handleError(R.string.request_orders_failed);
				}

			});
		}

	}

	private Task getAllOffersTask = null;

	/**
	 * Synchronized and single-flight. While a task runs, later calls are ignored and their
	 * callbacks never run. onStop clears the field so the next call can start a new request.
	 */
	public synchronized void requestAllAvailableOffers(Activity activity, Action<Order[]> callback, Runnable onNoOffersAction, Runnable onErrorCallback,
			Runnable onOnlineOnly) {
		if (getAllOffersTask == null) {
			getAllOffersTask = new RequestAllOffersTask(callback, onNoOffersAction, onErrorCallback, onOnlineOnly) {
				@Override
				public void onStop() {
					getAllOffersTask = null;
					super.onStop();
				}
			};
			services.getTaskService().startTask(getAllOffersTask);
		}
	}

	/**
	 * Shared base for the request tasks. onStart starts the timer and then calls startRequest.
	 * Subclasses finish through stop, handleError or handleIsOnlineOnly.
	 */
	protected abstract class RequestOffersTaskBase extends Task {

		protected final StopWatch timer = new StopWatch();

		protected final Action<Order[]> continuation;

		protected final Runnable noOffersAction;

		protected final Runnable onErrorCallback;

		protected final Runnable onOnlineOnly;

		protected RequestOffersTaskBase(Action<Order[]> continuation, Runnable noOffersAction, Runnable onErrorCallBack, Runnable onOnlineOnly) {
			super();
			this.continuation = continuation;
			this.noOffersAction = noOffersAction;
			this.onErrorCallback = onErrorCallBack;
			this.onOnlineOnly = onOnlineOnly;
		}

		@Override
		public String getMessage() {
			return getString(R.string.requesting_for_orders);
		}

		@Override
		public void onStart() {
			timer.set();
			startRequest();
		}

		protected abstract void startRequest();

		@Override
		public void onStop() {
		}

		@Override
		protected boolean onLongExecution() {
			return timer.spent() > MAX_TIME_BETWEEN_ERROR_NOTIFICATIONS_SHOWS;
		}

		/**
		 * The error toast is posted through doOnUi, and the task stops before the caller's error
		 * callback runs.
		 */
		protected final void handleError(int resId) {
			makeErrorMessage(resId);
			stop();
			if (onErrorCallback != null) {
				onErrorCallback.run();
			}
		}

		protected final void handleIsOnlineOnly() {
			stop();
			if (onOnlineOnly != null) {
				onOnlineOnly.run();
			}
		}

		protected final void makeErrorMessage(final int resId) {
			// Posted to the UI through doOnUi because server callbacks may not arrive on the UI
			// thread.
			doOnUi(new Action<Activity>() {
				@Override
				public void action(Activity context) {
					Navigator.errorToast(context, resId);
				}
			});
		}

	}

	/**
	 * The assert only checks the offer when assertions are enabled. The taken flag is set before
	 * the server answers, and the failure paths clear it again. The sequence opens a session
	 * first, then accepts. When the sequence stops, if the activity that doOnUi supplies is an
	 * OfferActivity, the context passed in is finished.
	 */
	public void tryAcceptOffer(final Activity context, OrderOffer offer, int selectedTime) {
		assert offer != null;
		stopWaitingDecisionForOffer(offer);
		services.getCurrentOrders().setCurrentOrderTakenByDriver(true);
		SequenceTask task = new SequenceTask() {
			@Override
			public void onStop() {
				super.onStop();
				doOnUi(new Action<Activity>() {
					@Override
					public void action(Activity activity) {
						if (activity instanceof OfferActivity) {
							context.finish();
						}
					}
				});
			}
		};
		task.addTask(services.getTaxiService().createOpenSessionTask());
		task.addTask(new AcceptOfferTask(offer, selectedTime));
		services.getTaskService().startTask(task);
	}

	/**
	 * The offer must be non-null. This also runs before confirming or rejecting an advanced order.
	 */
	public void stopWaitingDecisionForOffer(OrderOffer offer) {
		offer.stopWaitingDecision();
		services.getSoundsAndVibro().stopSound(services.getSettings().enableNewOfferSound);
	}

	public void tryRefuseOffer(final Activity context, OrderOffer offer) {
		stopWaitingDecisionForOffer(offer);
		// Finishing is delayed 500 ms, while the refusal request goes out immediately after
		// posting.
		offerHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				context.finish();
			}
		}, 500);
		refuseOffer(offer);
	}

	/**
	 * Same refusal without closing any screen.
	 */
	public void tryRefuseOffer(OrderOffer offer) {
		stopWaitingDecisionForOffer(offer);
		refuseOffer(offer);
	}

	public void showNoOffersMessage(Context context) {
		Navigator.infoToast(context, R.string.no_available_orders);
	}

	/**
	 * Leaves allParkinksItemTimestamp and any in-flight request tasks untouched.
	 */
	private void resetStoredValues() {
		lastSelectedParkingId = 0;
		lastOffersRequestTime.reset();
		currentFilterParking = null;
		currentOrders.clear();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		resetStoredValues();
		// Drops any pending delayed finish from tryRefuseOffer.
		offerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onServices() {
		super.onServices();
		// Until this runs, offer list changes do not trigger background notifications.
		services.getOffers().addListener(offersListener);
	}

}
