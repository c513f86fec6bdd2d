/*
 * Computes a trip's fare from up to three trip segments: a main segment, which may be a group of
 * child segments; a default segment used when the main one does not apply; and a no-GPS segment.
 * Each update first refreshes the boarding and minimum conditional costs and then offers the point
 * to the no-GPS segment. Only when the no-GPS segment is neither applicable nor pending is the
 * main segment consulted. The main segment's Applicable, Pending or NotApplicable result then
 * decides whether the default segment commits, holds the point as pending, or drops its pending
 * data. The cost is the sum of all present segments, and the cheque shows either one minimum-fare
 * line or the itemized segment, addition and discount lines.
 */
package ru.tt.taxionline.model.pricing.calculation;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.ApplicabilityCondition;
import ru.tt.taxionline.model.pricing.ConditionalCost;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.StaticAdditionBase;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TripPoint;
import ru.tt.taxionline.model.pricing.TripSegment;
import ru.tt.taxionline.model.pricing.TripSegmentGroup;
import ru.tt.taxionline.model.pricing.cheque.ChequeBuilder;
import ru.tt.taxionline.model.pricing.log.TariffLog;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.ResourceHelper;

public class SegmentedTripCalculation extends TripCalculation {
	private static final long serialVersionUID = -5886940591535141991L;
	
	private static final TariffLog log = TariffLog.createLog();
	private TripSegment mainSegment = null;
	private TripSegment defaultSegment = null;
	private TripSegment noGpsSegment = null;
	/**
	 * Set once the no-GPS segment has committed, so the listener is told to reset only when the
	 * trip leaves the no-GPS state, not on every point where no-GPS does not apply.
	 */
	private boolean noGpsIsActivated = false;
	
	/**
	 * Any segment or conditional cost may be null, and every use below checks for it; the tariff
	 * is passed to the base constructor, which reads its options, so it must not be null.
	 */
	public SegmentedTripCalculation(Tariff tariff, TripSegment mainSegment, TripSegment defaultSegment, TripSegment noGpsSegment, ConditionalCost boardingPrice, ConditionalCost minimumPrice,
			StaticAdditions additions, Discount[] discounts, Listener listener) {
		super(tariff);
		
		this.mainSegment = mainSegment;
		this.defaultSegment = defaultSegment;
		this.boardingPrice = boardingPrice;
		this.minimumCost = minimumPrice;
		this.noGpsSegment = noGpsSegment;
		this.staticAdditions = additions;
		this.discounts = discounts;
		this.listener = listener;
	}
	
	@Override
	public void update(TripPoint point) {
		updateConditionalCosts(point);
		
		// A true result means the no-GPS segment is pending or applicable for this point, and the
		// main and default segments are then not updated at all.
		boolean noGpsNow = updateNoGps(point);
		
		if (!noGpsNow) {
			ApplicabilityCondition.Result mainSegmentState;
			if (mainSegment != null) {
				mainSegmentState = mainSegment.update(point);	
			} else {
				// Without a main segment, every point falls through to the default segment.
				mainSegmentState = ApplicabilityCondition.Result.NotApplicable;
			}
			if (mainSegmentState == ApplicabilityCondition.Result.NotApplicable) {
				log.logEvent("segment to use: default");
				applyDefaultSegment(point);
			} else if (mainSegmentState == ApplicabilityCondition.Result.Pending) {
				log.logEvent("segment to use: not selected, pending");
				// While the main segment is undecided, the default segment only holds the point as
				// pending, so it can later be committed or discarded.
				updatePendingForDefault(point);
			} else if (mainSegmentState == ApplicabilityCondition.Result.Applicable) {
				log.logEvent("segment to use: used segment from group");
				// Once the main segment applies, its pending data is committed and whatever the
				// default segment held pending during the undecided phase is dropped.
				mainSegment.commitPending();
				resetPendingForDefault(point);
			}			
		}
	}
	
