/*
 * Converts plain numbers into BigDecimal values held in fixed base units, and back again: rubles
 * for prices, kilometres for distances, hours for time spans, rubles per hour and per kilometre
 * for tariffs, and kilometres per hour for speed. The from methods scale a value into its base
 * unit, each with its own decimal scale and rounding mode. The to methods scale back out and
 * narrow to int or float. The static factors serve both directions, and two small holder classes
 * carry the parts of a price or a time span.
 */
package ru.tt.taxionline.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Measures {
	
	public static final BigDecimal KopekPerRuble = new BigDecimal(100);
	public static final BigDecimal MeterPerKilometer = new BigDecimal(1000);
	public static final BigDecimal SecondsPerMinute = new BigDecimal(60);
	public static final BigDecimal MinutesPerHour = new BigDecimal(60);
	/**
	 * Derived factors: SecondsPerHour is 3600, MillisPerMinute is 60000 and MillisPerHour is
	 * 3600000.
	 */
	public static final BigDecimal SecondsPerHour = SecondsPerMinute.multiply(MinutesPerHour);
	public static final BigDecimal MillisPerSecond = new BigDecimal(1000);
	public static final BigDecimal MillisPerMinute = MillisPerSecond.multiply(SecondsPerMinute);
	public static final BigDecimal MillisPerHour = MillisPerMinute.multiply(MinutesPerHour);
	
	public static boolean isZero(BigDecimal value)
	{
		// signum ignores scale, so any zero matches. 0.00, which fromKopek(0) returns, gives true.
		return value.signum() == 0;
	}
	
	//
	// Price
	//
	
	public static BigDecimal fromKopek(int kopek)
	{
		// Any int of kopeks divided by 100 fits in two decimals, so no rounding happens here; 150
		// gives 1.50.
		return new BigDecimal(kopek).divide(KopekPerRuble, 2, RoundingMode.HALF_EVEN);
	}

	public static int toKopek(BigDecimal price)
	{
		// intValue drops any fraction below a kopek, so 1.999 becomes 199.9 and then 199.
		return price.multiply(KopekPerRuble).intValue();
	}

	public static BigDecimal fromRuble(int ruble)
	{
		return new BigDecimal(ruble);
	}

	public static BigDecimal fromRuble(float ruble) {
		// The float constructor keeps the float's exact binary value and applies no fixed scale.
		return new BigDecimal(ruble);
	}
	
	public static int toRuble(BigDecimal price) {
		// Rounds half up through a float, so 12.5 gives 13 and 12.49 gives 12.
		return Math.round(price.floatValue());
	}
	
	/**
	 * A plain mutable pair with no range checks.
	 */
	public static class RubleAndKopek
	{
		public int ruble;
		public int kopek;
		
		public RubleAndKopek(int r, int k)
		{
			ruble = r;
			kopek = k;
		}
	}
	
	public static RubleAndKopek toRubleAndKopek(BigDecimal price)
	{
		// Example: 12.34 gives 1234.00, which splits into 12 and 34.00. Sub-kopek fractions are
		// dropped by intValue. The remainder takes the sign of the dividend, so -1.50 gives -1 and
		// -50.
		BigDecimal kopeks = price.multiply(KopekPerRuble);
		BigDecimal[] d = kopeks.divideAndRemainder(KopekPerRuble);
		return new RubleAndKopek(d[0].intValue(), d[1].intValue());
	}
	
	public static Double toRubleAndKopekAsDouble(BigDecimal price)
	{
		return price.doubleValue();
	}
	
	//
	// Distance
	//
	
	public static BigDecimal fromMeterFloat(float meters)
	{
		// Keeps 12 decimal places, rounding half up, so 1234.5f gives 1.234500000000 km.
		return new BigDecimal(meters).divide(MeterPerKilometer, 12, RoundingMode.HALF_UP);
	}
	
	public static BigDecimal fromMeterDouble(double meters)
	{
		return new BigDecimal(meters).divide(MeterPerKilometer, 12, RoundingMode.HALF_UP);
	}
	
	public static BigDecimal fromMeter(int meters)
	{
		//Количество метров может быть большим, а после переведеения в километры останется три десятичных знака.
		//Это можно считать за абстолютную точность.
		return new BigDecimal(meters).divide(MeterPerKilometer, 3, RoundingMode.HALF_UP);
	}
	
	public static int toMeter(BigDecimal distance)
	{
		// Truncates, so 1.2349 km becomes 1234.9 and then 1234 m.
		return distance.multiply(MeterPerKilometer).intValue();
	}

	public static BigDecimal fromKilometer(int kilometer)
	{
		return new BigDecimal(kilometer);
	}

	public static int toKilometer(BigDecimal distance)
	{
		// Drops the fraction, so 2.9 km gives 2.
		return distance.intValue();
	}

	public static float toKilometerWithMeters(BigDecimal distance)
	{
		return distance.floatValue();
	}
	
	public static BigDecimal roundToMeters(BigDecimal distance) {
		// Rounds half to even at three places, so 1.2345 gives 1.234 and 1.2355 gives 1.236.
		return distance.setScale(3, RoundingMode.HALF_EVEN);
	}
	
	//
	// Time Span
	//
	
	public static BigDecimal fromMillis(long millis)
	{
		// Example: 90000 ms divided by 3600000 gives 0.025000000000 h.
		return new BigDecimal(millis).divide(MillisPerHour, 12, RoundingMode.HALF_UP);
	}
	
	public static BigDecimal fromSeconds(int seconds)
	{
		return new BigDecimal(seconds).divide(SecondsPerHour, 12, RoundingMode.HALF_UP);
	}
	
	public static int toSeconds(BigDecimal timespane)
	{
		// Converts back to seconds through a float, then rounds; 0.025 h gives 90.
		return (int)Math.round(timespane.multiply(SecondsPerHour).floatValue());
	}
	
	public static BigDecimal fromMinutes(int minutes)
	{
		// Keeps only nine places, so one minute becomes 0.016666667 h.
		return new BigDecimal(minutes).divide(MinutesPerHour, 9, RoundingMode.HALF_UP);
	}
	
	public static int toMinutes(BigDecimal timespane){
		return Math.round(timespane.multiply(MinutesPerHour).floatValue());
	}	
	
	public static BigDecimal fromHours(int hours)
	{
		return new BigDecimal(hours);
	}
	
	public static int toHours(BigDecimal timespan)
	{
		return timespan.intValue();
	}
	
	public static BigDecimal fromHoursAndMinutes(int hours, int minutes)
	{
		return fromHoursMinutesAndSeconds(hours, minutes, 0);
	}
	
	public static BigDecimal fromMinutesAndSeconds(int minutes, int seconds)
	{
		return fromHoursMinutesAndSeconds(0, minutes, seconds);
	}

	public static BigDecimal fromHoursMinutesAndSeconds(int hours, int minutes, int seconds)
	{
		// The sum takes the largest scale of its parts, which is 12, so (1, 30, 0) gives
		// 1.500000000000.
		return fromHours(hours).add(fromMinutes(minutes)).add(fromSeconds(seconds));
	}
	
	public static class HourMinutesSeconds
	{
		public int hours;
		public int minutes;
		public int seconds;
		
		@Override
		public String toString()
		{
			// Hours appear only when positive: 0 h 5 m 7 s prints 05:07, and 1 h 2 m 3 s prints
			// 01:02:03.
			if (hours > 0)
			{
				return String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}
			return String.format("%02d:%02d", minutes, seconds);
		}
	}
	
	public static HourMinutesSeconds toHoursMinutesAndSeconds(BigDecimal timespan)
	{
		HourMinutesSeconds result = new HourMinutesSeconds();
		// Only the seconds part is rounded; whole minutes and hours come from the integer
		// quotients.
		BigDecimal seconds = timespan.multiply(SecondsPerHour);
		BigDecimal[] d = seconds.divideAndRemainder(SecondsPerMinute);
		result.seconds = Math.round(d[1].floatValue());
		d = d[0].divideAndRemainder(MinutesPerHour);
		result.minutes = d[1].intValue();
		result.hours = d[0].intValue();
		
		// Rounding can produce 60 seconds, so it carries upward. For example, 0.999999 h is
		// 3599.9964 s, which gives 59 m and 59.9964 s, rounded to 60 s. That carries to 60 m and
		// then to 1 h, giving 01:00:00.
		if (result.seconds == SecondsPerMinute.intValue())
		{
			result.seconds = 0;
			++result.minutes;
			if (result.minutes == MinutesPerHour.intValue())
			{
				result.minutes = 0;
				++result.hours;
			}
		}
		
		return result;
	}
	
	public static BigDecimal roundToSeconds(BigDecimal timespan)
	{
		// A round trip through whole seconds. The result has scale 12 again.
		return fromSeconds(toSeconds(timespan));
	}

	//
	// Time Tariff
	//

	public static BigDecimal fromRublePerMinute(int rublePerMinute)
	{
		// Rubles per minute times 60 gives rubles per hour, so 5 becomes 300.
		return new BigDecimal(rublePerMinute).multiply(MinutesPerHour);
	}

	public static BigDecimal fromRublePerMinute(float rublePerMinute) {
		return new BigDecimal(rublePerMinute).multiply(MinutesPerHour);
	}	
	
	public static int toRublePerMinute(BigDecimal pricePerTimeSpan)
	{
		// Divides the hourly rate by 60, then truncates to whole rubles.
		return toPricePerMinute(pricePerTimeSpan).intValue();
	}
	
	public static BigDecimal fromRublePerHour(int rublePerHour)
	{
		return new BigDecimal(rublePerHour);
	}
	
	public static int toRublePerHour(BigDecimal pricePerTimeSpan)
	{
		return pricePerTimeSpan.intValue();
	}	
	
	public static BigDecimal toPricePerHour(BigDecimal pricePerTimeSpan)
	{
		// Returns the argument unchanged, because tariffs are already held per hour.
		return pricePerTimeSpan;
	}
	
	public static BigDecimal toPricePerMinute(BigDecimal pricePerTimeSpan)
	{
		// Keeps five places: 600 gives 10.00000, and 100 gives 1.66667.
		return pricePerTimeSpan.divide(MinutesPerHour, 5, RoundingMode.HALF_UP);
	}
	
	//
	// Distance Tariff
	//
	
	public static BigDecimal fromRublePerKilometer(int rublePerKilometer)
	{
		return new BigDecimal(rublePerKilometer);
	}
	
	public static BigDecimal fromRublePerKilometer(float rublePerKilometer) {
		return new BigDecimal(rublePerKilometer);
	}
	
	public static int toRublePerKilometer(BigDecimal pricePerDistance)
	{
		return pricePerDistance.intValue();
	}

	public static BigDecimal toPricePerKilometer(BigDecimal pricePerDistance)
	{
		// Returns the argument unchanged, because distance tariffs are already held per kilometre.
		return pricePerDistance;
	}

	//
	// Velocity
	//
	
	public static BigDecimal fromKilometerPerHour(int kilometerPerHour)
	{
		return new BigDecimal(kilometerPerHour);
	}
	
	public static int toKilometerPerHour(BigDecimal speed)
	{
		return speed.intValue();
	}
	
	public static BigDecimal fromMeterPerSecond(int meterPerSecond)
	{
		// Multiplies by 3600 and divides by 1000, so 10 m/s gives 36.000 km/h.
		return new BigDecimal(meterPerSecond).multiply(SecondsPerHour).divide(MeterPerKilometer, 3, RoundingMode.HALF_UP);
	}

	public static BigDecimal fromMeterPerSecondFloat(float meterPerSecond) {
		return new BigDecimal(meterPerSecond).multiply(SecondsPerHour).divide(MeterPerKilometer, 3, RoundingMode.HALF_UP);
	}	
}
