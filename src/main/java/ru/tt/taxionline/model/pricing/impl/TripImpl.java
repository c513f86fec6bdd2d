/*
 * Runs one trip as a state machine over Created, Progress, Paused, Completed, Canceled and Paid,
 * driving a watcher that reports fixed points into tariff calculations. Each point that arrives in
 * Progress is added to the totals, wrapped with the current sum, time of day and an in-city flag,
 * passed to the current calculation, saved for recovery and logged. Changing the tariff moves the
 * current calculation into a list of earlier ones, and sums and cheques add up all of them in
 * order. Building a cheque completes the current calculation for a moment and then undoes that, so
 * the trip can go on.
 */
package ru.tt.taxionline.model.pricing.impl;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.TariffOptionsUsage;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.TripPoint;
import ru.tt.taxionline.model.pricing.TripValues;
import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.calculation.CalculationFactory;
import ru.tt.taxionline.model.pricing.calculation.TripCalculation;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.cheque.ChequeBuilder;
import ru.tt.taxionline.model.pricing.log.TariffLog;
import ru.tt.taxionline.model.pricing.log.TripLog;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.tariff.CityService;
import ru.tt.taxionline.services.trip.TripRecoveryService;
import ru.tt.taxionline.utils.CloneUtil;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.ResourceHelper;

public class TripImpl implements Trip, TripWatcher.Listener, TripCalculation.Listener {
	private Tariff tariff = null;
	private TripCalculation currentCalculation = null;
	protected TripValuesAccumulator totals = new TripValuesAccumulator();
	protected TripWatcher watcher;
	protected Trip.State state = State.Created;
	/**
	 * Calculations replaced by tariff changes, in the order they were replaced; the current
	 * calculation is never in this list.
	 */
	private List<TripCalculation> calculations = new LinkedList<TripCalculation>();
	private final CityService cityService;
	private final TripRecoveryService tripRecovery;
	protected final TripLog log = new TripLog();
	protected final TariffLog logTariff = TariffLog.createLog();
	private final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
	
	private boolean isRecovered = false;

	/**
	 * Shared setup for both public constructors; it sets no tariff or calculation.
	 */
	protected TripImpl(Services services) {
		watcher = new TripWatcher(this, services.getLocationProvider(), services.getSettings());
		cityService = services.getCityService();
		tripRecovery = services.getTripRecoveryService();
	}

	public TripImpl(Tariff tariff, Services services, Order order) {
		this(services);
		changeTariff(tariff);
		// Bonuses are set on the stored tariff after changeTariff has stored it, and calcBonuses
		// later reads them from there.
		if (order != null)
			this.tariff.availableBonuses = order.getAvailableBonuses();
	}

	/**
	 * Rebuilds a trip from saved recovery data and leaves it Paused, so resume must be called
	 * before points count again. Earlier calculations are not in the snapshot, so after recovery
	 * the sums come from the restored calculation alone.
	 */
	public TripImpl(TripRecoveryService.TripInfo tripRecoveryInfo, Services services) {
		this(services);
		this.totals = tripRecoveryInfo.totals;
		this.currentCalculation = tripRecoveryInfo.calculation;
		this.currentCalculation.setListener(this);
		this.tariff = currentCalculation.getTariff();
		this.state = State.Paused;
		isRecovered = true;
	}

	@Override
	public Tariff getTariff() {
		return CloneUtil.clone(tariff);
	}

	@Override
	public void changeTariff(Tariff tariff) {
		changeTariff(tariff, true);
	}

	/**
	 * The new calculation is created from the tariff argument. With saveCalculations false, the
	 * old calculation is dropped and its sum no longer counts toward the trip.
	 */
	public void changeTariff(Tariff tariff, boolean saveCalculations) {
		this.tariff = CloneUtil.clone(tariff);
		savePreviousCalculation(saveCalculations);
		currentCalculation = CalculationFactory.create(tariff, this);
	}

