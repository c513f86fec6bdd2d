/*
 * Lists a server tariff's prices as display rows in a fixed order: boarding, then main, default
 * and no-GPS segments, then static additions, then minimum. Every price is formatted with the
 * tariff's rounding pattern, which is kept in a field so the helper overloads share it. The final
 * addItem drops any row whose value comes out null or empty.
 */
package ru.tt.taxionline.ui.viewmodel;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.StaticAddition;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TripParameters;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.ResourceHelper;

public class TariffViewModel_ServerTariff extends TariffViewModel {

	public static final ViewModelFactory.Constructor<ServerTariff> constructor = new ViewModelFactory.Constructor<ServerTariff>() {
		
		@Override
		public ViewModel create(ServerTariff tariff) {
			return new TariffViewModel_ServerTariff(tariff);
		}
	};
		
	
	private final String priceFormatPattern;
	
	public TariffViewModel_ServerTariff(ServerTariff tariff) {
		// For a fixed-cost tariff, the rows and the rounding pattern both come from originTariff,
		// so the pattern must be read after this swap.
		if (tariff.hasFixedCost()) {
			tariff = tariff.originTariff; // В фиксированном тарифе отображаем настоящий тариф
		}
		
		this.title = tariff.getLocalizedTitle();
		this.serviceTitle = "";
		priceFormatPattern = tariff.getRoundingPattern();
		
		addItem(ResourceHelper.getString(R.string.boarding, "Посадка"), formatToList(tariff.boardingPrices));
		
		addItems(tariff.mainSegments);
		addItems(tariff.defaultSegments);
		addItems(tariff.noGpsSegments);
		addItems(tariff.staticAdditions);

		addItem(ResourceHelper.getString(R.string.minimum, "Минимум"), formatToList(tariff.minimalPrices));
	}
	
	private void addItems(StaticAdditions staticAdditions) {
		if (staticAdditions != null) {
			addItems(staticAdditions.getAdditions());
		}
	}
	
	private <T extends StaticAddition> void addItems(List<T> staticAdditions) {
		if (staticAdditions != null) {
			for (T additional : staticAdditions) {
				addItem(additional);
			}
		}
	}
	
	private void addItems(ServerTariff.SegmentInfo[] segments) {
		if (segments != null) {
			for (ServerTariff.SegmentInfo segment : segments) {
				addItem(segment);
			}
		}
	}
	
	private void addItem(ServerTariff.SegmentInfo segment) {
		addItem(segment.title, formatPrice(segment.price));
	}
	
	private void addItem(Discount discount) {
		if (discount != null) {
			if (discount.hasMoneyDiscount()) {
				addItem(discount.getTitle(), Format.formatPriceWithPattern(discount.getAmount(), priceFormatPattern));
			}
			if (discount.hasPercentDiscount()) {
				addItem(discount.getTitle(), String.format("%.0f%%", discount.getPercent()));
			}
		}
	}
	
	/**
	 * The addition's own formatted text comes first. If that text is empty and the cost is
	 * positive, the formatted cost is shown instead, so a zero-cost addition with no text yields
	 * no row.
	 */
	private <T extends StaticAddition> void addItem(T item) {
		String paramsValue = item.getFormattedValue();
		if (TextUtils.isEmpty(paramsValue) && item.getCost().compareTo(BigDecimal.ZERO) > 0) {
			paramsValue = Format.formatPriceWithPattern(item.getCost(), priceFormatPattern);
		}
		if (!TextUtils.isEmpty(paramsValue)) {
			addItem(item.getTitle(), paramsValue);
		}
	}
	
	/**
	 * Joins a segment's per-parameter prices with " / ". For example, a distance price and a time
	 * price give "<price> за км / <price> в мин" with the localized labels. A null or empty array
	 * returns null, which drops the row.
	 */
	private String formatPrice(ServerTariff.PriceInfo[] prices) {
		if (prices == null || prices.length == 0) {
			return null;
		}
		
		StringBuilder result = new StringBuilder(formatPriceForParameter(prices[0]));
		for (int i = 1; i < prices.length; i++) {
			result.append(String.format(" / %s", formatPriceForParameter(prices[i])));
		}
		return result.toString();
	}
	
	private String formatPriceForParameter(ServerTariff.PriceInfo info) {
		assert info != null;
		
		String label = "";
		BigDecimal value = info.price;
		// Distance prices are shown as stored with a per-km label, and time prices are first
		// converted by Measures.toPricePerMinute. Any other parameter gets an empty label.
		if (info.parameter == TripParameters.Distance) {
			label = ResourceHelper.getString(R.string.measures_short_per_km, "за км");
		} else if (info.parameter == TripParameters.Time) {
			label = ResourceHelper.getString(R.string.measures_short_per_min, "в мин");
			value = Measures.toPricePerMinute(value);
		}
		if (info.price == null) {
			return "";
		} else {
			return String.format("%s %s", Format.formatPriceWithPattern(value, priceFormatPattern), label);
		}
	}
	
	/**
	 * Lists conditional costs by cost alone, without their conditions: two costs give the two
	 * formatted amounts joined as "a / b".
	 */
	private String formatToList(ServerTariff.ConditionalCostInfo[] costs) {
		if (costs == null || costs.length == 0) {
			return null;
		}
		
		StringBuilder result = new StringBuilder(Format.formatPriceWithPattern(costs[0].cost, priceFormatPattern));
		for (int i = 1; i < costs.length; i++) {
			result.append(String.format(" / %s", Format.formatPriceWithPattern(costs[i].cost, priceFormatPattern)));
		}
		return result.toString();
	}

	private void addItem(String title, String value) {
		if (value != null && value.length() > 0) {
			items.add(new Item(title, value));
		}
	}
	
}
