/*
 * Turns a price into display text; PriceFormatterFactory builds pattern-based implementations.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.math.BigDecimal;

public interface PriceFormatter {
	public String format(BigDecimal value);
}