	private void savePreviousCalculation(boolean saveCalculations) {
		if (currentCalculation != null && saveCalculations)
			calculations.add(currentCalculation);
	}

	@Override
	public TariffOptionsUsage getOptionsUsage() {
		return currentCalculation != null ? currentCalculation.getUsages() : new TariffOptionsUsage();
	}

	@Override
	public Cheque getChequeAsForCompleted() {
		ChequeBuilder cheque = new ChequeBuilder();
		for (TripCalculation calc : calculations)
			calc.fillCheque(cheque);
		// The current calculation is completed before it fills the cheque, and the completion is
		// undone at the end, so this can be called while the trip is still running.
		completeCalculation();
		if (currentCalculation != null)
			currentCalculation.fillCheque(cheque);

		BigDecimal sum = getSum();
		// The real sum is the full cost before bonuses, while the sum to pay is what remains after
		// them.
		cheque.setRealSum(sum);
		sum = calcBonuses(sum, cheque);
		
		cheque.addItem(tariff, sum, ResourceHelper.getString(R.string.to_pay_with_cash, "К оплате наличными"), null);
		cheque.setSumToPay(sum);

		undoCalculationComplete();
		
		return cheque.build();
	}

	/**
	 * Spends available bonuses against the sum, up to the sum itself, and adds a cost line and a
	 * bonus line only when bonuses are non-zero. For example, a sum of 500 with 200 bonuses uses
	 * 200 and returns 300, and a sum of 150 with 200 bonuses uses 150 and returns 0.
	 */
	private BigDecimal calcBonuses(BigDecimal sum, ChequeBuilder cheque) {
		BigDecimal remainingSum;
		// compareTo treats 0 and 0.00 alike as zero, which equals would not.
		if (tariff.availableBonuses == null || tariff.availableBonuses.compareTo(BigDecimal.ZERO) == 0) {
			remainingSum = sum;
		} else {
			BigDecimal usedBonusesSum;
			if (sum.compareTo(tariff.availableBonuses) >= 0) {
				remainingSum = sum.subtract(tariff.availableBonuses);
				usedBonusesSum = tariff.availableBonuses;
			} else {
				usedBonusesSum = sum;
				remainingSum = BigDecimal.ZERO;
			}
			
			cheque.addItem(tariff, sum, ResourceHelper.getString(R.string.trip_cost, "Стоимость поездки"), null);
			cheque.addItem(tariff, usedBonusesSum, ResourceHelper.getString(R.string.paid_with_bonus, "Оплачено со счета"), null);
		}
		return remainingSum;
	}

	@Override
	public void start() {
		// Transition preconditions here and below are asserts, checked only when assertions are
		// enabled; without them the state is overwritten from any state.
		assert state == State.Created;
		state = State.Progress;
		// Clearing the log makes it start at this start of the trip.
		log.clear();
		log.addState(state);
		watcher.start();
	}

	@Override
	public void pause() {
		assert state == State.Progress;
		state = State.Paused;
		watcher.stop();
		log.addState(state);
	}

	@Override
	public void resume() {
		assert state == State.Paused;
		state = State.Progress;
		log.addState(state);
		watcher.reset();
		watcher.start();
	}

	public void complete() {
		assert state == State.Progress || state == State.Paused || state == State.Created;
		state = State.Completed;
		watcher.stop();
		completeCalculation();
		log.addState(state);
	}

	private void completeCalculation() {
		if (currentCalculation != null)
			currentCalculation.complete();
	}

	public void cancel() {
		assert state == State.Progress || state == State.Paused || state == State.Created;
		state = State.Canceled;
		watcher.stop();
		log.addState(state);
	}

	/**
	 * Paying clears the saved recovery data, and saveCalculation writes only in Progress, so
	 * nothing is saved again afterwards.
	 */
	public void payCheque() {
		assert state == State.Completed;
		state = State.Paid;
		log.addState(state);
		removeSavedCalculation();
	}

