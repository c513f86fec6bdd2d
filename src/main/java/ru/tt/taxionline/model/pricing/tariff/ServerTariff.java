/*
 * Tariff in server form: segments, boarding and minimal prices each guarded by conditions, static
 * additions, a final multiplier, discounts and an optional fixed cost, all held as public
 * serializable fields. Equality compares the id, then whether both are temporary for an order and
 * whether both have a fixed cost. The rounding pattern is normalized on set and falls back to the
 * rounding factory default "1" when empty.
 */
package ru.tt.taxionline.model.pricing.tariff;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.PartialCondition;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TripParameters;

public class ServerTariff extends Tariff {

    private static final long serialVersionUID = 3146198855143255002L;

    public static class Multiplier implements Serializable {
        private static final long serialVersionUID = 8929161505207606396L;

        public String title;
        public BigDecimal value;
    }

    /**
     * One pricing segment: per-parameter prices, free and pending time values, a title and the
     * conditions under which it applies.
     */
    public static class SegmentInfo implements Serializable {
        private static final long serialVersionUID = -1526076612253276943L;

        public PriceInfo[] price;
        public BigDecimal freeTime;
        public BigDecimal pendingTime;

        public String title;
        public ConditionInfo[] conditions;
    }

    /**
     * One condition on a trip parameter; its values come either as strings or as decimals.
     */
    public static class ConditionInfo implements Serializable {
        private static final long serialVersionUID = 3358690492246206287L;

        public PartialCondition.ConditionTypes condition;
        public TripParameters parameter;
        public String[] valuesAsString;
        public BigDecimal[] valuesAsBigDecimal;
    }

    public static class PriceInfo implements Serializable {
        private static final long serialVersionUID = 3072677373026171866L;

        public TripParameters parameter;
        public BigDecimal price;
    }

    /**
     * A cost that applies when its conditions hold; used for both boarding and minimal prices.
     */
    public static class ConditionalCostInfo implements Serializable {
        private static final long serialVersionUID = -5182273194752400699L;

        public ConditionInfo[] conditions;
        public BigDecimal cost;
    }

    public SegmentInfo[] defaultSegments;
    public ConditionalCostInfo[] boardingPrices;
    public ConditionalCostInfo[] minimalPrices;
    public SegmentInfo[] mainSegments;
    public SegmentInfo[] noGpsSegments;
    public StaticAdditions staticAdditions;
    public Multiplier finalMultilpier;
    public ServerTariff originTariff;
    /**
     * null means no fixed cost; see hasFixedCost.
     */
    public BigDecimal fixedCost = null;
    public boolean isTemporaryForOrder = false;
    public Discount[] discounts;
    private String roundingPattern;

    @Override
    protected boolean isSameType(Tariff tariff) {
        // Two ServerTariffs with equal ids still differ when one is temporary for an order, or has
        // a fixed cost, and the other does not.
        return (tariff instanceof ServerTariff && ((ServerTariff) tariff).isTemporaryForOrder == isTemporaryForOrder
                && ((ServerTariff) tariff).hasFixedCost() == hasFixedCost());
    }

    public boolean hasFixedCost() {
        return fixedCost != null;
    }

    @Override
    public String getLocalizedTitle() {
        return title;
    }

    @Override
    public String getRoundingPattern() {
        return TextUtils.isEmpty(roundingPattern) ? RoundingRuleFactory.DEFAULT_PATTERN : roundingPattern;
    }

    @Override
    public void setRoundingPattern(String pattern) {
        roundingPattern = TextUtils.isEmpty(pattern) ? RoundingRuleFactory.DEFAULT_PATTERN : pattern;
        // Commas become dots, so "0,5" is stored as "0.5", a form BigDecimal parses.
        roundingPattern = roundingPattern.replaceAll(",", ".");
    }

}
