/*
 * Trip point check that passes when the current reading reports GPS as unavailable, so it matches
 * GPS outages.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;

/**
 * проверка статуса gps. Сработает, если gps недоступен.
 */
public class PartialConditionGpsStateChecker implements
		PartialConditions.TripPointChecker, Serializable {

	private static final long serialVersionUID = 4035913574576426083L;

	@Override
	public boolean check(TripPoint point) {
		return !point.current.isGpsAvailable();
	}

}
