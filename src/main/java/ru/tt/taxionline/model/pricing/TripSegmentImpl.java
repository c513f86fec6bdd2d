/*
 * Implements one tariff segment. Each trip point is checked against the segment's applicability
 * condition, and while the result is Pending or Applicable the point's distance and time deltas go
 * into a pending accumulator. Those values count toward the cost only after commitPending, which
 * first removes the free time and then adds them to the committed totals; resetPending drops them
 * instead. saveState and restoreSavedState keep a single snapshot of the totals, the pending
 * values and the last result.
 */
package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.ApplicabilityCondition.Result;
import ru.tt.taxionline.model.pricing.tariff.RoundingRule;
import ru.tt.taxionline.model.pricing.tariff.RoundingRuleFactory;
import ru.tt.taxionline.utils.IdUtil;

public class TripSegmentImpl implements TripSegment
{
	private static final long serialVersionUID = -4239591638444195976L;

	private String title;
	private UiView uiView = UiView.None;

	/**
	 * These are the committed totals, and getCost prices only these, never the pending values.
	 */
	private TripValuesAccumulator tripValues = new TripValuesAccumulator();

	private ApplicabilityCondition condition;
	private SegmentCostCalculator price;
	private BigDecimal freeTimeInApplicabilityPeriod = BigDecimal.ZERO;
	private ApplicabilityCondition.Result applicabilityState;
	private TripValuesAccumulator intermediateResult = null;
	private TripSegmentImplState savedState = null;

	private String id = IdUtil.generate();

	private RoundingRule roundingRule;
	
	/**
	 * Create new instance of the segment. Updates can be performed only if both
	 * 'applicabilityCondition' and 'calculator' != null
	 * 
	 * @param applicabilityCondition
	 *            Instance of {@link ApplicabilityCondition}
	 * @param calculator
	 *            Instance of {@link SegmentCostCalculator}
	 */
	public TripSegmentImpl(ApplicabilityCondition applicabilityCondition, SegmentCostCalculator calculator)
	{
		this.condition = applicabilityCondition;
		this.price = calculator;
	}

	/**
	 * Update section parameters
	 * 
	 * @param point
	 *            structure with information about current trip point
	 * @return Result of applicability of current section
	 */
	public Result update(TripPoint point)
	{
		// A NotApplicable result leaves earlier pending values untouched; only resetPending or
		// commitPending clears them.
		applicabilityState = condition.isApplicable(point);
		if (applicabilityState == Result.Pending)
		{
			updateIntermediateResults(point.current);
		}
		else if (applicabilityState == Result.Applicable)
		{
			updateIntermediateResults(point.current);
		}

		return applicabilityState;
	}

	private void updateIntermediateResults(TripValues values)
	{
		ensureIntermediateResults();
		intermediateResult.aggregate(values);
	}

	private void ensureIntermediateResults()
	{
		if (!hasIntermediateResults())
		{
			intermediateResult = new TripValuesAccumulator();
		}
	}

	private boolean hasIntermediateResults()
	{
		return intermediateResult != null;
	}

	public BigDecimal getCost()
	{
		// The rounding rule must be set, as the builder's create does, and the calculator sees
		// only committed totals.
		BigDecimal rawCost = price.calculate(tripValues);
		return roundingRule.round(rawCost);
	}

	public void commitPending()
	{
		if (hasIntermediateResults())
		{
			subtractFreeTime();
			// The pending accumulator is dropped after being added, so a second commit with no new
			// updates adds nothing.
			tripValues.aggregate(intermediateResult);
			intermediateResult = null;
		}
	}

