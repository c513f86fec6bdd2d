/*
 * Countdown aspect for the photo report waiting screen. On each update it writes the time left
 * before the wait times out into the waiting-time view. It then requests another update with a
 * delay of 1000, so the text keeps refreshing while the aspect is active.
 */
package ru.tt.taxionline.ui.photoreport;

import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.Measures;

public class PhotoReportWaitingActivity_Timer extends ActivityAspect {
	
	private TextView text;

	@Override
	protected void init() {
		text = (TextView) getViewById(R.id.photoreport_wait_waiting_time);
	}
	
	@Override
	public void update() {
		super.update();
		if (getServices() == null)
			text.setText("");
		else
			text.setText(getTimeWaiting());
		scheduleUpdate(1000);
	}
	
	private CharSequence getTimeWaiting() {
		Date dateStartWaiting = getServices().getPhotoReportService().getWaitingBeginTime();
		String s;
		// A null begin time means no wait is running, so the text stays empty.
		if (dateStartWaiting == null) {
			s = "";
		}
		else {
			long timespanInMillis = System.currentTimeMillis() - dateStartWaiting.getTime();
			timespanInMillis = getServices().getPhotoReportService().getWaitingTimeout() - timespanInMillis;
			// Once the timeout has passed, the value is held at zero instead of going negative.
			if(timespanInMillis <= 0) {
				timespanInMillis = 0;
			}
			// Example: with a timeout of 600000 ms and 650000 ms elapsed, the result is clamped to
			// 0 and shown as zero hours, minutes and seconds.
			BigDecimal timespan = Measures.fromMillis(timespanInMillis);
			s = Measures.toHoursMinutesAndSeconds(timespan).toString();
		}
		return s;
	}

	
}