	private void updateConditionalCosts(TripPoint point) {
		if (boardingPrice != null) {
			boardingPrice.update(point);
		}
		if (minimumCost != null) {
			minimumCost.update(point);
		}
	}
	
	private boolean updateNoGps(TripPoint point) {
		if (hasNoGPSSegment()) {
			ApplicabilityCondition.Result noSegmentResult = noGpsSegment.update(point);
			if (noSegmentResult == ApplicabilityCondition.Result.Pending) {
				log.logEvent("pending: no gps");
				return true;
			} else if (noSegmentResult == ApplicabilityCondition.Result.Applicable) {
				log.logEvent("segment to use: no gps");
				noGpsIsActivated = true;
				noGpsSegment.commitPending();
				return true;
			}
			else {
				// When no-GPS does not apply, its pending data is dropped; the listener is
				// notified and the flag cleared only if it had been active.
				noGpsSegment.resetPending();
				if (noGpsIsActivated) {
    				if (listener != null) {
    					listener.onTripCalculationReset();
    				}
    				noGpsIsActivated = false;
				}
				return false;
			}
		}
		return false;
	}
	
	private void applyDefaultSegment(TripPoint point) {
		if (hasDefaultSegment()) {
			// The default segment is used outright here, so its update is committed at once.
			defaultSegment.update(point);
			defaultSegment.commitPending();
		}
	}
	
	private boolean hasNoGPSSegment() {
		return noGpsSegment != null;
	}
	
	private boolean hasDefaultSegment() {
		return defaultSegment != null;
	}
	
	private boolean hasStaticAdditions() {
		return staticAdditions != null;
	}


	private void updatePendingForDefault(TripPoint point) {
		if (hasDefaultSegment()) {
			defaultSegment.updatePending(point);
		}
	}
	
	private void resetPendingForDefault(TripPoint point) {
		if (hasDefaultSegment()) {
			defaultSegment.resetPending();
		}
	}
	
	@Override
	public BigDecimal getCost() {
		// Only segment costs are summed here, for example main 120 plus default 30 with no no-GPS
		// segment gives 150. Boarding price, options and static additions are added by
		// getCurrentSum in the base class.
		BigDecimal value;
		if (mainSegment != null) {
			value = mainSegment.getCost();
		} else {
			value = BigDecimal.ZERO;
		}
		if (hasDefaultSegment()) {
			value = value.add(defaultSegment.getCost());
		}
		if (hasNoGPSSegment()) {
			value = value.add(noGpsSegment.getCost());
		}
		return value;
	}

	@Override
	protected void fillChequeDetails(ChequeBuilder cheque) {
		BigDecimal boardingPrice = getBoardingPrice();
		if (boardingPrice.compareTo(BigDecimal.ZERO) > 0) {
			cheque.addItem(boardingPrice, ResourceHelper.getString(R.string.boarding, "Посадка"), null);
		}
		
		BigDecimal totalMinimum = getTotalMinimum();
		// When the final sum equals the minimum fare, for example both 200, the cheque shows only
		// the minimum-fare line and omits the segments, additions and discount.
		if (totalMinimum.compareTo(getSum()) == 0) {
			if (totalMinimum.compareTo(BigDecimal.ZERO) > 0) {
				cheque.addItem(totalMinimum, ResourceHelper.getString(R.string.minimal_fee_trip, "Минимальная поездка"), null);
			}
		} else {			
			// Lines appear in this order: default segment, main segment, no-GPS segment,
			// additions, discount.
			if (hasDefaultSegment()) {
				addSegmentToCheque(cheque, defaultSegment);
			}
			if (mainSegment != null) {
				addSegmentToCheque(cheque, mainSegment);
			}
			if (hasNoGPSSegment()) {
				// The no-GPS segment is added as it is and is not expanded into children like the
				// other two.
				cheque.addItem(noGpsSegment);
			}
			if (hasStaticAdditions()) {
				fillAdditions(cheque);
			}
			addDiscountToCheque(cheque);
		}
	}
	
