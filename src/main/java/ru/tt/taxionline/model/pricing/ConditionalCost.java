package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Динамическая стоимость, зависящая от условий.
 */
public interface ConditionalCost extends Serializable {

	/**
	 * Обновить данные для рассчета стоимости на текущий момент.
	 * 
	 * @param currentValue
	 *            текущие данные.
	 */
	void update(TripPoint currentValue);

	/**
	 * Стоимость на текущий момент... Возможно, что будет 0.
	 * 
	 * @return стоимость
	 */
	BigDecimal getCost();
}
