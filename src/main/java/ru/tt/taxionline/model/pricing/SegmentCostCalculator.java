package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

/**
 * Интерфейс для выполнения расчета стоимости сегмента поездки.
 */
public interface SegmentCostCalculator {

	/**
	 * Рассчитать стоимость сегмента.
	 * 
	 * @param segment
	 *            сегмент с рассчитанными значениями для расчета стоимости.
	 * @return стоимость.
	 */
	BigDecimal calculate(TripValuesAccumulator segment);
}
