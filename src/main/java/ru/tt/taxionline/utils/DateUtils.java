/*
 * Answers whether a date falls on today's or yesterday's calendar day, reading both sides through
 * Calendar.getInstance() and comparing year and day of year.
 */
package ru.tt.taxionline.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day checks in the device's time zone.
 */
public class DateUtils {

	public static boolean isToday(Date date) {
		return isSameDay(date, Calendar.getInstance());
	}

	public static boolean isYesterday(Date date) {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add carries into the year, so on the first day of a year this gives the last
		// day of the previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return isSameDay(date, yesterday);
	}

	private static boolean isSameDay(Date date, Calendar day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
