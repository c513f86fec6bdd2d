/*
 * Turns a flat UserTariff into a SegmentedTripCalculation. Stay, jam and minimal-fare segments are
 * each built only when their fields allow it. They are gathered into one group with a rounding
 * rule, which fills the first segment slot. A distance/time segment with the default condition
 * fills the second slot, and an optional no-GPS segment fills the third. Boarding and minimal
 * prices become unconditional first-point and last-point costs. Static additions and discounts are
 * passed as null.
 */
package ru.tt.taxionline.model.pricing.calculation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.ConditionalCost;
import ru.tt.taxionline.model.pricing.FirstPointConditionalCost;
import ru.tt.taxionline.model.pricing.LastPointConditionalCost;
import ru.tt.taxionline.model.pricing.PartialCondition;
import ru.tt.taxionline.model.pricing.PartialConditionGpsStateChecker;
import ru.tt.taxionline.model.pricing.TripParameters;
import ru.tt.taxionline.model.pricing.TripSegment;
import ru.tt.taxionline.model.pricing.TripSegmentBuilder;
import ru.tt.taxionline.model.pricing.TripSegmentGroup;
import ru.tt.taxionline.model.pricing.TripSegmentGroupImpl;
import ru.tt.taxionline.model.pricing.tariff.RoundingRuleFactory;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.utils.ResourceHelper;

public class CalculationFactory_UserTariff extends CalculationFactory.Constructor<UserTariff>{

    @Override
    public TripCalculation create(UserTariff tariff, TripCalculation.Listener listener) {
        // Argument order matters: the group of special segments goes where the server factory
        // passes its main segment, and the plain distance/time segment goes where it passes its
        // default segment.
        TripCalculation tc = new SegmentedTripCalculation(tariff,
                createSegments(tariff),
              createMainSegment(tariff),
              createGPSOfflineSegment(tariff),
              createBoarding(tariff.boardingPrice),
              createMinimal(tariff.minimalPrice), null, null,
              listener);
        return tc;
    }

    /**
     * No applicability condition, so the minimal price is always a candidate at the last point.
     */
    private ConditionalCost createMinimal(BigDecimal minimalPrice) {
        return new LastPointConditionalCost(null, minimalPrice);
    }

    /**
     * No applicability condition, so the boarding price always applies at the first point.
     */
    private ConditionalCost createBoarding(BigDecimal boardingPrice) {
        return new FirstPointConditionalCost(null, boardingPrice);
    }

    /**
     * Segments are added in the order stay, jam, minimal, and any that came back null are skipped.
     * If all three are null, the group wraps an empty array.
     */
    private TripSegmentGroup createSegments(final UserTariff tariff) {
        List<TripSegment> segments = new ArrayList<>();
        
        appendSegment(segments, createStaySegment(tariff));
        appendSegment(segments, createJamSegment(tariff));
        appendSegment(segments, createMinimalSegment(tariff));
        
        TripSegmentGroupImpl segmentGroup = new TripSegmentGroupImpl(segments.toArray(new TripSegment[segments.size()]));
        segmentGroup.setRoundingRule(RoundingRuleFactory.getRule(tariff.getRoundingPattern()));
        return segmentGroup;
    }

    private void appendSegment(List<TripSegment> segments, TripSegment segment) {
        if(segment != null){
            segments.add(segment);
        }
    }

    /**
     * Charges a trip that stays under the minimal distance or time at a per-unit rate, chosen so
     * that reaching the threshold costs the minimal price minus boarding. Distance wins whenever
     * it is positive. Example: minimal price 150, boarding 50 and minimal distance 5 give 100 / 5
     * = 20 per unit of distance, under the condition distance < 5.
     */
    private TripSegment createMinimalSegment(final UserTariff tariff) {
        TripSegment segment = null;
        if(hasMinimalSegment(tariff)){
            final BigDecimal minimalSumWithoutBoarding = minimalSumWithoutBoardingPrice(tariff);
            final BigDecimal value;
            final TripParameters tripParameter;
            if(tariff.minimalDistance.compareTo(BigDecimal.ZERO) > 0){
                value = tariff.minimalDistance;
                tripParameter = TripParameters.Distance;
            }else{
                value = tariff.minimalTime;
                tripParameter = TripParameters.Time;
            }
            // A fixed scale of 12 with HALF_UP keeps BigDecimal.divide from throwing on
            // non-terminating results, such as 100 / 3. value is positive here because
            // hasMinimalSegment passed.
            final BigDecimal price = minimalSumWithoutBoarding.divide(value, 12, RoundingMode.HALF_UP);
            segment = TripSegmentBuilder.create(new TripSegmentBuilder.SegmentBuilder() {
                @Override
                public void build(TripSegmentBuilder builder) {
                    builder.appendCondition(PartialCondition.ConditionTypes.Lower, tripParameter, value)
                           .setTitle(ResourceHelper.getString(R.string.mininal_fee_distance, "Поездка включенная в минималку"));
                    builder.setPriceForParameter(tripParameter, price);
                    builder.setRoundungPattern(tariff.getRoundingPattern());
                }
            });
        }
        return segment;
    }

