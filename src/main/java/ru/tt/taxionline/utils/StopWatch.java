/*
 * Measures milliseconds from a mark taken with SystemClock.elapsedRealtime and runs an action only
 * after a timeout has passed since its last run. Every method synchronizes on the instance.
 */
package ru.tt.taxionline.utils;

import android.os.SystemClock;

public class StopWatch {
	/**
	 * Zero until set is called, so spent first reports the whole time since boot.
	 */
	private long last = 0;

	synchronized public long spent() {
		long result = spentDirty();
		if (result < 0) {
			set();
			result = 0;
		}
		return result;
	}

	synchronized private long spentDirty() {
		long now = SystemClock.elapsedRealtime();
		return now - last;
	}
	
	synchronized public void set() {
		last = SystemClock.elapsedRealtime();
	}
	
	synchronized public void reset () {
		last = 0;
	}

	synchronized public void doIfSpentMore(long timeoutMillisec, Runnable action) {
		doIfSpentMore(timeoutMillisec, action, null);
	}

	synchronized public void doIfSpentMore(long timeoutMillisec, Runnable action, Runnable actionIfNot) {
		long spent = spentDirty();
		// With a timeout of 5000, a mark 3000 ms old skips the action; one 6000 ms old, zero or in
		// the future runs it and marks again.
		if (spent > 0 && spent <= timeoutMillisec) {
			if (actionIfNot != null) {
				actionIfNot.run();
			}
			return;
		}
		action.run();
		set();
	}
}
