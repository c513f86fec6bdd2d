/*
 * Prices a segment as a linear sum: the distance rounded to meters times priceForDistance, plus
 * the time rounded to seconds times priceForTime. For example, a rounded distance of 1500 at 0.01
 * and a rounded time of 120 at 0.05 give 15 + 6 = 21. Both prices default to zero, so an unset
 * price adds nothing.
 */
package ru.tt.taxionline.model.pricing.impl;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.SegmentCostCalculator;
import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.utils.Measures;

public class SumCostCalculator implements SegmentCostCalculator, Serializable {

	private static final long serialVersionUID = 1426513407094232534L;
	public BigDecimal priceForDistance = BigDecimal.ZERO;
	public BigDecimal priceForTime = BigDecimal.ZERO;
	
	@Override
	public BigDecimal calculate(TripValuesAccumulator tripValues) {
		assert tripValues != null;
		BigDecimal sum = BigDecimal.ZERO;
		BigDecimal distanceRoundedToMeters = Measures.roundToMeters(tripValues.distance);
		sum = sum.add(distanceRoundedToMeters.multiply(priceForDistance));
		BigDecimal timeRoundedToSeconds = Measures.roundToSeconds(tripValues.time);
		sum = sum.add(timeRoundedToSeconds.multiply(priceForTime));
		return sum;
	}
}
