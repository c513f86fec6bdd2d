package ru.tt.taxionline.model.pricing;

import java.io.Serializable;

/**
 * Условие с ограничением по одному параметру
 */
public interface PartialCondition extends Serializable {

	/**
	 * Возможные типы условий для параметров
	 */
	public enum ConditionTypes {
		/**
		 * Lower, Greater and Between compare strictly, so Between excludes both bounds. Equal uses
		 * compareTo.
		 */
		Lower, Greater, Between, Equal
	}

	/**
	 * проверяет условие
	 * 
	 * @param val
	 *            значение
	 * @return true - если прошла проверку. false, если не прошла
	 */
	boolean check(TripPoint val);
	
	/**
	 * проверяет условие
	 * 
	 * @param val
	 *            значение
	 * @return true - если прошла проверку. false, если не прошла
	 */
	boolean check(Object val);
}
