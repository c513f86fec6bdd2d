/*
 * Lets an object add its own tariffs, items or sums to a cheque through the given builder.
 */
package ru.tt.taxionline.model.pricing.cheque;

public interface ChequeFiller {
	void fillCheque(ChequeBuilder builder);
}
