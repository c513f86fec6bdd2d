/*
 * Keeps running totals of distance and time, starting at zero, which serve both as committed
 * segment totals and as pending values.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Container for values of trip, to which accumulation rule is applied and which
 * are used in price calculation.
 * 
 */
public class TripValuesAccumulator implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1202948271817442232L;
	public BigDecimal distance = BigDecimal.ZERO;
	public BigDecimal time = BigDecimal.ZERO;

	/**
	 * Each call replaces the fields with new BigDecimal sums instead of mutating the existing
	 * values.
	 */
	public void aggregate(TripValuesAccumulator section)
	{
		assert section != null;

		distance = distance.add(section.distance);
		time = time.add(section.time);
	}

	/**
	 * Adds one point's deltas; for example, a distance of 1.5 plus a distanceFromLastPoint of 0.2
	 * gives 1.7.
	 */
	public void aggregate(TripValues values)
	{
		assert values != null;

		distance = distance.add(values.distanceFromLastPoint);
		time = time.add(values.timeFromLastPoint);
	}

	public void reset()
	{
		this.distance = BigDecimal.ZERO;
		this.time = BigDecimal.ZERO;
	}

	public String toString()
	{
		return String.format("distance: %s; time: %s", distance.toString(), time.toString());
	}

	/**
	 * The copy shares BigDecimal references, but because these are immutable and aggregate and
	 * reset reassign the fields, the copy does not change when the source is updated later.
	 */
	public static TripValuesAccumulator clone(TripValuesAccumulator value)
	{
		assert value != null;
		TripValuesAccumulator acc = new TripValuesAccumulator();
		acc.distance = value.distance;
		acc.time = value.time;
		return acc;
	}
}
