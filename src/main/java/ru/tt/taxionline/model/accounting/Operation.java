/*
 * An immutable account operation made of a date, a title and a BigDecimal sum; OrderOperation
 * extends it with an order type.
 */
package ru.tt.taxionline.model.accounting;

import java.math.BigDecimal;
import java.util.Date;

public class Operation {

        /**
         * Final fields hold the Date reference as given; the getter returns that same mutable
         * object.
         */
        private final Date operationDate;
        private final String title;
        private final BigDecimal sum;

        public Operation(Date operationDate, String title, BigDecimal sum) {
            this.operationDate = operationDate;
            this.title = title;
            this.sum = sum;
        }

        public Date getOperationDate() {
            return operationDate;
        }

        public String getTitle() {
            return title;
        }

        public BigDecimal getSum() {
            return sum;
        }
}
