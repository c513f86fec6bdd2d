/*
 * Static helpers that turn durations, prices, addresses, dates and counts into display strings.
 * The date formatters are shared static instances using the default locale, and every date method
 * returns an empty string for null.
 */
package ru.tt.taxionline.ui;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.model.pricing.tariff.PriceFormatter;
import ru.tt.taxionline.model.pricing.tariff.PriceFormatterFactory;
import ru.tt.taxionline.utils.Measures;

public class Format {
	protected static final String AddressPartDelimiter = ", ";

	private static final DateFormat dateAndTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private static final DateFormat dateFormat = new SimpleDateFormat("dd.MM");
	private static final DateFormat fullDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private static final DateFormat dayOfWeekFormat = new SimpleDateFormat(
			"EEE");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static final DateFormat dayAndShortMonthFormat = new SimpleDateFormat("dd MMM");

	public static String formatHMS(BigDecimal value) {
		Measures.HourMinutesSeconds hms = Measures.toHoursMinutesAndSeconds(value);
		// The hours field appears only when non-zero: 0 h 5 min 7 s gives "05:07", while 1 h 5 min
		// 7 s gives "1:05:07".
		return hms.hours > 0 ? String.format("%d:%02d:%02d", hms.hours,
				hms.minutes, hms.seconds) : String.format("%02d:%02d",
				hms.minutes, hms.seconds);
	}

	public static String formatRubleAndKopek(BigDecimal price) {
		Measures.RubleAndKopek rk = Measures.toRubleAndKopek(price);
		// Kopeks are dropped when zero and otherwise padded after a comma: 150 rubles gives "150",
		// 150 rubles 5 kopeks gives "150,05".
		return rk.kopek == 0 ? Integer.toString(rk.ruble) : String.format(
				"%d,%02d", rk.ruble, rk.kopek);
	}

	public static String formatPriceWithPattern(BigDecimal price, String pattern) {
		PriceFormatter pf = PriceFormatterFactory.getFormatter(pattern);
		return pf.format(price);
	}

	public static String formatAddress(Address address) {
		String addrStr;
		// Null gives an empty string; null or empty parts are skipped, and a non-blank objectName
		// wraps the rest, as in "Name (City, Street, 5)".
		if (address == null) {
			addrStr = "";
		} else {
			List<String> parts = new ArrayList<String>();
			appendAddressPart(parts, address.city);
			appendAddressPart(parts, address.street);
			appendAddressPart(parts, address.building);
			appendAddressPart(parts, address.porch);
			// Parts are joined with ", " in the fixed order city, street, building, porch.
			addrStr = StringUtils.join(parts, AddressPartDelimiter);
			if (StringUtils.isNotBlank(address.objectName)) {
				addrStr = String.format("%s (%s)", address.objectName, addrStr);
			}
		}
		return addrStr;
	}

	private static void appendAddressPart(List<String> parts, String part) {
		// Whitespace-only parts pass this check and are kept.
		if (part != null && part.length() > 0) {
			parts.add(part);
		}
	}

	public static String formatDateAndTime(Date date) {
		return date == null ? "" : dateAndTimeFormat.format(date);
	}

	public static String formatDate(Date date) {
		return date == null ? "" : dateFormat.format(date);
	}

	public static String formatFullDate(Date date) {
		return date == null ? "" : fullDateFormat.format(date);
	}

	public static String formatShortDayOfWeek(Date date) {
		return date == null ? "" : dayOfWeekFormat.format(date);
	}

	public static String formatTime(Date date) {
		return date == null ? "" : timeFormat.format(date);
	}

	public static CharSequence formatDayAndShortMonth(Date date) {
		return date == null ? "" : dayAndShortMonthFormat.format(date);
	}

	// Picks the Russian plural ending for a number: 1, 2-4 or 5+ (11-19 always take the 5+ form)
	public static String getNumEnding(int iNumber, String sEnding1,
			String sEnding4, String sEnding5) {
		String sEnding = sEnding5;
		// Example: 21 stays 21, fails the 11-19 test and ends in 1, giving sEnding1; 112 becomes
		// 12 and gives sEnding5; 24 ends in 4 and gives sEnding4.
		int i = iNumber % 100;
		if (i >= 11 && i <= 19) {
			sEnding = sEnding5;
		} else {
			i = i % 10;
			switch (i) {
			case (1): {
				sEnding = sEnding1;
				break;
			}
			case (2):
			case (3):
			case (4): {
				sEnding = sEnding4;
				break;
			}
			default: {
				sEnding = sEnding5;
			}
			}
		}
		return sEnding;
	}

	public static String formatPercent(double percentage) {
		// Rounds to a whole number and appends a percent sign: 12.6 gives "13%".
		return String.format("%.0f%%", percentage);
	}

}
