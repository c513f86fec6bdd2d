/*
 * Conditional cost whose value is decided by the first trip point it receives. That point is
 * stored on the first update, and later updates never replace it.
 */
package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

/**
 * завсимая стоимость - учитывает параметры самой первой точки
 */
public class FirstPointConditionalCost extends ConditionalCostBase {

	private static final long serialVersionUID = -7161771978131870915L;

	public FirstPointConditionalCost(ApplicabilityCondition condition,
			BigDecimal price) {
		super(condition, price);
	}

	@Override
	protected boolean isPointCanBeUsedForCalculation(TripPoint value) {
		// True only while no point is stored; nothing here clears calculatingValue once it is set.
		return calculatingValue == null;
	}

}
