/*
 * Coordinates the UI flow around a taxi trip. It creates a trip with a server tariff when orders
 * are connected, or with the default user tariff otherwise. It lets the driver pick a tariff
 * through TariffListActivity and applies the result, restores an interrupted trip, toggles pause,
 * cancels a trip with an optional order refusal, and drives the cheque steps. Server tariffs are
 * fetched by an UpdateServerTariffsAndCreateTrip task held in createTripTask, so a new task starts
 * only when none is held; the task's onStop clears the field. A recovery check made before
 * services exist is deferred through needToRecoverTrip and replayed in onServices.
 */
package ru.tt.taxionline.ui.trip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverStates;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.services.trip.TripRecoveryService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;
import ru.tt.taxionline.ui.settings.TariffListActivity;
import ru.tt.taxionline.utils.Action;

public class TripUiController extends UiController {
	/**
	 * Set when checkNeedToRecoverTrip runs before services are available; onServices replays the
	 * check once and then resets it.
	 */
	private boolean needToRecoverTrip = false;
	private Task createTripTask = null;
	
	/**
	 * Request code passed to TariffListActivity and matched in onActivityResult to pick up the
	 * selected tariff.
	 */
	protected static final int Request_SelectTariff = 6001;

	public void showCurrentTrip(Activity context, boolean forceRecreateTrip) {
		assert services.getTripService().getCurrentTrip() != null;
		
		// The server tariff task runs asynchronously, so the trip screen is shown at once and the
		// trip is rebuilt later; with forceRecreateTrip the existing trip is cancelled before the
		// new one is created.
		createTripWithServerTariff(context, forceRecreateTrip);
		
		Navigator.showTrip(context);
	}

	public void startTrip(Activity context, Tariff tariff) {
		assert services.getTripService().getCurrentTrip() == null;
		assert tariff != null;
		services.getTripService().createTrip(tariff);
		Navigator.showTrip(context);
	}

	/**
	 * context is null on the deferred recovery path, so the trip is recreated without opening the
	 * trip screen.
	 */
	protected void startRecoveredTrip(Context context, TripRecoveryService.TripInfo recoveredTrip) {
		services.getTripService().createTrip(recoveredTrip);
		if (context != null)
			Navigator.showTrip(context);
	}

	public void checkNeedToRecoverTrip(final Activity activity) {
		if (services == null) {
			Log.d(Name, "delaying check trip for recovery");
			needToRecoverTrip = true;
		}
		else {
			Log.d(Name, "check trip for recovery");
			final TripRecoveryService.TripInfo recoveredTrip = services.getTripRecoveryService()
					.getRecoveryInfo(true);
			if (recoveredTrip != null) {
				
				boolean hasCurrentOrder = services.getCurrentOrders().getCurrentOrder() != null;
				
				// With a current order the trip is restored without asking and the recovery info
				// is cleared; without an order, a dialog asks the driver to continue or cancel.
				if (hasCurrentOrder)
				{
					startRecoveredTrip(activity, recoveredTrip);
					services.getTripRecoveryService().clearRecoveryInfo();
				}
				else
				{
					Log.d(Name, "has trip to recover, user need to confirm");
	
					Dialog dialog = Dialog.createInfinite(
							"ru.tt.taxionline.ConfirmRecoverTrip", "",
							getString(R.string.trip_restore_confirm));
					dialog.positiveButtonTitle = getString(R.string.continue_trip2);
					dialog.positiveButtonAction = new Action<Context>() {
						@Override
						public void action(Context context) {
							startRecoveredTrip(context, recoveredTrip);
						}
					};
					dialog.negativeButtonTitle = getString(R.string.cancel2);
					dialog.negativeButtonAction = new Action<Context>() {
						@Override
						public void action(Context context) {
							services.getTripRecoveryService().clearRecoveryInfo();
						}
					};
					services.getDialogService().registerDialog(dialog);
				}
			}
		}
	}

