/*
 * One cheque line: its tariff, title and sum, the trip values behind it, and a preformatted value
 * that is set only by one builder overload.
 */
package ru.tt.taxionline.model.pricing.cheque;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.tariff.Tariff;

public class ChequeItem {
	public Tariff tariff;
	public String title;
	public BigDecimal sum;
	public TripValuesAccumulator values;
	public String formattedValue;
}