    // exactly one of minimal distance and minimal time is positive, the other is zero
    private boolean hasMinimalSegment(UserTariff tariff) {
        // BigDecimal.compareTo returns -1, 0 or 1, so the sum is 1 only for the pairs (1, 0) and
        // (0, 1). The first test also requires the minimal price to exceed the boarding price, so
        // the per-unit rate is positive.
        return
            minimalSumWithoutBoardingPrice(tariff).compareTo(BigDecimal.ZERO) > 0 &&
            tariff.minimalDistance.compareTo(BigDecimal.ZERO) + tariff.minimalTime.compareTo(BigDecimal.ZERO) == 1;
    }

    /**
     * Both minimalPrice and boardingPrice must be non-null. The result is negative when boarding
     * exceeds the minimal price.
     */
    private BigDecimal minimalSumWithoutBoardingPrice(UserTariff tariff) {
        return tariff.minimalPrice.subtract(tariff.boardingPrice);
    }

    /**
     * Always built, with the default condition, even when both prices are zero. The title is the
     * distance title, the time title or both joined by "/", depending on which price is positive.
     * It stays empty when neither price is positive.
     */
    private TripSegment createMainSegment(final UserTariff tariff) {
        TripSegment segment = TripSegmentBuilder.create(new TripSegmentBuilder.SegmentBuilder() {
            @Override
            public void build(TripSegmentBuilder builder) {
                String segmentTitle = "";
                if(tariff.priceForDistance.compareTo(BigDecimal.ZERO) > 0) {
                    segmentTitle = ResourceHelper.getString(R.string.distance, "Пробег");
                }
                if(tariff.priceForTime.compareTo(BigDecimal.ZERO) > 0){
                    segmentTitle = new StringBuilder(segmentTitle).append(segmentTitle.length() == 0 ? "" : "/").toString();
                    segmentTitle = new StringBuilder(segmentTitle).append(ResourceHelper.getString(R.string.time, "Время")).toString();
                }
                builder.setPriceForDistance(tariff.priceForDistance)
                  .setPriceForTime(tariff.priceForTime)
                  .setDefaultCondition()
                  .setTitle(segmentTitle)
                  .setRoundungPattern(tariff.getRoundingPattern());
            }
        });
        return segment;
    }

    private TripSegment createGPSOfflineSegment(final UserTariff tariff) {
        TripSegment segment = null;
        assert tariff != null;
        
        // Both values must be present and positive. Otherwise the calculation gets no no-GPS
        // segment, and null is returned.
        if(tariff.noGpsPrice != null &&
           tariff.noGpsDetectionTime != null &&
           tariff.noGpsPrice.compareTo(BigDecimal.ZERO) > 0 &&
           tariff.noGpsDetectionTime.compareTo(BigDecimal.ZERO) > 0
        ){
            segment =
                TripSegmentBuilder.create(new TripSegmentBuilder.SegmentBuilder() {
                    @Override
                    public void build(TripSegmentBuilder builder) {
                        // Charges noGpsPrice by time once the pending time exceeds
                        // noGpsDetectionTime, together with the GPS state checker condition.
                        builder.setPriceForTime(tariff.noGpsPrice)
                               .setPendingCondition(PartialCondition.ConditionTypes.Greater, tariff.noGpsDetectionTime)
                               .appendCondition(new PartialConditionGpsStateChecker())
                               .setTitle(ResourceHelper.getString(R.string.no_gps_segment_title, "Поездка без GPS"))
                               .setRoundungPattern(tariff.getRoundingPattern());
                    }
                });
        }
        
        return segment;
    }

    /**
     * Same construction as the stay segment, fed from the jam* fields and titled as a jam.
     */
    private TripSegment createJamSegment(UserTariff tariff) {
        return
            createStayOrJamSegment(
                tariff, 
                tariff.jamPrice, 
                tariff.jamSpeed, 
                tariff.jamTime,
                tariff.jamFree,
                ResourceHelper.getString(R.string.jam, "Пробка")
            );
    }

    private TripSegment createStaySegment(UserTariff tariff) {
        return
            createStayOrJamSegment(
                tariff, 
                tariff.stayPrice, 
                tariff.staySpeed, 
                tariff.stayTime,
                tariff.stayFree,
                ResourceHelper.getString(R.string.stay, "Простой")
            );
    }

    /**
     * Returns null when speed, price or wait time is missing. A null free time is not checked and
     * is passed straight to setFreeTime. The segment charges stayPrice by time under the condition
     * speed < staySpeed, with a pending condition of more than stayWaitTime. The parameters are
     * final because the anonymous builder captures them.
     */
    private TripSegment createStayOrJamSegment(final UserTariff tariff, final BigDecimal stayPrice, final BigDecimal staySpeed, final BigDecimal stayWaitTime, final BigDecimal stayFree, final String title) {
        if(
                staySpeed == null ||
                stayPrice == null ||
                stayWaitTime == null
            ){
            return null;
        }
                
        final TripSegment staySegment =
            TripSegmentBuilder.create(new TripSegmentBuilder.SegmentBuilder() {
                @Override
                public void build(TripSegmentBuilder builder) {
                    builder.setPriceForTime(stayPrice)
                           .appendCondition(PartialCondition.ConditionTypes.Lower, TripParameters.Speed, staySpeed)
                           .setPendingCondition(PartialCondition.ConditionTypes.Greater, stayWaitTime)
                           .setFreeTime(stayFree)
                           .setTitle(title)
                           .setUiView(TripSegment.UiView.TimeStop)
                           .setRoundungPattern(tariff.getRoundingPattern());
                }
            });
        
        return staySegment;
    }
}
