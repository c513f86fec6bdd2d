/*
 * An account snapshot: a BigDecimal balance, days left, whether advance payment is available, and
 * the list of operations.
 */
package ru.tt.taxionline.model.accounting;

import java.math.BigDecimal;

public class Balance {

    private BigDecimal balance;
    private int daysLeft;
    private boolean isAdvancedPaymentAvailable;
    private Operation[] operations;

    public Balance(BigDecimal balance, int daysLeft, boolean isAdvancedPaymentAvailable, Operation[] operations){
        this.balance = balance;
        this.daysLeft = daysLeft;
        this.isAdvancedPaymentAvailable = isAdvancedPaymentAvailable;
        this.operations = operations;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public boolean isAdvancedPaymentAvailable() {
        return isAdvancedPaymentAvailable;
    }

    public Operation[] getOperations(){
        // Returns a shallow copy, so callers can reorder the array but share the Operation
        // objects; a null array makes this throw.
        return operations.clone();
    }

    public boolean isZeroBalance(){
        // BigDecimal.equals also compares scale, so a balance of 0.00 is not treated as zero here;
        // only a value of scale 0 matches.
        return this.balance != null && this.balance.equals(BigDecimal.ZERO);
    }
}
