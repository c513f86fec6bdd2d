/*
 * Tariff defined on the device with flat pricing values: minimal price, time and distance,
 * boarding price, per-distance and per-time rates, and jam, stay and no-GPS settings. Its rounding
 * pattern is always the factory default "1" and setRoundingPattern ignores its input; equality
 * accepts any UserTariff with the same id.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.math.BigDecimal;

import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.ResourceHelper;

public class UserTariff extends Tariff {

    private static final long serialVersionUID = -5256701898604196022L;

    public static int NonLocalizedTitleResId = 0;
    /**
     * 0 by default, meaning the plain title is shown; any other value is looked up as a string
     * resource.
     */
    public int localizedTitleResId = NonLocalizedTitleResId;

    public BigDecimal minimalPrice = BigDecimal.ZERO;
    public BigDecimal minimalTime = BigDecimal.ZERO;
    public BigDecimal minimalDistance = BigDecimal.ZERO;
    public BigDecimal boardingPrice = BigDecimal.ZERO;
    public BigDecimal priceForDistance = BigDecimal.ZERO;
    public BigDecimal priceForTime = BigDecimal.ZERO;
    /**
     * Jam defaults are 15 km/h and 40 s, and stay defaults below are 2 km/h and 120 s, each
     * converted by Measures.
     */
    public BigDecimal jamSpeed = Measures.fromKilometerPerHour(15);
    public BigDecimal jamTime = Measures.fromSeconds(40);
    public BigDecimal jamPrice = BigDecimal.ZERO;
    public BigDecimal jamFree = BigDecimal.ZERO;
    public BigDecimal staySpeed = Measures.fromKilometerPerHour(2);
    public BigDecimal stayTime = Measures.fromSeconds(120);
    public BigDecimal stayPrice = BigDecimal.ZERO;
    public BigDecimal stayFree = BigDecimal.ZERO;
    public BigDecimal noGpsDetectionTime = BigDecimal.ZERO;
    public BigDecimal noGpsPrice = BigDecimal.ZERO;

    public UserTariff() {
    }

    public UserTariff(String id) {
        super(id);
    }

    @Override
    public String getLocalizedTitle() {
        return localizedTitleResId == UserTariff.NonLocalizedTitleResId ? title : ResourceHelper.getString(
                localizedTitleResId, "");
    }

    @Override
    protected boolean isSameType(Tariff tariff) {
        return tariff instanceof UserTariff;
    }

    @Override
    public String getRoundingPattern() {
        return RoundingRuleFactory.DEFAULT_PATTERN;
    }

    @Override
    public void setRoundingPattern(String pattern) {
    }

}