	@Override
	public void onServices() {
		super.onServices();
		if (needToRecoverTrip) {
			// No activity is available here, so a trip restored along this path is not navigated
			// to.
			checkNeedToRecoverTrip(null);
			needToRecoverTrip = false;
		}
	}
	
	private boolean hasServerTariffs()
	{
		return services.getServerTariffs().hasTariffs();		
	}
	
	protected void showEmptyServerTariffsMessage() {
		
		Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.FAILED_TO_RETRIEVE_SERVER_TARIFFS", 
				getString(R.string.trip), 
				getString(R.string.failed_to_retrieve_tariffs)) ;
		// Only an acknowledge action is set; it returns the driver to the default activity because
		// no trip can be created.
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context context) {
				Navigator.showDefaultActivity(context);				
			}
		};
		services.getDialogService().registerDialog(dialog);
	}
	
	protected void showUsedSavedTariffsMessage() {		
		Navigator.showToast(application, R.string.failed_to_retrieve_tariffs_so_will_be_used_saved);
	}

	protected void showEmptyTariffsMessage(final Activity context)
	{
		Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.EMPTY_USER_TARIFFS", 
				getString(R.string.tariffs), 
				getString(R.string.no_tariffs_confirm)) ;
		dialog.positiveButtonTitle = getString(R.string.create_tariff);
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context context) {
				Intent intent = new Intent(context, TariffListActivity.class);
				intent.putExtra("ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.Param_CreateNewTariff", true);
				context.startActivity(intent);											
			}
		};
		dialog.negativeButtonTitle = getString(R.string.cancel2);
		dialog.negativeButtonAction = new Action<Context>() {
			@Override
			public void action(Context context) {
				Navigator.showDefaultActivity(context);										
			}
		};
		services.getDialogService().registerDialog(dialog);				
	}

	protected void selectUserTariffAndStart(Activity context) {
		// Differs from selectServerTariffAndStart only in the final flag (false here, true there);
		// the chosen tariff comes back through onActivityResult.
		TariffListActivity.createAndShow(context, Request_SelectTariff,
				TariffListActivity.Mode.Select, false);
	}
	
	protected void selectServerTariffAndStart(Activity context) {
		Log.d(Name, String.format("caller class name: %s", context.getClass().getName()));
		TariffListActivity.createAndShow(context, Request_SelectTariff,
				TariffListActivity.Mode.Select, true);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		Log.d(Name, String.format("onActivityResult result:%d request:%d", resultCode, requestCode));
		// Only OK results for Request_SelectTariff are handled, so a cancelled selection leaves
		// the trip unchanged.
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == Request_SelectTariff) {
				Tariff tariff = (Tariff) data
						.getSerializableExtra("ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.SelectedTariff");
				changeTariff(context, tariff);
			}
	}

	/**
	 * With no trip, a new one is started and the trip screen shown; otherwise the existing trip is
	 * recreated with the chosen tariff.
	 */
	private void changeTariff(Activity context, Tariff tariff) {
		assert tariff != null;
		if (services.getTripService().getCurrentTrip() == null)
			startTrip(context, tariff);
		else
			services.getTripService().recreateTrip(tariff);
	}
	
	protected void cancelTrip(Activity context) {
		assert services.getTripService().getCurrentTrip() != null;
		services.getTripService().cancelTrip();
		Navigator.finishAndShowMainMenuIfNeed(context);
	}

	protected void prepareChequeAndShow(Activity context) {
		assert services.getTripService().getCurrentTrip() != null;
		services.getTripService().prepareChequeForCurrentTrip();
		Navigator.showActivity(context, ChequeActivity.class);
	}
	
	protected void payChequAndClose(Activity context) {
		assert services.getTripService().getCurrentTrip() != null;
		services.getTripService().payTripCheque();
		Navigator.showMainMenuWithStackClearing(context);
	}
	
	protected void cancelChequeAndBackToTrip(Activity context) {
		assert services.getTripService().getCurrentTrip() != null;
		services.getTripService().cancelTripCheque();
		// The cheque activity is finished before the trip screen is shown again.
		context.finish();
		Navigator.showTrip(context);
	}
	
	public void changeTariffForTrip(Activity context) {
		Trip trip = services.getTripService().getCurrentTrip();
		// A tariff can be changed only while the trip is still in the Created state; an online
		// session offers server tariffs, and anything else offers user tariffs.
		if (trip != null && trip.getState() ==  Trip.State.Created)
			if (services.getTaxiService().isOnSession() && services.getConnectionVisualModeService().isOnline())
				selectServerTariffAndStart(context);
			else
				selectUserTariffAndStart(context);
	}

	@Override
	public String getName() {
		return Name;
	}
	
	public static final String Name = "ru.tt.taxionline.ui.trip.TripUiController";

	public void createTrip(Activity activity) {
		assert services.getTripService().getCurrentTrip() == null;
		
		// Connected orders use the asynchronous server tariff task; otherwise the default user
		// tariff is applied at once.
		if (services.getCurrentOrders().connected())
			createTripWithServerTariff(activity, false);
		else
			createTripWithDefaultUserTariff(activity);
	}
	
	private void createTripWithServerTariff(final Activity context, boolean forceRecreateTrip) {
		services.getCityService().updateCityInfo();
		
		// City info is refreshed on every call, but a second call while a task is held is
		// otherwise ignored.
		if (createTripTask == null)
		{	
			createTripTask = new UpdateServerTariffsAndCreateTrip(forceRecreateTrip);
			services.getTaskService().startTask(createTripTask);
		}
	}
	
	/**
	 * Prefers the tariff matching the current order and falls back to the server default when the
	 * server has any tariffs. If neither gives a tariff, it shows the error dialog and creates no
	 * trip.
	 */
	private void createTripWithTariffFromServer() {
		services.getServerTariffs().ensureLoaded();
		Order currentOrder = services.getCurrentOrders().getCurrentOrder();
		Tariff tariff = getSuitableServerTariffForOrder(currentOrder);
		if (tariff == null) {
			if (hasServerTariffs() == false) {
				Log.e("TripUiController", "There is no service tariffs for executing an order");
				showNoServerTariffsMessage();
				return;
			}
			
			tariff = services.getServerTariffs().getDefaultTariff();
		}
		// The default tariff can still be null even when tariffs exist, so this is checked a
		// second time.
		if (tariff == null) {
			Log.e("TripUiController", "There is no service tariffs for executing an order");
			showNoServerTariffsMessage();
			return;
		}
		services.getTripService().createTrip(tariff, currentOrder);
	}
	
	private Tariff getSuitableServerTariffForOrder(Order order) {
		return services.getServerTariffs().getTariffForOrder(order);
	}
	
	private void showNoServerTariffsMessage() {
			Dialog dialog = Dialog.createInfinite("TripUiController.NoServerTariffsMessage",
					getString(R.string.error), getString(R.string.no_server_tariffs_error));
			dialog.positiveButtonAction = new Action<Context>() {
				@Override
				public void action(Context parameter) {
					// The only way out of this dialog restarts the whole application.
					getTaxiApplication().restartApplication(getTaxiApplication());
				}
			};
			services.getDialogService().registerDialog(dialog);
	}
	
	private void createTripWithDefaultUserTariff(Activity context) {
		assert services.getTripService().getCurrentTrip() == null;
		final int tariffCount = services.getUserTariffs().getTariffCount();
		// With zero user tariffs the driver is offered to create one; with tariffs but no default,
		// the selection list opens and its result reaches changeTariff.
		if (tariffCount == 0)
			showEmptyTariffsMessage(context);
		else {
			Tariff tariff = services.getUserTariffs().getDefaultTariff();
			if (tariff != null)
				services.getTripService().createTrip(tariff);
			else
				selectUserTariffAndStart(context);
		}
	}
	
	public void refuseOrderAndCancelTrip(final Activity context) {
		if (getCurrentOrder() == null)
		{
			cancelTrip(context);
		}
		else
		{
			// With an order, the driver first picks a refusal cause. Both callbacks passed to
			// refuseOrder cancel the trip, so it is cancelled whichever one runs.
			services.getCurrentOrders().showRefuseOrderDialog(new Action<RefusalCause>() {
				
				@Override
				public void action(RefusalCause cause) {
					
					services.getCurrentOrders().refuseOrder(getCurrentOrder(), cause, new Runnable()
					{
						@Override
						public void run() {
							
							cancelTrip(context);
						}
					}, new Runnable() {
						@Override
						public void run() {
							cancelTrip(context);
						}
					});
				}
			});
		}
	}

	private Order getCurrentOrder() {
		return services.getCurrentOrders().getCurrentOrder();
	}

	public boolean toggleTripPause() {
		final Trip trip = services.getTripService().getCurrentTrip();
		
		// Returns false when the trip cannot be paused. Otherwise it moves Created to started,
		// Progress to paused and Paused to resumed, and returns true even if the state matched
		// none of these.
		if (Trip.TripUtils.isPauseable(trip) == false)
			return false;
		
		if (trip.getState() == Trip.State.Created)
			startTrip(trip);
		else if (trip.getState() == Trip.State.Progress) 
			trip.pause();
		else if (trip.getState() == Trip.State.Paused)
			trip.resume();
		return true;
	}

	private void startTrip(Trip trip) {
		
		// The order is read before the trip starts. During a session, a trip without an order
		// closes the session, and one with an order sets the driver state to Busy.
		Order currentOrder = getCurrentOrder();
		
		services.getTripService().startTrip();
		
		if (services.getTaxiService().isOnSession())
		{
			if (currentOrder == null)
				services.getTaxiService().closeSession();
			else
				services.getTaxiService().tryToChangeState(DriverStates.Busy);
		}
	}	
	
	/**
	 * Requests server tariffs on start. Success, failure or the 20 second timeout each stop the
	 * task, and onStop frees createTripTask for the next request. Failure and timeout fall back to
	 * saved tariffs.
	 */
	private class UpdateServerTariffsAndCreateTrip extends Task
	{

		private final boolean forceRecreateTrip;
		
		public UpdateServerTariffsAndCreateTrip(boolean forceRecreateTrip) {
			this.forceRecreateTrip = forceRecreateTrip;
		}
		
		@Override
		public String getMessage() {
			return getString(R.string.retrieving_tariffs);
		}
		
		@Override
		public void onStart() {
			services.getServerTariffs().requestTariffs(new Runnable() {
				@Override
				public void run() {
					
					// A recovered trip is left as it is, so fresh tariffs never replace it; the
					// task still stops.
					if (services.getTripService().isCurrentTripWasRecovered() == false)
					{
						// The old trip is cancelled first so createTripWithTariffFromServer builds
						// a new trip in its place.
						if (forceRecreateTrip)
							services.getTripService().cancelTrip();
						
						createTripWithTariffFromServer();
						Navigator.forceUiUpdate(application);
					}
					stop();
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					UpdateServerTariffsAndCreateTrip.this.stop();
					onFail();
				}
			});
		}
		
		@Override
		public void onStop() {
			createTripTask = null;
		}
		
		@Override
		protected long longExecutionTimeInMillis() { return 20000; }
		
		@Override
		protected boolean onLongExecution()
		{
			stop();
			onFail();
			return true;
		}
		
		private void onFail() {
			// With saved server tariffs the driver is told they will be used, and a trip is
			// created only if none exists yet; with no tariffs at all, a dialog sends the driver
			// back to the default activity.
			if (hasServerTariffs()) {
				showUsedSavedTariffsMessage();
				if (services.getTripService().getCurrentTrip() == null) {
					createTripWithTariffFromServer();
					Navigator.forceUiUpdate(application);
				}
			}
			else
				showEmptyServerTariffsMessage();
		}
	}
}
