/*
 * An account operation tied to an order, tagged with one of the two OrderTypes values.
 */
package ru.tt.taxionline.model.accounting;

import java.math.BigDecimal;
import java.util.Date;

public class OrderOperation extends Operation {

    private final OrderTypes type;

    public OrderOperation(Date date, String title, BigDecimal sum, OrderTypes type) {
        super(date, title, sum);
        this.type = type;
    }

    public OrderTypes getType() {
        return type;
    }


    public enum OrderTypes {
        Service,
        Border
    }

}
