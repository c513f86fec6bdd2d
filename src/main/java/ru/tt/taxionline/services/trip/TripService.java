/*
 * Owns at most one current trip and the cheque last prepared for it, moving the trip through
 * creation, start, cheque and payment or cancellation. createTrip replaces only a trip still in
 * Created state. payTripCheque finishes the order, returns the driver to Ready while on session
 * and clears both fields. start() subscribes to current-order events so a cancelled order cancels
 * a running trip, and stop() cancels any running trip and unsubscribes.
 */
package ru.tt.taxionline.services.trip;

import ru.tt.taxionline.model.DriverStates;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.impl.TripImpl;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.utils.Logger;

public class TripService extends Service {
	/**
	 * Only cancellation is acted on; the other order events are ignored here.
	 */
	protected CurrentOrders.Listener currentOrderListener = new CurrentOrders.Listener() {
		@Override
		public void onUpdateCurrentOrder() {
		}

		@Override
		public void onCurrentOrderNotesUpdated(String notes) {
		}

		@Override
		public void onCurrentOrderFixedCostDetailsChanged() {
		}

		@Override
		public void onCurrentOrderFinished(Order order) {
		}

		@Override
		public void onCurrentOrderCancelled(Order currentOrder) {
			// A trip still in Created state is not running, so it survives the order cancellation.
			if (hasRunningTrip()) {
				cancelTrip();
			}
		}
	};

	private final Logger log = Logger.getLogger(TripService.class);

	protected TripImpl currentTrip;
	protected Cheque lastCheque;

	public TripService(Services services) {
		super(services);
	}

	public Trip getCurrentTrip() {
		return currentTrip;
	}

	public Cheque getLastCheque() {
		return lastCheque;
	}

	public void createTrip(Tariff tariff) {
		createTrip(tariff, getServices().getCurrentOrders().getCurrentOrder());
	}

	public void createTrip(Tariff tariff, Order order) {
		// A trip past Created is kept and only logged; an absent or merely created trip is
		// replaced and any earlier cheque dropped.
		if (currentTrip != null && currentTrip.getState() != Trip.State.Created) {
			log.log("trying to create trip twice, trip wasn't created. trip state=%s", currentTrip.getState().toString());
		} else {
			log.log("create new trip");
			currentTrip = new TripImpl(tariff, getServices(), order);
			lastCheque = null;
		}
	}

	public void createTrip(TripRecoveryService.TripInfo recoveryInfo) {
		assert currentTrip == null;
		currentTrip = new TripImpl(recoveryInfo, getServices());
		log.log("create recovered trip");
		lastCheque = null;
	}

	public boolean isCurrentTripWasRecovered() {
		log.log("check is current trip recovered");
		return currentTrip != null && currentTrip.isRecovered();
	}

	public void startTrip() {
		assert currentTrip != null;
		currentTrip.start();
	}

	public Cheque prepareChequeForCurrentTrip() {
		assert currentTrip != null;
		lastCheque = currentTrip.getChequeAsForCompleted();
		return lastCheque;
	}

	public void cancelTrip() {
		if (currentTrip != null) {
			currentTrip.cancel();
			currentTrip = null;
			log.log("current trip cancelled");
		}
	}

	@Override
	public void start() {
		getServices().getCurrentOrders().addListener(currentOrderListener);
	}

	@Override
	public void stop() {
		if (hasRunningTrip()) {
			cancelTrip();
		}
		getServices().getCurrentOrders().removeListener(currentOrderListener);
	}

	public void payTripCheque() {
		if (currentTrip != null) {
			// Preparing here means finishCurrentOrder gets the cheque even if
			// prepareChequeForCurrentTrip was never called.
			if (lastCheque == null) {
				prepareChequeForCurrentTrip();
			}
			currentTrip.completeAndPay();

			getServices().getCurrentOrders().finishCurrentOrder(currentTrip, lastCheque);
			tryToChangeDriverStateIfOnSession(DriverStates.Ready);

			// Cleared only after the order is finished, since finishCurrentOrder still needs the
			// trip.
			currentTrip = null;
			lastCheque = null;
			log.log("current trip paid");
		}
	}

	private void tryToChangeDriverStateIfOnSession(DriverStates state) {
		if (getServices().getTaxiService().isOnSession()) {
			getServices().getTaxiService().tryToChangeState(state);
		}
	}

	public void cancelTripCheque() {
		if (currentTrip != null) {
			currentTrip.cancelCheque();
		}
	}

	public void recreateTrip(Tariff tariff) {
		assert currentTrip != null;
		log.log("recreate trip");
		// Only a trip past Created is cancelled; a merely created one is simply dropped.
		if (currentTrip != null && currentTrip.getState() != Trip.State.Created) {
			log.log("recreating trip with current active trip state=%s", currentTrip.getState().toString());
			currentTrip.cancel();
		}
		currentTrip = null;
		// With currentTrip null, createTrip takes its create branch and binds the new trip to the
		// current order from CurrentOrders, not to the old trip's order.
		createTrip(tariff);
	}

	public boolean hasRunningTrip() {
		// Progress and Paused count as running; Created and any other state do not.
		return currentTrip != null && (currentTrip.getState() == Trip.State.Progress || currentTrip.getState() == Trip.State.Paused);
	}

	public void recreateUnstartedTripWithSameTariff(Tariff tariff) {
		assert tariff != null;
		// Only an unstarted trip whose tariff equals the given one is rebuilt; otherwise nothing
		// changes.
		if (currentTrip != null && currentTrip.getState() == Trip.State.Created) {
			if (isTripWithSameTariff(tariff)) {
				recreateTrip(tariff);
			}
		}

	}

	public void updateTripWithFixedCost(Tariff updatedFixedTariff) {
		// Also false when there is no trip, so currentTrip is not dereferenced while null here.
		if (isTripWithSameTariff(updatedFixedTariff)) {
			currentTrip.changeTariff(updatedFixedTariff, false);
			MainMenuActivity.forceUpdate(getTaxiApplication());
		}
	}

	private boolean isTripWithSameTariff(Tariff tariff) {
		return currentTrip == null ? false : (currentTrip.getTariff().equals(tariff));
	}
	
}
