package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

/**
 * Базовый класс для {@link ConditionalCost}
 */
public abstract class ConditionalCostBase implements ConditionalCost {

	private static final long serialVersionUID = 882818261849238803L;

	/** Условие применимости */
	protected final ApplicabilityCondition condition;

	/** Стоимость, которая и будет возвращена */
	protected final BigDecimal price;

	/** точка, по которой рассчитывается стоимость */
	protected TripPoint calculatingValue;

	public ConditionalCostBase(ApplicabilityCondition condition,
			BigDecimal price) {
		this.condition = condition;
		this.price = price;
	}

	/**
	 * Обновить данные для рассчета стоимости на текущий момент.
	 * 
	 * @param currentValue
	 *            текущие данные.
	 */
	public void update(TripPoint currentValue) {
		// Subclasses decide which point is kept. A rejected point leaves the previously stored
		// point in place.
		if (isPointCanBeUsedForCalculation(currentValue)) {
			calculatingValue = currentValue;
		}
	}

	/**
	 * Стоимость на текущий момент... Если cвязанный со стоимостью параметр
	 * удовлетворяет условиям применения, то возвращаем значение
	 * соответствующей стоимости, если не удовлетворяет, то возвращаем 0.
	 * Если значение параметра не определено - возвращаем 0.
	 * 
	 * @return стоимость или 0
	 */
	public BigDecimal getCost() {
		// With no condition the price is always charged, even before any point has been passed to
		// update.
		if (condition == null) {
			return price;
		}
		// If no point has been accepted yet, the condition cannot be evaluated, so nothing is
		// charged.
		if (calculatingValue == null) {
			return BigDecimal.ZERO;
		}

		ApplicabilityCondition.Result applicable = condition.isApplicable(calculatingValue);
		// Pending counts as not applicable here, so a condition still waiting charges zero.
		return applicable == ApplicabilityCondition.Result.Applicable ? price : BigDecimal.ZERO;
	}

	/**
	 * Определяет, может ли переданное значение быть использовано для
	 * рассчета стоимости.
	 * 
	 * @param value
	 *            то, что предлагаем.
	 * @return <code>true</code> - надо использовать для рассчета стоимости,
	 *         <code>false</code> - нельзя.
	 */
	protected abstract boolean isPointCanBeUsedForCalculation(TripPoint value);
}
