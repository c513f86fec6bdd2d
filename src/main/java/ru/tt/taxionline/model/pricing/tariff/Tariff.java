/*
 * Base for tariffs with an id, title, options and bonus balance; subclasses supply the title, the
 * rounding pattern and the type test used by equals. Two tariffs are equal when their ids match
 * and isSameType accepts the other; by default that means the same runtime class name.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.utils.IdUtil;

public abstract class Tariff implements Serializable {

    private static final long serialVersionUID = -5290932384888447879L;

    public String id = null;
    public String title = "";
    public Double minCostExt;
    public BigDecimal availableBonuses = BigDecimal.ZERO;
    public final List<TariffOption> options = new ArrayList<TariffOption>();

    public Tariff(String id) {
        this.id = id;
    }

    /**
     * Without a given id, IdUtil generates one.
     */
    public Tariff() {
        this.id = IdUtil.generate();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Tariff) {
            Tariff tariff = (Tariff) obj;
            if (id.equals(tariff.id) && isSameType(tariff)) {
                result = true;
            }
        }

        return result;
    }

    protected boolean isSameType(Tariff tariff) {
        return getClass().getName().equals(tariff.getClass().getName());
    }

    public abstract String getLocalizedTitle();

    public abstract String getRoundingPattern();

    public abstract void setRoundingPattern(String pattern);
}
