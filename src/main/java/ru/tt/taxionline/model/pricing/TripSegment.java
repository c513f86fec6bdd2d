package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Trip segment.
 * Contains accumulation rule for values inside it and current trip sum cost.
 */
public interface TripSegment extends Serializable
{
	/**
	 * Update trip values, which correspond to the applicability condition.
	 * 
	 * @param current
	 *            Current trip point
	 * @return Applicability state
	 */
	ApplicabilityCondition.Result update(TripPoint current);

	/**
	 * Trip effective cost.
	 * 
	 * @return Current total sum.
	 */
	BigDecimal getCost();

	/**
	 * Storing current segment state.
	 */
	void saveState();

	/**
	 * Restore previously stored state.
	 */
	void restoreSavedState();

	/**
	 * Begin accumulating pending values.
	 */
	void beginPending();

	/**
	 * Commit pending values storing them into current trip parameters.
	 */
	void commitPending();

	/**
	 * Reset pending values.
	 */
	void resetPending();

	/**
	 * Return pending values.
	 */
	TripValuesAccumulator getPendingValues();

	/**
	 * Indicates whether pending values is available
	 * 
	 * @return true if pending values is available
	 */
	boolean hasPendingValues();

	/**
	 * In the shown implementations this is the result of the last update. It is null until the
	 * first update.
	 */
	ApplicabilityCondition.Result getApplicabilityState();

	/**
	 * Adds the point's section values to the pending values without consulting the applicability
	 * condition.
	 */
	void updatePending(TripPoint point);

	String getId();

	String getTitle();

	void setTitle(String title);

	/**
	 * Chooses how a segment is shown in the UI. Groups always report None.
	 */
	public static enum UiView
	{
		None,
		Time,
		TimeStop,
		Distance
	};

	UiView getUiView();

	void setUiView(UiView value);

	/**
	 * Returns trip values, which corresponds to the accumulation rule.
	 * 
	 * @return trip values
	 */
	TripValuesAccumulator getValues();
}
