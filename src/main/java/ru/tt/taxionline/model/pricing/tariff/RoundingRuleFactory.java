/*
 * Supplies a pass-through rule and rules that round to the nearest multiple of a factor parsed
 * from a pattern string, caching the latter in a static map by pattern. Halves round up, so "1"
 * turns 2.5 into 3 and 2.4 into 2.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public final class RoundingRuleFactory {

	public static final String DEFAULT_PATTERN = "1";

	public static final RoundingRule NO_ROUNDING_RULE = new NoRoundingRule();
	public static final RoundingRule DEFAULT_ROUNDING_RULE = new PatternRoundingRule(DEFAULT_PATTERN);

	private RoundingRuleFactory() {
	}

	private static final HashMap<String, RoundingRule> rules = new HashMap<String, RoundingRule>();

	/**
	 * Cache lookup; newRule always builds a rule and overwrites the cached one for that pattern.
	 */
	public static RoundingRule getRule(String pattern) {
		RoundingRule rr = rules.get(pattern);
		if (rr == null) {
			rr = newRule(pattern);
		}
		return rr;
	}

	public static RoundingRule newRule(String pattern) {
		RoundingRule rr = new PatternRoundingRule(pattern);
		rules.put(pattern, rr);
		return rr;
	}

	private static final class NoRoundingRule implements RoundingRule {

		@Override
		public BigDecimal round(BigDecimal value) {
			return value;
		}
	}

	private static final class PatternRoundingRule implements RoundingRule, Serializable {

		private static final long serialVersionUID = 7572554540338513283L;

		private BigDecimal roundingFactor;
		private BigDecimal halfRoundingFactor;

		private static final BigDecimal oneHalf = new BigDecimal(0.5);

		public PatternRoundingRule(String pattern) {
			// The pattern must be a decimal string BigDecimal can parse.
			this.roundingFactor = new BigDecimal(pattern);
			this.halfRoundingFactor = roundingFactor.multiply(oneHalf);
		}

		public BigDecimal round(BigDecimal value) {
			// A zero factor leaves the value unchanged.
			if (roundingFactor.compareTo(BigDecimal.ZERO) != 0) {
				// Factor 5, value 12.4: quotient 2, res 10, diff 2.4 is below the half of 2.5, so
				// 10; value 12.5 gives 15.
				BigDecimal res = value.divideToIntegralValue(roundingFactor).multiply(roundingFactor);
				BigDecimal diff = value.subtract(res);
				if (diff.compareTo(halfRoundingFactor) >= 0) {
					value = res.add(roundingFactor);
				} else {
					value = res;
				}
			}

			return value;
		}
	}

}
