package ru.tt.taxionline.ui.order;

import android.content.Context;

import java.math.BigDecimal;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.utils.Measures;

/**
 * Texts for an order's estimates. A missing value gives null, which hides its row.
 */
public final class OrderFormatUtils {

	private OrderFormatUtils() {
	}

	public static String formatDistance(Order order, Context context) {
		return formatKilometers(order.getDistanceToClient(), context);
	}

	public static String formatEstimateDistance(Order order, Context context) {
		return formatKilometers(order.getTripDistanceEstimate(), context);
	}

	public static String formatEstimatePrice(Order order, String pricePattern, Context context) {
		BigDecimal price = order.getTripCostEstimate();
		return price == null ? null : Format.formatPriceWithPattern(price, pricePattern);
	}

	/**
	 * The recommended time is in minutes.
	 */
	public static String formatRecommendedTime(Order order, Context context) {
		Integer minutes = order.getRecommendedTime();
		return minutes == null ? null : String.format("%d мин", minutes);
	}

	/**
	 * Example: 2.345 km gives "2.3" and the short kilometre unit.
	 */
	private static String formatKilometers(BigDecimal distance, Context context) {
		return distance == null ? null
				: String.format("%.1f %s", Measures.toKilometerWithMeters(distance), context.getString(R.string.measures_short_km));
	}
}
