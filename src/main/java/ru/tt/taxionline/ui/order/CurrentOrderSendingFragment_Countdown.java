/*
 * Shows a countdown, refreshed every second, to the time the car must be at the pickup, and plays
 * a sound and vibration at 60 seconds left and again at zero. update() reschedules itself every
 * 1000 ms; each tick recomputes the remaining time from the order, renders it and checks the alert
 * thresholds.
 */
package ru.tt.taxionline.ui.order;

import android.net.Uri;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.settings.Preference;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;
import ru.tt.taxionline.utils.Measures;

public class CurrentOrderSendingFragment_Countdown extends DataViewFragmentAspect<Order> {
	/**
	 * Whole seconds left at which the first alert fires.
	 */
	private static final long TIME_FOR_FIRST_SOUND_NOTIFICATION = 60;
	private TextView text;

	@Override
	protected void initViews() {
		text = (TextView) getViewById(R.id.order_sending_timer);
	}
	
	@Override
	public void update() {
		super.update();
		if (data == null)
			text.setText("");
		else {
			text.setText(formatTimeToPlannedSent());
			makeSoundIfNeeded();
		}
		
		// The tick is rescheduled even when data is null, so the countdown appears once an order
		// is set.
		scheduleUpdate(1000);
	}

	private void makeSoundIfNeeded() {
		if (getTimespanInMsc() != null) {
			// Integer division truncates toward zero, so the zero alert matches anything from -999
			// to 999 ms, and 60 999 ms counts as 60. Because it matches exact whole seconds, it
			// depends on ticks about one second apart.
			long timespanInSec = getTimespanInMsc() / 1000;
			if (needMakeSound(timespanInSec))
				makeSound(timespanInSec);			
		}
	}

	private boolean needMakeSound(long timespanInSec) {
		return ((timespanInSec == TIME_FOR_FIRST_SOUND_NOTIFICATION) || (timespanInSec == 0));
	}

	private void makeSound(long timespanInSec) {
		if (getServices() != null && getServices().getSoundsAndVibro() != null) {
			// At zero the out-of-time sound preference is used, at 60 seconds the countdown one;
			// vibration is requested in both cases.
			Preference<Uri> preference = timespanInSec == 0 ? getServices().getSettings().enableOutOfTimeSound : getServices().getSettings().enableOrderCountdownSound;
			getServices().getSoundsAndVibro().makeSound(preference);
			
			getServices().getSoundsAndVibro().makeVibro(getServices().getSettings().enableVibroAtEvents);
		}
	}

	private CharSequence formatTimeToPlannedSent() {
		assert data != null;
		Long timespanInMillis = getTimespanInMsc();
		// No known target gives an empty label; an overdue, negative time is shown as zero.
		return timespanInMillis == null ? "" : Measures.toHoursMinutesAndSeconds(timespanInMillis > 0 ? Measures.fromMillis(timespanInMillis) : BigDecimal.ZERO).toString();
	}

	private Long getTimespanInMsc() {
		long timespanInMillis;
		// Advanced orders count down to the planned sending date; other orders count down to the
		// acceptance time plus getSentMinutes() minutes.
		if (data.isAdvancedOrder()) {
			timespanInMillis = data.getDateSentPlanned().getTime() - System.currentTimeMillis();
		} else {
			Date acceptionDate = data.getDateDriverAccepted();
			// Without an acceptance date no time can be computed, so the label is blank and no
			// alert sounds.
			if (acceptionDate == null) return null;
			// Example: accepted 330 000 ms ago with 7 sent minutes gives 420 000 − 330 000 = 90
			// 000 ms left.
			timespanInMillis = acceptionDate.getTime() - System.currentTimeMillis() + (data.getSentMinutes() * 60 * 1000);
		}
		return timespanInMillis;
	}
}
