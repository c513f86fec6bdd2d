package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.R;
import ru.tt.taxionline.utils.ResourceHelper;

public class Discount implements Serializable {

	private static final long serialVersionUID = -4575231917983458571L;

	/** имя скидки. */
	private String title;
	
	/** на сколько уменьшить сумму заказа */
	private BigDecimal amount;
	
	/** на сколько процентов умешьнить (до подытога) */
	private double percent;
	
	/** при этой сумме заказа  можно применить скидку */
	private BigDecimal minimalSumForApply;

	/**
	 * This constructor leaves minimalSumForApply null, so isApplicable always returns true.
	 */
	public Discount(String title, BigDecimal amount, double percent) {
		this.title = title;
		this.amount = amount;
		this.percent = percent;
	}

	public Discount(String title, Double amount, Double percent, Double minSumForApply) {
		this.title = title == null ? ResourceHelper.getString(R.string.discount, "Скидка") : title;
		this.amount = amount == null ? BigDecimal.ZERO : BigDecimal
				.valueOf(amount);
		this.percent = percent == null ? 0 : percent;
		this.minimalSumForApply = minSumForApply == null ? null : BigDecimal.valueOf(minSumForApply);
	}
	
	public String getTitle() {
		return title;
	}
	
	public BigDecimal getAmount() {
		// amount can be null when the first constructor is used, so callers should read it through
		// this getter.
		return amount == null ? BigDecimal.ZERO : amount;
	}
	
	public double getPercent() {
		return percent;
	}
	
	public boolean isValuable() {
		return getAmount().compareTo(BigDecimal.ZERO) != 0 || !getMultiplier().equals(BigDecimal.ONE);
	}

	public boolean hasMoneyDiscount() {
		return getAmount().compareTo(BigDecimal.ZERO) != 0;
	}

	public boolean hasPercentDiscount() {
		return percent != 0;
	}

	/**
	 * Какой коэффициент получится, если ПРИМЕНИТЬ ПРОЦЕНТНУЮ СКИДКУ.
	 * <p>
	 * Применяется так: сумма * коэффициент.
	 * 
	 * @return коэффициент процентной скидки.
	 */
	public BigDecimal getMultiplier() {
		if (percent == 0)
			return BigDecimal.ONE;
		
		// 100 percent or more gives zero, so the result of apply never turns negative.
		if (percent >= 100)
			return BigDecimal.ZERO;

		// Example: percent 15 gives (100 - 15) / 100 = 0.85. A negative percent gives a multiplier
		// above 1.
		return BigDecimal.valueOf((double) (100 - percent) / 100.);
	}
	
	/**
	 * Применить скидку к сумме.
	 * 
	 * @param sum
	 *            исходная сумма.
	 * @return сумма после применения всех видов скидок.
	 */
	public BigDecimal apply(BigDecimal sum) {
		// A sum not above the money discount yields zero instead of a negative total. For example,
		// amount 50 and sum 50 give 0.
		if (sum.compareTo(getAmount()) <= 0) {
			return BigDecimal.ZERO; // не дошли даже до денежной скидки
		}

		// применили сначала денежную, потом процентную.
		BigDecimal result = sum.subtract(getAmount()).multiply(getMultiplier());
		// Example: sum 200, amount 50 and percent 10 give (200 - 50) * 0.9 = 135.
		return result;
	}
	
	public boolean isApplicable(BigDecimal sum) {
		if (minimalSumForApply == null) {
			return true;
		}
		// The comparison is strict, so a sum equal to the minimum does not qualify.
		return minimalSumForApply.compareTo(sum) < 0;
	}
	
	public BigDecimal getMinimalSum() {
		return minimalSumForApply;
	}
}
