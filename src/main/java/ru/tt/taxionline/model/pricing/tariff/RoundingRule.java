/*
 * Maps a price value to its rounded value; RoundingRuleFactory supplies the implementations.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.math.BigDecimal;

public interface RoundingRule {
	public BigDecimal round(BigDecimal value);
}