	/**
	 * From Completed this only pays, and from Created, Progress or Paused it completes first. From
	 * Canceled or Paid the assert in payCheque fails.
	 */
	public void completeAndPay() {
		if (state == State.Progress || state == State.Paused || state == State.Created)
			complete();
		payCheque();
	}

	private void removeSavedCalculation() {
		tripRecovery.clearRecoveryInfo();
	}

	/**
	 * Returns a completed trip to Progress and undoes the calculation's completion; from Created
	 * nothing changes.
	 */
	public void cancelCheque() {
		assert state == State.Completed || state == State.Created;
		if (state != State.Created) {
			state = State.Progress;
			watcher.start();
			log.addState(state);
			undoCalculationComplete();
		}
	}

	private void undoCalculationComplete() {
		if (currentCalculation != null)
			currentCalculation.undoComplete();
	}

	@Override
	public State getState() {
		return state;
	}

	private void updateTotals(TripValues values) {
		totals.aggregate(values);
	}

	private void updateTariffCalculations(TripPoint point) {
		if (currentCalculation != null) {
			logTariff.logEvent("calculation updating", point);
			currentCalculation.update(point);
			logTariff.logEvent("calculation updated");
			// A snapshot is taken after every update, so a recovered trip resumes from the latest
			// processed point.
			saveCalculation();
		}
	}

	private void saveCalculation() {
		assert currentCalculation != null;
		if (state == State.Progress) {
			TripRecoveryService.TripInfo info = new TripRecoveryService.TripInfo();
			info.calculation = currentCalculation;
			info.totals = totals;
			tripRecovery.saveForRecovery(info);
		}
	}

	@Override
	public void onFixPoint(TripValues values) {
		if (state == State.Progress) {
			// Totals are updated first, so the point carries totals that include its own values.
			// getCurrentSum is read before the calculation update, so it reflects earlier points
			// only.
			updateTotals(values);
			TripPoint point = new TripPoint(values, totals, getCurrentSum(), getCurrentDaytime(), isInCity(values));
			updateTariffCalculations(point);
			log.addPoint(CloneUtil.clone(point));
		}
	}

	private boolean isInCity(TripValues values) {
		// A point without a location counts as inside the city.
		return values.location == null ? true : cityService.checkInCity(values.location);
	}

	private BigDecimal getCurrentDaytime() {
		Date current = getCurrentDate();
		return Measures.fromHoursAndMinutes(current.getHours(), current.getMinutes());
	}

	private Date getCurrentDate() {
	       // The shared calendar is set to the system clock on each call, so the time of day
	       // follows the default time zone.
	       calendar.setTimeInMillis(System.currentTimeMillis());
	       return calendar.getTime();
	}

	@Override
	public TripValuesAccumulator getTotals() {
		return CloneUtil.clone(totals);
	}

	@Override
	public BigDecimal getSum() {
		// Adds the final sums of the earlier calculations and of the current one; getCurrentSum
		// does the same with each calculation's running sum.
		BigDecimal sum = BigDecimal.ZERO;
		for (TripCalculation calc : calculations)
			sum = sum.add(calc.getSum());
		if (currentCalculation != null)
			sum = sum.add(currentCalculation.getSum());
		return sum;
	}
	
	public BigDecimal getCurrentSum() {
		BigDecimal sum = BigDecimal.ZERO;
		for (TripCalculation calc : calculations)
			sum = sum.add(calc.getCurrentSum());
		if (currentCalculation != null)
			sum = sum.add(currentCalculation.getCurrentSum());
		return sum;
	}

	@Override
	public void dump() {
		log.dump();
	}

	@Override
	public TripCalculation getCalculation() {
		return currentCalculation;
	}

	@Override
	public void onTripCalculationReset() {
		watcher.reset();
	}
	
	public boolean isRecovered() {
		return isRecovered;
	}
}