	private void addDiscountToCheque(ChequeBuilder cheque) {
		// currentDiscount is set by the latest getSum call, which fillCheque makes before calling
		// fillChequeDetails.
		if (currentDiscount != null) {
			addDiscountToCheque(cheque, currentDiscount);
		}
	}

	private void addDiscountToCheque(ChequeBuilder cheque, Discount discount) {
		// A discount may have both a money part and a percent part, and each gets its own line.
		// The percent label is formatted without decimals, so 10.0 becomes "10%".
		if (discount.hasMoneyDiscount()) {
			cheque.addItem(tariff, discount.getAmount(), discount.getTitle(), null);
		}
		if (discount.hasPercentDiscount()) {
			cheque.addItem(tariff, BigDecimal.valueOf(discount.getPercent()), String.format("%.0f%%", discount.getPercent()), discount.getTitle(), null);
		}
	}

	private void fillAdditions(final ChequeBuilder cheque) {
		for(StaticAdditionBase addition : staticAdditions.getAdditions()) {
			cheque.addItem(tariff, addition.getCost(), addition.getFormattedValue(), addition.getTitle(), null);
		}
	}

	private void addSegmentToCheque(final ChequeBuilder cheque,
			TripSegment segment) {
		assert cheque != null;
		if (segment != null) {
			// Groups are flattened so the cheque lists only their leaf segments.
			doActionsWithSegmentOrGroup(segment, new Action<TripSegment>() {
				@Override
				public void action(TripSegment parameter) {
					cheque.addItem(parameter);
				}
			});
		}
	}
	
	/**
	 * Returns the leaf segments of main, default and no-GPS in that order; groups are expanded and
	 * null segments are skipped.
	 */
	public TripSegment[] getSegments() {
		final List<TripSegment> segments = new LinkedList<TripSegment>();
		addSegmentToList(segments, mainSegment);
		addSegmentToList(segments, defaultSegment);
		addSegmentToList(segments, noGpsSegment);
		return segments.toArray(new TripSegment[segments.size()]);
	}

	private void addSegmentToList(final List<TripSegment> segments,
			TripSegment segment) {
		assert segments != null;
		if (segment != null) {
			doActionsWithSegmentOrGroup(segment, new Action<TripSegment>() {
				@Override
				public void action(TripSegment parameter) {
					segments.add(parameter);
				}
			});
		}
	}

	private void doActionsWithSegmentOrGroup(TripSegment segment,
			Action<TripSegment> action) {
		assert segment != null;
		assert action != null;
		// Recurses through nested groups to any depth and skips groups whose child array is null.
		// The action receives leaf segments only, never a group itself.
		if (segment instanceof TripSegmentGroup) {
			TripSegment[] childSegments = ((TripSegmentGroup)segment).getChildSegments();
			if (childSegments != null) {
				for(TripSegment childSegment : childSegments) {
					doActionsWithSegmentOrGroup(childSegment, action);
				}
			}
		} else {
			action.action(segment);
		}
	}

	@Override
	protected void finalizeCalculation() {
		// Each segment's state is saved before its pending data is committed, so undoFinalize
		// returns to the state that still held pending data. The main segment is saved but not
		// committed.
		if (hasNoGPSSegment()) {
			noGpsSegment.saveState();
			noGpsSegment.commitPending();
		}
		if (mainSegment != null) {
			mainSegment.saveState();
		}
		if (hasDefaultSegment()) {
			defaultSegment.saveState();
			defaultSegment.commitPending();
		}
	}
	
	@Override
	protected void undoFinalize() {
		// Restores the states that finalizeCalculation saved.
		if (hasNoGPSSegment()) {
			noGpsSegment.restoreSavedState();
		}
		if (mainSegment != null) {
			mainSegment.restoreSavedState();
		}
		if (hasDefaultSegment()) {
			defaultSegment.restoreSavedState();
		}
	}
}
