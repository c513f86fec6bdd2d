/*
 * Builds PartialCondition objects that test one trip parameter. A selector maps a TripPoint to a
 * comparable value: distance, time, speed, time of day, or in-city as 1 or 0. A comparison type
 * with one or two reference values then turns that value into a boolean check. Conditions can be
 * joined with OR, and a custom checker can wrap any test on a whole point. Daytime ranges whose
 * low bound exceeds the high bound are split into two one-sided tests joined by OR.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.PartialCondition.ConditionTypes;
import ru.tt.taxionline.model.pricing.PartialConditionBase.ValueSelector;

/**
 * фабрика {@link PartialCondition}
 */
public class PartialConditions {

	public interface TripPointChecker extends Serializable {
		public boolean check(TripPoint point);
	}
	
	/**
	 * создание условия, которое проверяет {@link TripPoint} с помощью передаваемого интерфейса 
	 * @param checker - checker
	 * @return условие
	 */
	public static PartialCondition createCustomTripPointCondition(TripPointChecker checker)
	{
		// The anonymous condition holds the checker and delegates point checks to it.
		PartialCondition result = new PartialCondition() {
			
			private static final long serialVersionUID = -1928184201960702708L;

			@Override
			public boolean check(TripPoint point)
			{
				return checker.check(point);
			}
			@Override
			public boolean check(Object val) {
				return true;
			}
		};
		return result;
		
	}

	/**
	 * Создание условия по типу и параметру
	 * 
	 * @param type
	 *            - тип
	 * @param param
	 *            - параметры
	 * @param values
	 *            - значения
	 * @return создает условие
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> PartialCondition create(
			ConditionTypes type, TripParameters param, T... values) {

		PartialCondition result = null;
		// The unchecked cast is needed because createSelector returns a wildcard type; every
		// selector it builds yields BigDecimal, so the values passed in are expected to be
		// BigDecimal to be comparable with it.
		ValueSelector<T> selector = (ValueSelector<T>) createSelector(param);

		if (param == TripParameters.Daytime) {
			// отдельно для daytime, чтобы правильная проверка была, если
			// поступил вот такой вот случай: > 5pm && < 6am - это значит с 5
			// до 23 и с 0 до 6.
			if (type == ConditionTypes.Between
					&& values[0].compareTo(values[1]) > 0) {
				// A Between whose first bound exceeds the second, e.g. 17 and 6, becomes value >
				// 17 OR value < 6, so 20 and 3 match while 12 does not.
				PartialCondition pc1 = create(ConditionTypes.Greater, selector,
						values[0]);
				PartialCondition pc2 = create(ConditionTypes.Lower, selector,
						values[1]);
				result = combineWithOr(pc1, pc2);
			} else {
				result = create(type, selector, values);
			}

		} else {
			result = create(type, selector, values);
		}

		return result;
	}
	
	public static <T extends Comparable<T>> PartialCondition create(
			ConditionTypes type, ValueSelector<T> selector,
			T... values) {
		// createBase leaves the selector unset, so it is assigned here before the condition is
		// returned; check(TripPoint) reads through it.
		PartialConditionBase<T> result = createBase(type, values);
		result.selector = selector;
		return result;

	}

	/**
	 * Each branch captures its reference values from the array when the condition is built. Lower,
	 * Greater and Equal read values[0]; Between needs both values[0] and values[1].
	 */
	private static <T extends Comparable<T>> PartialConditionBase<T> createBase(
			ConditionTypes type, T[] values) {
		PartialConditionBase<T> result = null;
		switch (type) {
		case Lower:
			result = new PartialConditionBase<T>() {

				private static final long serialVersionUID = -4275192718596300508L;
				private T valueToCompare = values[0];

				@Override
				protected boolean compare(T val) {
					// Passes when the value is strictly below the reference: with reference 10, 9
					// passes and 10 fails.
					return valueToCompare.compareTo(val) > 0;
				}

				@Override
				public String toString() {
					return String.format("[Type: lower, %s]",
							valueToCompare.toString());
				}
			};
			break;

		case Greater:
			result = new PartialConditionBase<T>() {

				private static final long serialVersionUID = -712122025817813209L;
				private T valueToCompare = values[0];

				@Override
				protected boolean compare(T val) {
					// Passes when the value is strictly above the reference: with reference 10, 11
					// passes and 10 fails.
					return valueToCompare.compareTo(val) < 0;
				}

				@Override
				public String toString() {
					return String.format("[Type: greater, %s]",
							valueToCompare.toString());
				}
			};
			break;
		case Between:
			result = new PartialConditionBase<T>() {

				private static final long serialVersionUID = 1437660478470368164L;
				private T lowBound = values[0];
				private T highBound = values[1];

				@Override
				protected boolean compare(T val) {
					// Both bounds are exclusive: bounds 5 and 10 accept 7 but reject 5 and 10. A
					// low bound above the high bound matches nothing.
					return (lowBound.compareTo(val) < 0)
							&& (highBound.compareTo(val) > 0);
				}

				@Override
				public String toString() {
					return String.format(
							"[Type: between, lowBound: %s, highBound: %s]",
							lowBound.toString(), highBound.toString());
				}
			};
			break;

		case Equal:
			result = new PartialConditionBase<T>() {

				private static final long serialVersionUID = -1518159142308628955L;
				private T valueToCompare = values[0];

				@Override
				protected boolean compare(T val) {
					// compareTo is used rather than equals, so BigDecimal 1.0 and 1.00 count as
					// equal.
					return valueToCompare.compareTo(val) == 0;
				}

				@Override
				public String toString() {
					return String.format("[Type: equal, %s]",
							valueToCompare.toString());
				}
			};
			break;
		}
		return result;
	}

