/*
 * Holds the raw measurements for one trip point: distance and time since the previous point,
 * speed, location, provider state and a timestamp. TripValuesAccumulator sums only the two deltas.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationProviderStatus;

public class TripValues implements Serializable
{
	private static final long serialVersionUID = 7021524414454210023L;

	public BigDecimal distanceFromLastPoint = BigDecimal.ZERO;
	public BigDecimal timeFromLastPoint = BigDecimal.ZERO;
	public BigDecimal speed = BigDecimal.ZERO;
	public LocationData location = null;
	public LocationProviderStatus.State locationState = null;
	public long timestamp = 0;

	@Override
	public String toString()
	{
		return String.format("dist: %s; time: %s; speed: %s; timestamp: %d; locationStatus: %s; location: %s",
								distanceFromLastPoint.toString(), timeFromLastPoint.toString(), speed.toString(),
								timestamp, locationState == null ? "null" : locationState.toString(),
								location == null ? "null" : location.toString());
	}

	/**
	 * GPS counts as available only for a known state other than Disabled and NotFixed. A null
	 * state counts as unavailable.
	 */
	public boolean isGpsAvailable()
	{
		return locationState != null && locationState != LocationProviderStatus.State.Disabled
				&& locationState != LocationProviderStatus.State.NotFixed;
	}
}
