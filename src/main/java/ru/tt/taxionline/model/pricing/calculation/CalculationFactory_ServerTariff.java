/*
 * Turns a ServerTariff into a SegmentedTripCalculation. Each of the three segment arrays (main,
 * default and no-GPS) becomes either nothing, one segment or a group with a rounding rule.
 * Boarding and minimal prices become lists of conditional costs, each with an optional
 * applicability condition. Discounts are ordered in place before being handed over. Segments are
 * built through TripSegmentBuilder callbacks that set prices, conditions, pending time, free time,
 * title and the tariff's rounding pattern.
 */
package ru.tt.taxionline.model.pricing.calculation;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.model.pricing.ApplicabilityCondition;
import ru.tt.taxionline.model.pricing.ConditionalCost;
import ru.tt.taxionline.model.pricing.ConditionalCostsList;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.FirstPointConditionalCost;
import ru.tt.taxionline.model.pricing.LastPointConditionalCost;
import ru.tt.taxionline.model.pricing.PartialCondition;
import ru.tt.taxionline.model.pricing.PartialConditions;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TripSegment;
import ru.tt.taxionline.model.pricing.TripSegmentBuilder;
import ru.tt.taxionline.model.pricing.TripSegmentGroup;
import ru.tt.taxionline.model.pricing.TripSegmentGroupImpl;
import ru.tt.taxionline.model.pricing.impl.ApplicabilityConditionImpl;
import ru.tt.taxionline.model.pricing.tariff.RoundingRuleFactory;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;

public class CalculationFactory_ServerTariff extends CalculationFactory.Constructor<ServerTariff> {

    @Override
    public TripCalculation create(ServerTariff tariff, TripCalculation.Listener listener) {
        return new SegmentedTripCalculation(tariff, 
                createMainSegment(tariff), 
                createDefaultSegment(tariff), 
                createNoGpsSegment(tariff), 
                getBoardingPrice(tariff), 
                getMinimumPrice(tariff),
                getStaticAdditions(tariff),
                getDiscount(tariff),
                listener);
    }

    /**
     * Sorts tariff.discounts in place, so the tariff's own array keeps the new order, and returns
     * that same array. A null array passes through as null. Example: minimal sums 100, null, 500
     * end up ordered 500, 100, null.
     */
    private Discount[] getDiscount(ServerTariff tariff) {
        if(tariff.discounts != null){
            // larger minimal sum first, discounts without minimal sum last
            Arrays.sort(tariff.discounts, new Comparator<Discount>() {
                @Override
                public int compare(Discount lhs, Discount rhs) {
                    return 
                        lhs.getMinimalSum() == null
                            ? (rhs.getMinimalSum() == null ? 0 : 1)
                            : rhs.getMinimalSum() == null
                                ? -1
                                : rhs.getMinimalSum().compareTo(lhs.getMinimalSum());
                }
            });
        }
        return tariff.discounts;
    }

    private StaticAdditions getStaticAdditions(ServerTariff tariff) {
        return tariff.staticAdditions;
    }

    private TripSegment createMainSegment(ServerTariff tariff) {
        return createTripSegmentOrGroup(tariff.mainSegments, tariff);
    }

    private TripSegment createDefaultSegment(ServerTariff tariff) {
        return createTripSegmentOrGroup(tariff.defaultSegments, tariff);
    }

    private TripSegment createNoGpsSegment(ServerTariff tariff) {
        return createTripSegmentOrGroup(tariff.noGpsSegments, tariff);
    }

    /**
     * Returns null when there are no boarding prices. Otherwise each entry becomes a
     * FirstPointConditionalCost, and its condition is null when the entry lists no conditions.
     */
    private ConditionalCost getBoardingPrice(ServerTariff tariff) {
        
        ConditionalCostsList conditionalCosts = null;
        if(tariff.boardingPrices != null && tariff.boardingPrices.length != 0){
            conditionalCosts = new ConditionalCostsList();
            for(ServerTariff.ConditionalCostInfo conditionalCost : tariff.boardingPrices){
                ApplicabilityCondition applicabilityCondition = createCondition(conditionalCost.conditions);
                conditionalCosts.add(new FirstPointConditionalCost(applicabilityCondition, conditionalCost.cost));
            }
        }
        return conditionalCosts;
    }

    /**
     * A null or empty condition array yields a null condition rather than an
     * ApplicabilityConditionImpl with no parts.
     */
    private ApplicabilityCondition createCondition(ServerTariff.ConditionInfo[] conditions) {
        return
            conditions != null && conditions.length > 0
                ? new ApplicabilityConditionImpl(createPartialConditions(conditions), null)
                : null;
    }

    /**
     * Keeps the order of the input, one PartialCondition per ConditionInfo. The caller must have
     * rejected a null array, which createCondition does.
     */
    private PartialCondition[] createPartialConditions(ServerTariff.ConditionInfo[] conditions) {
        assert conditions != null;
        List<PartialCondition> partialConditions = new LinkedList<>();
        for(ServerTariff.ConditionInfo condition : conditions){
            partialConditions.add(createPartialCondition(condition));
        }
        PartialCondition[] conditionsArr = new PartialCondition[partialConditions.size()];
        conditionsArr = partialConditions.toArray(conditionsArr);
        return conditionsArr;
    }