	/**
	 * Комбинация условий с операциями OR.
	 * 
	 * @param conditions
	 *            условия.
	 * @return скомбинированное условие.
	 */
	public static PartialCondition combineWithOr(
			final PartialCondition... conditions) {
		return new PartialCondition() {

			private static final long serialVersionUID = -3151401807462142969L;
			// With no conditions given, the combined condition never matches.
			private final PartialCondition[] innerConditions = conditions;

			@Override
			public boolean check(TripPoint point) {
				boolean matched = false;
				// Stops at the first inner condition that matches.
				for (PartialCondition value : innerConditions) {
					if (value.check(point)) {
						matched = true;
						break;
					}
				}
				return matched;
			}
			
			@Override
			public boolean check(Object value) {
				boolean matched = false;
				for (PartialCondition curValue : innerConditions) {
					if (curValue.check(value)) {
						matched = true;
						break;
					}
				}
				return matched;
			}

			@Override
			public String toString() {

				StringBuilder sb = new StringBuilder();
				for (PartialCondition value : innerConditions) {
					sb.append(value.toString());
					sb.append(",");
				}

				return String.format("[OR: %s]", sb.toString());
			}
		};
	}

	/**
	 * возвращает сelector, который умеет сравнивать по этому параметру
	 * 
	 * @param param
	 *            - параметры
	 * @return селектор значения
	 */
	public static ValueSelector<? extends Comparable<?>> createSelector(
			TripParameters param) {
		// Every selector returns BigDecimal, so the same comparison conditions work for any
		// parameter.
		ValueSelector<BigDecimal> result = null;
		switch (param) {
		case Distance:
			result = new ValueSelector<BigDecimal>() {

				private static final long serialVersionUID = 7549810705376838443L;

				@Override
				public BigDecimal getValue(TripPoint val) {
					return val.totals.distance;
				}

				@Override
				public String toString() {
					return "selector for distance";
				}
			};
			break;
		case Time:
			result = new ValueSelector<BigDecimal>() {

				private static final long serialVersionUID = -2958977453845204950L;

				@Override
				public BigDecimal getValue(TripPoint val) {
					return val.totals.time;
				}

				@Override
				public String toString() {
					return "selector for time";
				}
			};
			break;
		case Speed:
			result = new ValueSelector<BigDecimal>() {

				private static final long serialVersionUID = -8564520933674178103L;

				@Override
				public BigDecimal getValue(TripPoint val) {
					return val.current.speed;
				}

				@Override
				public String toString() {
					return "selector for speed";
				}
			};
			break;
		case Daytime:
			result = new ValueSelector<BigDecimal>() {
				private static final long serialVersionUID = -290173694163887432L;

				@Override
				public BigDecimal getValue(TripPoint val) {
					return val.daytime;
				}

				@Override
				public String toString() {
					return "selector for daytime";
				}
			};
			break;
		case City:
			result = new ValueSelector<BigDecimal>() {
				private static final long serialVersionUID = -2465344237023459595L;

				@Override
				public BigDecimal getValue(TripPoint val) {
					// In-city is encoded as 1 and out-of-city as 0, so an Equal test against 1
					// selects in-city points.
					return val.isInCity ? BigDecimal.ONE : BigDecimal.ZERO;
				}

				@Override
				public String toString() {
					return "selector for city";
				}
			};
			break;
		}
		return result;
	}

}
