/*
 * Read-only view of a fixed extra charge: its title, cost, display text and whether it counts.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

public interface StaticAddition extends Serializable {

	String getTitle();
	
	BigDecimal getCost();
	
	boolean isValuable();
	
	String getFormattedValue();
}
