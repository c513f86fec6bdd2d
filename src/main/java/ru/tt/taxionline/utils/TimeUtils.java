/*
 * Keeps one process-wide offset between server and client clocks and converts timestamps both
 * ways. The first sample is always accepted. Later ones replace it only when smaller in size or
 * when they differ in size from it by more than 50 minutes.
 */
package ru.tt.taxionline.utils;

import java.util.Date;

public class TimeUtils {

	private static long delta = 0;

	private static boolean isDeltaInitialized = false;

	public static void setServerBase(long millisServer, long millisClient) {
		long newDelta = millisServer - millisClient;
		// With a stored delta of 2000, a sample of 1500 replaces it, 2500 is ignored, and
		// 4,000,000 replaces it as a jump of over 50 minutes.
		if(!isDeltaInitialized || needToApplyNewDelta(newDelta)) {
			delta = millisServer - millisClient;
		}
		isDeltaInitialized = true;
	}

	private static final long MillisIn50Min = 50 * 60 * 1000;

	private static boolean needToApplyNewDelta(long newDelta) {
		return Math.abs(newDelta) < Math.abs(delta) || isTimeZoneChanged(newDelta);
	}

	private static boolean isTimeZoneChanged(long newDelta) {
		return Math.abs(Math.abs(newDelta)  - Math.abs(delta)) > MillisIn50Min;
	}

	public static long getCurrentServerTime() {
		return getServerTime(System.currentTimeMillis());
	}

	public static long getServerTime(long millisClient) {
		return delta + millisClient;
	}
	
	public static long getClientTime(long millisServer) {
		return millisServer - delta;
	}

	public static Date getClientTime(Date value) {
		return new Date(getClientTime(value.getTime()));
	}

	public static long getDelta() {
		// -1 is returned until setServerBase has been called once.
		return !isDeltaInitialized ? -1 : delta;
	}
}
