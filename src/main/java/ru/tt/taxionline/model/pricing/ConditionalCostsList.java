/*
 * Combines several conditional costs into one. Every update is forwarded to all members, and the
 * cost is the first positive value found, in the order the members were added.
 */
package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ConditionalCostsList implements ConditionalCost {

	private static final long serialVersionUID = -1667154006596376832L;
	private final List<ConditionalCost> costs = new LinkedList<ConditionalCost>();

	@Override
	public void update(TripPoint value) {
		for (ConditionalCost cost : costs) {
			cost.update(value);
		}
	}

	@Override
	public BigDecimal getCost() {
		// The first positive value wins: members returning 0, 150 and 200 give 150. Nulls, zeros
		// and negatives are skipped, and an empty list yields zero.
		for (ConditionalCost cost : costs) {
			BigDecimal value = cost.getCost();
			if (value != null && value.compareTo(BigDecimal.ZERO) > 0) {
				return value;
			}
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Null is ignored, so iteration never meets a null member.
	 */
	public void add(ConditionalCost cost) {
		if (cost != null) {
			costs.add(cost);
		}
	}

}