	private void subtractFreeTime()
	{
		assert intermediateResult != null;
		// Only a positive free time changes anything; null or zero leaves the pending time as it
		// is. When the pending time differs from the continuous applicability time, it is zeroed
		// only if the free time exceeds that continuous time, for example free 60 against
		// continuous 40.
		if (freeTimeInApplicabilityPeriod != null
			&& freeTimeInApplicabilityPeriod.compareTo(BigDecimal.ZERO) > 0)
		{
			// compareTo ignores scale, so 90.0 and 90 match. For example, with free time 60 and a
			// pending time equal to a continuous time of 90, 30 is left; with free time 100 the
			// result is clamped to 0.
			if (condition.getContinuousApplicabilityTime().compareTo(intermediateResult.time) == 0)
			{
				intermediateResult.time = intermediateResult.time.subtract(freeTimeInApplicabilityPeriod);
				if (intermediateResult.time.compareTo(BigDecimal.ZERO) < 0)
				{
					intermediateResult.time = BigDecimal.ZERO;
				}
			}
			else if (freeTimeInApplicabilityPeriod.compareTo(condition.getContinuousApplicabilityTime()) > 0)
			{
				// если наступило время свободное, но во время работы пендинга
				// обнулить его
				intermediateResult.time = BigDecimal.ZERO;
			}
		}
	}

	public void resetPending()
	{
		intermediateResult = null;
	}

	public TripValuesAccumulator getPendingValues()
	{
		return intermediateResult;
	}

	public void beginPending()
	{
		ensureIntermediateResults();
	}

	public boolean hasPendingValues()
	{
		return intermediateResult != null;
	}

	public Result getApplicabilityState()
	{
		return applicabilityState;
	}

	/**
	 * Unlike update, this adds the point's deltas without consulting the condition or changing
	 * applicabilityState.
	 */
	public void updatePending(TripPoint point)
	{
		ensureIntermediateResults();
		intermediateResult.aggregate(point.current);
	}

	public String getId()
	{
		return id;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public UiView getUiView()
	{
		return uiView;
	}

	@Override
	public void setUiView(UiView value)
	{
		this.uiView = value;
	}

	@Override
	public String toString()
	{
		// This calls getCost twice, so it needs the rounding rule, and applicabilityState must be
		// non-null, which means update has already run. The appended text is the cost rounded with
		// the "0.001" pattern.
		return String.format("TripSegment Title=%s \n \tCondition:%s \n \tCurrent:%s \n \t Current Cost:%s \n \t Last State:%s",
								this.title, condition.toString(), this.tripValues.toString(), getCost().toString(),
								applicabilityState.toString()) + round(getCost());
	}

	private String round(BigDecimal cost)
	{
		RoundingRule rr = RoundingRuleFactory.getRule("0.001");
		return rr.round(cost).toString();
	}

	@Override
	public TripValuesAccumulator getValues()
	{
		return tripValues;
	}

	@Override
	public void saveState()
	{
		savedState = new TripSegmentImplState(this);
	}

	@Override
	public void restoreSavedState()
	{
		// There is one restore per save: the snapshot is cleared after use, so calling this again
		// without saveState does nothing.
		if (savedState != null)
		{
			savedState.restore();
			savedState = null;
		}
	}

	private class TripSegmentImplState
	{
		private TripValuesAccumulator segmentValues = null;
		private TripValuesAccumulator pendingValues = null;
		private Result result;
		private TripSegmentImpl segment;

		public TripSegmentImplState(TripSegmentImpl segment)
		{
			this.segment = segment;
			// Copying keeps the snapshot fixed, because aggregate reassigns fields on the
			// segment's own accumulators and would otherwise show through.
			segmentValues = TripValuesAccumulator.clone(segment.tripValues);
			if (segment.intermediateResult != null)
			{
				pendingValues = TripValuesAccumulator.clone(segment.intermediateResult);
			}
			result = segment.applicabilityState;
		}

		public void restore()
		{
			segment.tripValues = segmentValues;
			// A null here means there were no pending values at save time, so restoring also
			// discards any gathered since.
			segment.intermediateResult = pendingValues;
			segment.applicabilityState = result;
		}
	}

	public void setFreeTime(BigDecimal freeTime)
	{
		freeTimeInApplicabilityPeriod = freeTime;
	}

	public void setRoundingRule(RoundingRule roundingRule)
	{
		this.roundingRule = roundingRule;
	}
}
