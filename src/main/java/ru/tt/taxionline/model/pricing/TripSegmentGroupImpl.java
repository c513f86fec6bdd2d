/*
 * Combines child segments into one segment where, for each trip point, the first child that is
 * Applicable with no earlier Pending child takes the point's values. update asks the children in
 * array order and stops at that child. It commits that child's pending values and clears every
 * child's pending values, so no other child is charged for that stretch. The group's cost is the
 * rounded sum of all the children's costs.
 */
package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.ApplicabilityCondition.Result;
import ru.tt.taxionline.model.pricing.log.TariffLog;
import ru.tt.taxionline.model.pricing.tariff.RoundingRule;
import ru.tt.taxionline.utils.IdUtil;

public class TripSegmentGroupImpl implements TripSegmentGroup
{
	private static final long serialVersionUID = 2845649745510081850L;
	private RoundingRule roundingRule;
	private static TariffLog log = TariffLog.createLog();

	private TripSegment[] segments;
	private Result lastApplicabilityResult;
	private String id;
	private String title;

	public TripSegmentGroupImpl(TripSegment... segments)
	{
		this.segments = segments;
		this.id = IdUtil.generate();
		this.title = "group" + id;
	}

	@Override
	public Result update(TripPoint current)
	{
		Result result;
		assert segments != null;
		boolean hasPendings = false;
		for (TripSegment segment : segments)
		{
			result = segment.update(current);
			// An Applicable child that comes after a Pending one is not committed, and the loop
			// goes on so that later children are still updated.
			if (result == Result.Applicable)
			{
				if (!hasPendings)
				{
					segment.commitPending();
					resetAllPendings();
					log.logEventFormat("segment used: %s", segment);
					lastApplicabilityResult = result;
					return result;
				}
			}
			else if (result == Result.Pending)
			{
				log.logEventFormat("pending segment: %s", segment);
				hasPendings = true;
			}
		}
		log.logEventFormat("segments from group is not applicable or has pendings %s", hasPendings);
		// Pending values survive only while some child is still Pending. For example, children
		// returning NotApplicable and then Pending leave the group Pending, and the second child
		// keeps its values.
		if (hasPendings)
		{
			lastApplicabilityResult = Result.Pending;
		}
		else
		{
			lastApplicabilityResult = Result.NotApplicable;
			resetAllPendings();
		}

		result = lastApplicabilityResult;
		return result;
	}

	private void resetAllPendings()
	{
		for (TripSegment segment : segments)
		{
			segment.resetPending();
		}
	}

	public BigDecimal getCost()
	{
		BigDecimal sum = BigDecimal.ZERO;
		for (TripSegment segment : segments)
		{
			sum = sum.add(segment.getCost());
		}
		// roundingRule is set only through setRoundingRule, so getCost needs that call to have
		// happened first.
		return roundingRule.round(sum);
	}

	public TripSegment[] getSegments()
	{
		return segments.clone();
	}

	@Override
	public void restoreSavedState()
	{
		for (TripSegment segment : segments)
		{
			segment.restoreSavedState();
		}
	}

	@Override
	public void saveState()
	{
		for (TripSegment segment : segments)
		{
			segment.saveState();
		}
		// This step runs after the snapshot, so restoreSavedState brings back the pending values
		// it commits.
		makeDecisionOnPendingsNow();
	}

	private void makeDecisionOnPendingsNow()
	{
		for (TripSegment segment : segments)
		{
			if (segment.getApplicabilityState() == Result.Applicable)
			{
				segment.commitPending();
				// After the first commit every pending value is cleared. Later Applicable children
				// therefore commit nothing, because commitPending needs pending values.
				resetAllPendings();
			}
		}
	}

	@Override
	public void commitPending()
	{
	}

	@Override
	public void resetPending()
	{
		resetAllPendings();
	}

	@Override
	public TripValuesAccumulator getPendingValues()
	{
		return null;
	}

	@Override
	public void beginPending()
	{
	}

	@Override
	public boolean hasPendingValues()
	{
		return false;
	}

	@Override
	public Result getApplicabilityState()
	{
		return lastApplicabilityResult;
	}

	@Override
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
		return UiView.None;
	}

	@Override
	public void setUiView(UiView value)
	{

	}

	@Override
	public TripValuesAccumulator getValues()
	{
		return null;
	}

	@Override
	public TripSegment[] getChildSegments()
	{
		return segments.clone();
	}

	@Override
	public void updatePending(TripPoint point)
	{
	}
	
	public void setRoundingRule(RoundingRule roundingRule)
	{
		this.roundingRule = roundingRule;
	}
}
