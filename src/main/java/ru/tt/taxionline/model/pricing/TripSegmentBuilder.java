package ru.tt.taxionline.model.pricing;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.model.pricing.PartialCondition.ConditionTypes;
import ru.tt.taxionline.model.pricing.PartialConditionBase.ValueSelector;
import ru.tt.taxionline.model.pricing.PartialConditions.TripPointChecker;
import ru.tt.taxionline.model.pricing.impl.ApplicabilityConditionImpl;
import ru.tt.taxionline.model.pricing.impl.SumCostCalculator;
import ru.tt.taxionline.model.pricing.tariff.RoundingRuleFactory;

public class TripSegmentBuilder implements Serializable
{
	private static final long serialVersionUID = 308875211358700196L;
	/**
	 * Stays null unless setRoundungPattern is called. create() passes it to the rounding factory
	 * unchanged.
	 */
	private String costRoundingPattern;

	public static interface SegmentBuilder
	{
		void build(TripSegmentBuilder builder);
	}

	private String title;
	private TripSegment.UiView uiView = TripSegment.UiView.None;
	private final List<PartialCondition> conditions = new LinkedList<PartialCondition>();
	private boolean useDefaultCondition = false;
	private PartialCondition pendingCondition = null;

	/**
	 * One calculator instance is shared by every segment this builder creates, so calling a price
	 * setter after create() changes the price of segments that already exist.
	 */
	private final SumCostCalculator priceCalculator = new SumCostCalculator();

	/**
	 * Zero means no free time is subtracted when pending values are committed.
	 */
	private BigDecimal freeTime = BigDecimal.ZERO;

	/**
	 * May be called more than once. Each call builds a fresh condition from the current conditions
	 * but reuses the shared price calculator.
	 */
	public TripSegment create()
	{
		TripSegmentImpl segment = new TripSegmentImpl(getCondition(), priceCalculator);
		segment.setFreeTime(freeTime);
		segment.setTitle(title);
		segment.setUiView(uiView);
		segment.setRoundingRule(RoundingRuleFactory.getRule(costRoundingPattern));
		return segment;
	}

	private ApplicabilityCondition getCondition()
	{
		// The default condition ignores every appended condition and the pending condition. It is
		// always Applicable and reports zero continuous applicability time.
		if (useDefaultCondition)
		{
			return new ApplicabilityCondition()
			{
				private static final long serialVersionUID = -3646852768861228478L;

				@Override
				public Result isApplicable(TripPoint point)
				{
					return Result.Applicable;
				}

				@Override
				public BigDecimal getContinuousApplicabilityTime()
				{
					return BigDecimal.ZERO;
				}
			};
		}
		else
		{
			return new ApplicabilityConditionImpl(getPartialConditions(), pendingCondition);
		}
	}

	private PartialCondition[] getPartialConditions()
	{
		// Copies the list, so conditions appended later do not affect segments already created.
		return conditions.toArray(new PartialCondition[conditions.size()]);
	}

	/**
	 * Adds new condition into the segment. All added conditions are given into
	 * {@link ApplicabilityCondition} implementation
	 * 
	 * @param condition
	 *            Partial condition
	 */
	public TripSegmentBuilder appendCondition(PartialCondition condition)
	{
		conditions.add(condition);
		return this;
	}

	public TripSegmentBuilder appendCondition(TripPointChecker customCondition)
	{
		conditions.add(PartialConditions.createCustomTripPointCondition(customCondition));
		return this;
	}

	/**
	 * Adds new condition into the segment. All added conditions are given into
	 * {@link ApplicabilityCondition} implementation
	 * 
	 * @param type
	 *            Condition type
	 * @param selector
	 *            Value selector
	 * @param values
	 *            Values required to create condition
	 */
	public <T extends Comparable<T>> TripSegmentBuilder appendCondition(ConditionTypes type,
																		ValueSelector<T> selector, T... values)
	{
		return appendCondition(PartialConditions.create(type, selector, values));
	}

	/**
	 * Adds new condition into the segment. All added conditions are given into
	 * {@link ApplicabilityCondition} implementation
	 * 
	 * @param type
	 *            Condition type.
	 * @param parameter
	 *            Trip parameter, which will be used in the condition.
	 * @param values
	 *            Values for the condition.
	 */
	public TripSegmentBuilder appendCondition(ConditionTypes type, TripParameters parameter, Object... values)
	{
		return appendCondition(PartialConditions.create(type, parameter, convertValues(values)));
	}

	/**
	 * The cast succeeds only when the runtime array type is BigDecimal[], for example when the
	 * caller passes a BigDecimal[] directly. Plain varargs arguments arrive as Object[] and throw
	 * ClassCastException. The fallback then copies the elements when all of them are BigDecimal and
	 * otherwise returns null. A null array casts to null.
	 */
	private BigDecimal[] convertValues(Object[] values)
	{
		BigDecimal[] converted;
		try
		{
			converted = (BigDecimal[]) values;
		}
		catch (Exception e)
		{
			converted = null;
			if (values != null && values.length > 0)
			{
				converted = new BigDecimal[values.length];
				for (int i = 0; i < values.length; i++)
				{
					if (!(values[i] instanceof BigDecimal))
					{
						converted = null;
						break;
					}
					converted[i] = (BigDecimal) values[i];
				}
			}
		}

		return converted;
	}

	/**
	 * Sets price for the distance unit
	 */
	public TripSegmentBuilder setPriceForDistance(BigDecimal price)
	{
		this.priceCalculator.priceForDistance = price;
		return this;
	}

	/**
	 * Sets price for the time unit
	 */
	public TripSegmentBuilder setPriceForTime(BigDecimal price)
	{
		this.priceCalculator.priceForTime = price;
		return this;
	}

	public TripSegmentBuilder setPriceForParameter(TripParameters parameter, BigDecimal price)
	{
		// Asserts usually run disabled. Any other parameter then changes nothing and the builder
		// is returned as is.
		assert parameter == TripParameters.Distance || parameter == TripParameters.Time;
		TripSegmentBuilder builder = this;
		if (parameter == TripParameters.Distance)
		{
			builder = setPriceForDistance(price);
		}
		else if (parameter == TripParameters.Time)
		{
			builder = setPriceForTime(price);
		}
		return builder;
	}

	public TripSegmentBuilder setDefaultCondition()
	{
		return setDefaultCondition(true);
	}

	public TripSegmentBuilder setDefaultCondition(boolean value)
	{
		useDefaultCondition = value;
		return this;
	}

	public TripSegmentBuilder setPendingCondition(ConditionTypes type, BigDecimal value)
	{
		// The cast selects the ValueSelector overload of create for a null selector.
		pendingCondition = PartialConditions.create(type, (ValueSelector<BigDecimal>) null, value);
		return this;
	}

	public TripSegmentBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public TripSegmentBuilder setUiView(TripSegment.UiView value)
	{
		uiView = value;
		return this;
	}

	/**
	 * Gives the callback a fresh builder to configure, then builds the segment from it.
	 */
	public static TripSegment create(SegmentBuilder builder)
	{
		TripSegmentBuilder instance = new TripSegmentBuilder();
		builder.build(instance);
		return instance.create();
	}

	public TripSegmentBuilder setFreeTime(BigDecimal freeTime)
	{
		this.freeTime = freeTime;
		return this;
	}

	/**
	 * A null or empty pattern falls back to "1".
	 */
	public TripSegmentBuilder setRoundungPattern(String pattern)
	{
		if (TextUtils.isEmpty(pattern))
		{
			this.costRoundingPattern = "1";
		}
		else
		{
			this.costRoundingPattern = pattern;
		}
		return this;
	}

}
