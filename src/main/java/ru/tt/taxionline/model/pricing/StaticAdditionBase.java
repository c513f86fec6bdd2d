/*
 * Plain holder for one fixed extra charge. Its fields are set only in the constructors and are
 * exposed through the getters.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

public class StaticAdditionBase implements StaticAddition, Serializable {

	private static final long serialVersionUID = -6400827895674158097L;
	private boolean valuable = true;
	private String title;
	private BigDecimal cost;
	private String formattedValue;

	public StaticAdditionBase(String title, BigDecimal cost, String formattedValue, boolean isValuable) {
		this.title = title;
		this.cost = cost;
		this.valuable = isValuable;
		this.formattedValue = formattedValue;
	}

	/**
	 * Short form for a charge with no display text that always counts toward totals.
	 */
	public StaticAdditionBase(String title, BigDecimal cost) {
		this(title, cost, null, true);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public BigDecimal getCost() {
		return cost;
	}

	@Override
	public boolean isValuable() {
		return valuable;
	}

	@Override
	public String getFormattedValue() {
		return formattedValue;
	}
}
