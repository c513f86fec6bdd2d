/*
 * Builds price formatters and caches them by pattern string in one static map. The number of
 * characters after a pattern's first dot sets the decimals: with none the formatter prints
 * Measures.toRuble of the price, otherwise it prints the whole and fractional parts separated by a
 * comma.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.math.BigDecimal;
import java.util.HashMap;

import ru.tt.taxionline.utils.Measures;

public final class PriceFormatterFactory {

	public static final String DEFAULT_PATTERN = "0";

	private PriceFormatterFactory() {
	}

	private static final HashMap<String, PriceFormatter> formatters = new HashMap<String, PriceFormatter>();

	/**
	 * Reuses a cached formatter; newFormatter always builds one and replaces any cached entry.
	 */
	public static PriceFormatter getFormatter(String pattern) {
		PriceFormatter pf = formatters.get(pattern);
		if (pf == null) {
			pf = newFormatter(pattern);
		}
		return pf;
	}

	public static PriceFormatter newFormatter(String pattern) {
		PriceFormatter pf = new PatternFormatter(pattern);
		formatters.put(pattern, pf);
		return pf;
	}

	private static class PatternFormatter implements PriceFormatter {

		private final int fracDigits;
		private final BigDecimal multiplier;

		public PatternFormatter(String pattern) {
			this.fracDigits = getDigitsCountAfterDecimalPoint(pattern);
			this.multiplier = new BigDecimal(Math.pow(10, fracDigits));
		}

		@Override
		public String format(BigDecimal price) {
			String s;
			if (fracDigits == 0) {
				s = String.valueOf(Measures.toRuble(price));
			} else {
				// Pattern "0.00": multiplier 100, 12.345 becomes 1234.5, dividing by 100 gives 12
				// remainder 34.5, and intValue prints "12,34".
				BigDecimal[] d = price.multiply(multiplier).divideAndRemainder(multiplier);
				s = String.format("%d,%0" + fracDigits + "d", d[0].intValue(), d[1].intValue());
			}
			return s;
		}

		private int getDigitsCountAfterDecimalPoint(String pattern) {
			int p = pattern.indexOf('.');
			// "0.00" gives 4 - 1 - 1 = 2.
			return p == -1 ? 0 : pattern.length() - 1 - p;
		}

	}

}
