package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

/**
 * Динамическая стоимость, основанная на параметре последней точки.
 */
public class LastPointConditionalCost extends ConditionalCostBase {

	private static final long serialVersionUID = 5421130661075353912L;

	public LastPointConditionalCost(ApplicabilityCondition condition,
			BigDecimal price) {
		super(condition, price);
	}

	/**
	 * Every update overwrites the stored point, so the condition is judged on the most recent
	 * point.
	 */
	@Override
	protected boolean isPointCanBeUsedForCalculation(TripPoint value) {
		// нет условий, ибо любое значение можно взять.
		return true;
	}

}
