/*
 * Optional extra service with a per-usage price list in which the last price repeats once the list
 * runs out.
 */
package ru.tt.taxionline.model.pricing.tariff;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.tt.taxionline.utils.IdUtil;
import ru.tt.taxionline.utils.ResourceHelper;

public class TariffOption implements Serializable {
	private static final long serialVersionUID = 7939188005867079236L;
	public static int NonLocalizedTitleResId;

	public String id;
	/**
	 * Defaults to the shared static, which starts at 0; while equal, getLocalizedTitle returns
	 * title instead of a resource string.
	 */
	public int localizedTitleResId = NonLocalizedTitleResId;
	public String title = "";
	public BigDecimal[] prices = new BigDecimal[0];

	public TariffOption() {
		this.id = IdUtil.generate();
	}

	public TariffOption(String id) {
		this.id = id;
	}

	public String getLocalizedTitle() {
		return localizedTitleResId == TariffOption.NonLocalizedTitleResId ? title : ResourceHelper.getString(localizedTitleResId, "");
	}

	public BigDecimal getCostForUsages(int usages) {
		BigDecimal sum = BigDecimal.ZERO;
		// Prices 100, 80, 50 with 5 usages: 230 from the list plus 2 × 50, giving 330; 0 usages
		// gives 0. Usages beyond the list need a non-empty array.
		int max = usages <= prices.length ? usages : prices.length;
		for (int i = 0; i < max; i++) {
			sum = sum.add(prices[i]);
		}
		if (usages > prices.length) {
			BigDecimal price = prices[prices.length - 1];
			sum = sum.add(price.multiply(new BigDecimal(usages - prices.length)));
		}
		return sum;
	}

	public BigDecimal getNextUsagePrice(int usages) {
		// Same scheme: usage index 1 costs 80, any index from 3 on costs 50.
		return usages < prices.length ? prices[usages] : prices[prices.length - 1];
	}
}
