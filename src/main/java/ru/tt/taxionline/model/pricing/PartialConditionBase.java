package ru.tt.taxionline.model.pricing;

import java.io.Serializable;

/**
 * базовый класс условий на 1 параметр
 */
public abstract class PartialConditionBase<T extends Comparable<T>> implements
		PartialCondition {

	private static final long serialVersionUID = -2359303918206623200L;

	/** выбирает значение для сравнения из {@link TripPoint} */
	public ValueSelector<T> selector;

	/**
	 * выбирает значение для сравнения из {@link TripPoint}
	 */
	public interface ValueSelector<T> extends Serializable {
		T getValue(TripPoint val);
	}

	/**
	 * проверяет условие
	 * 
	 * @param point
	 *            точка
	 * @return true - если прошла проверку. false, если не прошла
	 */
	@Override
	public boolean check(TripPoint point) {
		// The selector must be set before checking. PartialConditions.create assigns it right
		// after construction.
		return compare(selector.getValue(point));
	}
	
	/**
	 * проверяет условие
	 * 
	 * @param val
	 *            значение
	 * @return true - если прошла проверку. false, если не прошла
	 */
	@Override
	public boolean check(Object val) {
		// The cast is not checked against T. A value of the wrong type fails only when compareTo
		// runs, and a null value is passed straight to compare.
		@SuppressWarnings("unchecked")
		T value = (T) val;
		return compare(value);
	}

	/**
	 * Сравнивает значение со своими эталоном или эталонами
	 * 
	 * @param val
	 *            значение
	 * @return true - если прошла проверку. false, если не прошла
	 */
	protected abstract boolean compare(T val);

}
