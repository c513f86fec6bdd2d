package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

public interface ApplicabilityCondition extends Serializable {

	/**
	 * Only Applicable makes ConditionalCostBase charge its price; Pending and NotApplicable both
	 * give zero.
	 */
	static enum Result {
		Applicable, Pending, NotApplicable
	};

	Result isApplicable(TripPoint value);

	/**
	 * Время, в течение которого значение должно удовлетворять условию, чтобы
	 * оно считалось применимым.
	 */
	BigDecimal getContinuousApplicabilityTime();
}
