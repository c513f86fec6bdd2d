package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.utils.Measures;

/**
 * Container for values which can be used in trip segment calculations.
 * 
 */
public class TripPoint implements Serializable
{

	private static final long serialVersionUID = -5674795266489050576L;

	/**
	 * Trip values, which corresponds to current section.
	 */
	public final TripValues current;

	/**
	 * Aggregates of trip parameters since the trip has been started.
	 */
	public final TripValuesAccumulator totals;

	/**
	 * Current cost of the trip.
	 */
	public final BigDecimal currentSum;

	/**
	 * Time from the beginning of the day.
	 */
	public final BigDecimal daytime;

	/**
	 * Flag for the condition "is in city": true if inside city.
	 */
	public final boolean isInCity;

	/**
	 * Stores the given references as they are. toString dereferences current, totals and
	 * currentSum, so they must be non-null for a point to be printed.
	 */
	public TripPoint(TripValues current, TripValuesAccumulator totals, BigDecimal currentSum, BigDecimal daytime, boolean isInCity)
	{
		this.current = current;
		this.totals = totals;
		this.currentSum = currentSum;
		this.daytime = daytime;
		this.isInCity = isInCity;
	}

	@Override
	public String toString()
	{
		return String.format("current: %s;\ntotals: %s\nsum: %s\ndt:%s city:%s", current.toString(), totals.toString(),
								currentSum.toString(), Measures.toHoursMinutesAndSeconds(daytime).toString(),
								Boolean.toString(isInCity));
	}
}
