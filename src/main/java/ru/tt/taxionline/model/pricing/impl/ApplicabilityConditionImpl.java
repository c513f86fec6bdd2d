/*
 * Decides point by point whether a set of conditions applies to a trip, and tracks how long it has
 * applied without a break. Every partial condition must pass for a point. When one fails, the
 * accumulated time goes back to zero and the result is NotApplicable. While all of them pass, each
 * point's time since the last point is added, and the pending condition, checked against that
 * running total, chooses Applicable or Pending. The running time is instance state, so results
 * depend on the order and history of the points passed in.
 */
package ru.tt.taxionline.model.pricing.impl;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.ApplicabilityCondition;
import ru.tt.taxionline.model.pricing.PartialCondition;
import ru.tt.taxionline.model.pricing.TripPoint;
import ru.tt.taxionline.model.pricing.TripValues;

public class ApplicabilityConditionImpl implements ApplicabilityCondition {

	private static final long serialVersionUID = 2135958767682828782L;
	private PartialCondition[] partialConditions;
	private PartialCondition pendingCondition;
	/**
	 * Sum of timeFromLastPoint over the current unbroken run of points on which every partial
	 * condition passed.
	 */
	private BigDecimal timeOfApplicability = BigDecimal.ZERO;
	
	public ApplicabilityConditionImpl(PartialCondition[] conditions, PartialCondition pendingCondition) {
		this.partialConditions = conditions;
		this.pendingCondition = pendingCondition;
	}

	@Override
	public Result isApplicable(TripPoint point) {
		Result result;
		if (!checkAllPartials(point)) {
			resetTimeOfApplicability();
			result = Result.NotApplicable;
		} else {
			// Time is added before the pending check, so the check already includes this point.
			// For example, passing points of 20 and then 30 time units give the pending condition
			// 50 on the second point.
			updateTimeOfApplicability(point.current);
			result = checkPendingCondition() ? Result.Applicable : Result.Pending;
		}
		return result;
	}

	private boolean checkAllPartials(TripPoint point) {
		// Stops at the first failing condition; an empty array passes every point.
		for (PartialCondition condition : partialConditions)
			if (!checkPartial(condition, point))
				return false;
		return true;
	}

	private boolean checkPartial(PartialCondition condition, TripPoint point) {
		return condition.check(point);
	}

	private boolean checkPendingCondition() {
		// With no pending condition, passing all partial conditions is enough to make the result
		// Applicable.
		return pendingCondition == null ? true : pendingCondition.check(timeOfApplicability);
	}

	private void resetTimeOfApplicability() {
		timeOfApplicability = BigDecimal.ZERO;
	}

	private void updateTimeOfApplicability(TripValues current) {
		timeOfApplicability = timeOfApplicability.add(current.timeFromLastPoint);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (PartialCondition condition : partialConditions)
			buffer.append(String.format("{%s}", condition.toString()));
		return String.format("[Conditions: %s, Pending Condition: %s, Current Applicability Time: %s]", 
				buffer.toString(),
				pendingCondition == null ? "not set" : pendingCondition.toString(),
				timeOfApplicability.toString());
	}

	@Override
	public BigDecimal getContinuousApplicabilityTime() {
		return timeOfApplicability;
	}
}
