/*
 * Shows the time left until the photo report wait times out, in the waiting-time text view. The
 * value is refreshed on each update, and every update asks for the next one. Remaining time is the
 * service timeout minus the time elapsed since waiting began, clamped at zero.
 */
package ru.tt.taxionline.ui.photoreport;

import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.Measures;

public class PhotoReportWaitingActivity_StateChanged extends ActivityAspect {
	
	private TextView text;

	@Override
	protected void init() {
		text = (TextView) getViewById(R.id.photoreport_wait_waiting_time);
	}
	
	@Override
	public void update() {
		super.update();
		// Without services the text is blanked, but the refresh is still re-armed below.
		if (getServices() == null)
			text.setText("");
		else
			text.setText(getTimeWaiting());
		scheduleUpdate(1000);
	}
	
	private CharSequence getTimeWaiting() {
		Date dateStartWaiting = getServices().getPhotoReportService().getWaitingBeginTime();
		String s;
		if (dateStartWaiting == null) {
			s = "";
		}
		else {
			long timespanInMillis = System.currentTimeMillis() - dateStartWaiting.getTime();
			// Example: with a timeout of 300000 ms and waiting begun 90000 ms ago, 210000 ms
			// remain and are shown as 3 minutes 30 seconds.
			timespanInMillis = getServices().getPhotoReportService().getWaitingTimeout() - timespanInMillis;
			if(timespanInMillis <= 0) {
				timespanInMillis = 0;
			}
			BigDecimal timespan = Measures.fromMillis(timespanInMillis);
			s = Measures.toHoursMinutesAndSeconds(timespan).toString();
		}
		return s;
	}

	
}
