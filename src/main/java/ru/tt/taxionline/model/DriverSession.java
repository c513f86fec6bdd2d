/*
 * Holds a shift's open and close times and computes how long the shift has lasted.
 */
package ru.tt.taxionline.model;

import java.math.BigDecimal;
import java.util.Date;

import ru.tt.taxionline.utils.Measures;

public class DriverSession {

	protected Date opened = null;
	protected Date closed = null;

	public DriverSession(Date opened, Date closed) {
		this.opened = opened;
		this.closed = closed;
	}

	public Date getSessionOpened() {
		return opened;
	}

	public Date getSessionClosed() {
		return closed;
	}

	/**
	 * Продолжительность смены на текущий момент (при незакрытой смене).
	 */
	public BigDecimal getSessionSpan() {
		// Returns zero when the shift was never opened, and measures an open shift up to now.
		// Example: opened 600000 ms ago with closed null gives Measures.fromMillis(600000).
		return opened == null ?
			BigDecimal.ZERO
			:
			Measures.fromMillis((closed == null ? new Date() : closed).getTime() - opened.getTime())
		;
	}

}