    private PartialCondition createPartialCondition(ServerTariff.ConditionInfo condition) {
        assert condition != null;
        return PartialConditions.create(
            condition.condition, 
            condition.parameter, 
            condition.valuesAsBigDecimal
        );
    }

    /**
     * Same shape as getBoardingPrice, but each entry becomes a LastPointConditionalCost. The
     * result is null when minimalPrices is null or empty.
     */
    private ConditionalCost getMinimumPrice(ServerTariff tariff) {
        ConditionalCostsList conditionalCosts = null;
        if(tariff.minimalPrices != null && tariff.minimalPrices.length != 0){
            conditionalCosts = new ConditionalCostsList();
            for(ServerTariff.ConditionalCostInfo conditionalCost : tariff.minimalPrices){
                ApplicabilityCondition applicabilityCondition = createCondition(conditionalCost.conditions);
                conditionalCosts.add(new LastPointConditionalCost(applicabilityCondition, conditionalCost.cost));
            }
        }
        return conditionalCosts;
    }

    /**
     * A null or empty array gives no segment and a single entry gives a plain segment. Two or more
     * entries give a group. Only the group gets a rounding rule set on it, while every segment
     * carries the rounding pattern via its builder. Example: three main segments produce a
     * TripSegmentGroupImpl over three segments.
     */
    private TripSegment createTripSegmentOrGroup(ServerTariff.SegmentInfo[] segmentInfos, Tariff tariff) {
        return
            segmentInfos == null || segmentInfos.length == 0
                ? null
                : segmentInfos.length == 1 
                  ? createTripSegment(segmentInfos[0], tariff)
                  : createTripSegmentGroup(segmentInfos, tariff);
    }

    private TripSegmentGroup createTripSegmentGroup(ServerTariff.SegmentInfo[] segmentInfos, Tariff tariff) {
        TripSegmentGroupImpl group = new TripSegmentGroupImpl(createSegments(segmentInfos, tariff));
        group.setRoundingRule(RoundingRuleFactory.getRule(tariff.getRoundingPattern()));
        return group;
    }

    /**
     * The segments keep the order of segmentInfos.
     */
    private TripSegment[] createSegments(ServerTariff.SegmentInfo[] segmentInfos, final Tariff tariff) {
        List<TripSegment> tripSegments = new LinkedList<>();
        for(ServerTariff.SegmentInfo segmentInfo : segmentInfos){
            tripSegments.add(createTripSegment(segmentInfo, tariff));
        }
        TripSegment[] tsArr = new TripSegment[tripSegments.size()];
        tsArr = tripSegments.toArray(tsArr);
        return tsArr;
    }

    /**
     * The anonymous builder captures segmentInfo and tariff, which is why both parameters are
     * final. The builder applies prices, then conditions, then pending time, free time, title and
     * rounding pattern to each segment.
     */
    private TripSegment createTripSegment(final ServerTariff.SegmentInfo segmentInfo, final Tariff tariff) {
        assert segmentInfo != null;
        
        TripSegment ts = TripSegmentBuilder.create(new TripSegmentBuilder.SegmentBuilder() {
            @Override
            public void build(TripSegmentBuilder builder) {
                setPricesToSegment(builder, segmentInfo.price);
                setConditionsToSegment(builder, segmentInfo.conditions);
                setPendingTime(builder, segmentInfo.pendingTime);
                builder.setFreeTime(segmentInfo.freeTime);
                builder.setTitle(segmentInfo.title);
                builder.setRoundungPattern(tariff.getRoundingPattern());
            }
        });
        return ts;
    }

    /**
     * prices must not be null, because the enhanced for loop dereferences the array. An empty
     * array sets no prices. Each entry sets the price for its own parameter.
     */
    protected void setPricesToSegment(TripSegmentBuilder builder, ServerTariff.PriceInfo[] prices) {
        for(ServerTariff.PriceInfo p : prices){
            builder.setPriceForParameter(p.parameter, p.price);
        }
    }

    /**
     * A segment with no conditions gets the builder's default condition. Otherwise every condition
     * is appended and the default is not set.
     */
    protected void setConditionsToSegment(TripSegmentBuilder builder, ServerTariff.ConditionInfo[] conditions) {
        if(conditions == null || conditions.length == 0){
            builder.setDefaultCondition();
            return;
        }
        
        for(ServerTariff.ConditionInfo ci : conditions){
            appendPartialCondition(builder, ci);
        }
    }

    private void appendPartialCondition(TripSegmentBuilder builder, ServerTariff.ConditionInfo ci) {
        assert ci != null;
        
        // Passed as an Object array so the condition values reach appendCondition unchanged.
        Object[] values = ci.valuesAsBigDecimal;
        builder.appendCondition(ci.condition, ci.parameter, values);
    }

    /**
     * pendingTime must not be null. Only a positive value adds a "Greater than pendingTime"
     * pending condition, and zero or a negative value leaves the segment without one. Example: 60
     * sets Greater 60, and 0 sets nothing.
     */
    protected void setPendingTime(TripSegmentBuilder builder, BigDecimal pendingTime) {
        if(pendingTime.compareTo(BigDecimal.ZERO) > 0){
            builder.setPendingCondition(PartialCondition.ConditionTypes.Greater, pendingTime);
        }
    }
}
