/*
 * Shows how long the driver has been waiting for the client, recomputed every second from the
 * order's waiting start date. With no start date the label is blank.
 */
package ru.tt.taxionline.ui.order;

import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;
import ru.tt.taxionline.utils.Measures;

public class CurrentOrderWaitClientFragment_Timer extends DataViewFragmentAspect<Order> {
	private TextView text;

	@Override
	protected void initViews() {
		text = (TextView) getViewById(R.id.order_waiting_time);
	}
	
	@Override
	public void update() {
		super.update();
		if (data == null)
			text.setText("");
		else
			text.setText(formatTimeWaitingClient());
		
		// Rescheduled whether or not data is present, so the timer starts once an order arrives.
		scheduleUpdate(1000);
	}

	private CharSequence formatTimeWaitingClient() {
		String result;
		Date dateStartWaiting = data.getWaitingClientStartDate();
		if (dateStartWaiting == null)
			result = "";
		else {
			long timespanInMillis = System.currentTimeMillis() - dateStartWaiting.getTime();
			// A start date in the future gives a negative span; for example, 5 000 ms ahead
			// becomes -5000, and that is shown as a minus before the formatted 5 000 ms.
			String pattern = (timespanInMillis < 0 ? "-%s" : "%s");
			BigDecimal timespan = Measures.fromMillis(Math.abs(timespanInMillis));
			result = String.format(
				pattern,
				Measures.toHoursMinutesAndSeconds(timespan).toString());
		}
		return result;
	}
}
