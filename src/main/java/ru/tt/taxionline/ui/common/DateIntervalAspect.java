/*
 * Fragment aspect that keeps a date interval and shows it as the text of a button: either a preset
 * (today, current week, current month) computed from the current date, or a custom pair of dates.
 * Tapping the button opens a single-choice dialog; a preset is applied directly, while Custom
 * chains two date pickers, start then end, before calling setCustomInterval. Every change goes
 * through setInterval or setCustomInterval, which refresh the button and notify registered
 * listeners with the type and both dates. The type is saved to and restored from the
 * instance-state bundle, together with the two timestamps when the type is Custom.
 */
package ru.tt.taxionline.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.utils.Listeners;

public class DateIntervalAspect extends FragmentAspect {
	
	/**
	 * Serializable holder of an interval type and its bounds, accepted by
	 * setInterval(DateInterval).
	 */
	public static class DateInterval implements Serializable {
		private static final long serialVersionUID = -3302387715986513241L;
		public IntervalType type;
		public Date intervalFrom, intervalTo;
		public DateInterval(IntervalType pType, Date pFrom, Date pTo) {
			type = pType; intervalFrom = pFrom; intervalTo = pTo;
		}
	}
	
	public static interface Listener {
		public void onIntervalChanged(IntervalType intervalType, Date intervalFrom, Date intervalTo);
	}
	
	/**
	 * Interval kinds, each with the string resource used as its title on the button and in the
	 * dialog; None is not offered in the dialog.
	 */
	public static enum IntervalType {
		None(R.string.date_interval_not_selected),
		Today(R.string.date_interval_today),
		CurrentWeek(R.string.date_interval_current_week),
		CurrentMonth(R.string.date_interval_current_month),
		Custom(R.string.date_interval_custom);
		public final int titleResourceId;
		private IntervalType(int pTitleResourceId) {
			titleResourceId = pTitleResourceId;
		}
	}
	
	/**
	 * Bounds start at today's midnight, and the end is the start of the following period: for
	 * example, on 15 March CurrentMonth gives 1 March 00:00 to 1 April 00:00, and None gives two
	 * nulls.
	 */
	protected Pair<Date, Date> calculateIntervalDates(IntervalType intervalType) {
		Date intervalFrom, intervalTo;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.MINUTE); 
		cal.clear(Calendar.SECOND); 
		cal.clear(Calendar.MILLISECOND);
		switch (intervalType) {
		case None:
			intervalFrom = null;
			intervalTo = null;
			break;
		case Today:
			intervalFrom = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			intervalTo = cal.getTime();
			break;
		case CurrentWeek:
			// The week start follows the calendar's locale-dependent first day of the week.
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			intervalFrom = cal.getTime();
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			intervalTo = cal.getTime();
			break;
		case CurrentMonth:
			cal.set(Calendar.DAY_OF_MONTH, 1);
			intervalFrom = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			intervalTo = cal.getTime();
			break;
		default:
			// Custom has no computed bounds and ends here, so callers must not pass it.
			assert false; return null;
		}
		return new Pair<Date, Date>(intervalFrom, intervalTo);
	}
	
	private static final String StateKeyFrom = "ru.tt.taxionline.ui.common.DateIntervalAspect.date_to";
	private static final String StateKeyTo = "ru.tt.taxionline.ui.common.DateIntervalAspect.date_from";
	private static final String StateKeyType = "ru.tt.taxionline.ui.common.DateIntervalAspect.date_type";
	
	/**
	 * Defaults are button id R.id.date_interval and type None; the constructors can override
	 * either or both.
	 */
	private int buttonViewId = R.id.date_interval;
	private Button button = null;
	private IntervalType intervalType = IntervalType.None;
	private Date intervalFrom = null;
	private Date intervalTo = null;
	private final Listeners<Listener> listeners = new Listeners<Listener>();
	/**
	 * Bound to the looper of the thread that constructs the aspect; it is used to open the next
	 * picker after the current picker's callback returns.
	 */
	private final Handler handler = new Handler();
	
	public DateIntervalAspect() {}
	public DateIntervalAspect(int buttonViewId) {
		this();
		this.buttonViewId = buttonViewId;
	}
	public DateIntervalAspect(IntervalType intervalType) {
		this();
		this.intervalType = intervalType;
	}
	public DateIntervalAspect(int buttonViewId, IntervalType intervalType) {
		this();
		this.intervalType = intervalType;
		this.buttonViewId = buttonViewId;
	}
	
	public IntervalType getIntervalType() {
		return intervalType;
	}
	
	/**
	 * Returns a new pair on each call; both elements are null for None.
	 */
	public Pair<Date, Date> getIntervalDates() {
		return new Pair<Date, Date>(intervalFrom, intervalTo);
	}
	
	public Date getFrom() {
		return intervalFrom;
	}
	
	public Date getTo() {
		return intervalTo;
	}
	
	public void setInterval(DateInterval interval) {
		// A custom interval is applied only if either date differs, and a preset only if the type
		// changes; repeating the current preset neither recomputes the dates nor notifies
		// listeners.
		if (interval.type == IntervalType.Custom) {
			if (needUpdateCustomInterval(interval))
				setCustomInterval(interval.intervalFrom, interval.intervalTo);
		} else if (interval.type != intervalType) {
			setInterval(interval.type);
		}
	}
	
	private boolean needUpdateCustomInterval(DateInterval interval) {
		// Both dates of the incoming interval must be non-null.
		return !interval.intervalFrom.equals(intervalFrom) ||
				!interval.intervalTo.equals(intervalTo);
	}
	
	public void setInterval(IntervalType intervalType) {
		// Custom is excluded because calculateIntervalDates returns null for it, and reading
		// interval.first would then throw.
		assert intervalType != IntervalType.Custom;
		this.intervalType = intervalType;
		Pair<Date, Date> interval = calculateIntervalDates(intervalType);
		intervalFrom = interval.first;
		intervalTo = interval.second;
		update();
		fireOnChanged();
	}
	
	public void setCustomInterval(Date from, Date to) {
		intervalType = IntervalType.Custom;
		this.intervalFrom = from;
		this.intervalTo = to;
		update();
		fireOnChanged();
	}
	
	@Override
	public void update() {
		super.update();
		updateButton();
	}
	
	private static final DateFormat dateFormatShort = new SimpleDateFormat("dd.MM");
	private static final DateFormat dateFormatFull = new SimpleDateFormat("dd.MM.yyyy");
	
	private void updateButton() {
		if (button != null) {
			String title;
			// For Custom, the title depends on the whole days between the bounds: 1 January to 15
			// March is 73 days, below 365, so the title reads 01.01 - 15.03.
			if (intervalType == IntervalType.Custom)  {
				// интервал короче года показывается без года
				boolean shortFormat = Math.abs(intervalFrom.getTime() - intervalTo.getTime())
						/ (24 * 3600 * 1000) < 365;
				DateFormat format = shortFormat ? dateFormatShort : dateFormatFull;
				title = String.format("%s - %s", format.format(intervalFrom), format.format(intervalTo));
			} else {
				title = getString(intervalType.titleResourceId);
			}
			button.setText(title);
		}
	}
	
	public void showEditor() {
		{
			AlertDialog.Builder b = new AlertDialog.Builder(getContext().getActivity());
			final IntervalType[] intervals = new IntervalType[] {
					IntervalType.Today, IntervalType.CurrentWeek,
					IntervalType.CurrentMonth, IntervalType.Custom
			};
			// Stays -1 when the current type is None, so no item is pre-checked.
			int checkedItem = -1;
			String[] names = new String[intervals.length];
			for (int i=0; i<intervals.length; ++i) {
				final IntervalType type = intervals[i];
				if (type == intervalType)
					checkedItem = i;
				names[i] = getString(type.titleResourceId);
			}
			b.setSingleChoiceItems(names, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					final IntervalType type = intervals[which];
					// A preset is applied at once, while Custom starts the two-step picker flow;
					// the list dialog is dismissed either way.
					if (type != IntervalType.Custom)
						setInterval(type);
					else
						showCustomIntervalFromEditor();
					dialog.dismiss();
				}
			});
			b.setNegativeButton(android.R.string.cancel, null);
			b.setCancelable(true);
			b.show();
		}
	}
	
	private void showCustomIntervalFromEditor() {
		final Calendar cal;
		cal = Calendar.getInstance();
		// The start picker opens on the current start date, or on one month before today when no
		// start is set.
		if (intervalFrom != null) {
			cal.setTime(intervalFrom);
		} else {
			cal.add(Calendar.MONTH, -1);
		}
		DatePickerDialog d = new DatePickerDialog(
				getContext().getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				final Calendar cal = Calendar.getInstance();
				// Clearing first makes the chosen date start at midnight instead of carrying the
				// current time of day.
				cal.clear();
				cal.set(year, monthOfYear, dayOfMonth);
				final Date from = cal.getTime();
				// Pending posts are dropped so that only the latest selection opens the end
				// picker.
				handler.removeCallbacksAndMessages(null);
				handler.post(new Runnable() {
					@Override
					public void run() { showCustomIntervalToEditor(from); }
				});
			};
		},
		cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		cal.get(Calendar.DAY_OF_MONTH));
		d.setTitle(R.string.date_interval_custom_from);
		d.setCancelable(true);
		d.show();
	}
	
	@SuppressLint("NewApi")
	private void showCustomIntervalToEditor(final Date from) {
		final Calendar cal = Calendar.getInstance();
		// The end picker opens on the current end if it is not before the new start; otherwise it
		// opens one month after the start, so a start of 10 February gives 10 March.
		if (intervalTo != null && !intervalTo.before(from)) {
			cal.setTime(intervalTo);
		} else {
			cal.setTime(from);
			cal.add(Calendar.MONTH, 1);
		}
		DatePickerDialog d = new DatePickerDialog(
				getContext().getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(year, monthOfYear, dayOfMonth);
				final Date to = cal.getTime();
				handler.removeCallbacksAndMessages(null);
				handler.post(new Runnable() {
					@Override
					public void run() { setCustomInterval(from, to); }
				});
			};
		},
		cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		cal.get(Calendar.DAY_OF_MONTH));
		d.setTitle(R.string.date_interval_custom_to);
		d.setCancelable(true);
		// setMinDate exists from API level 11; on older devices the end date is not limited by the
		// start.
		if (Build.VERSION.SDK_INT >= 11) {
			d.getDatePicker().setMinDate(from.getTime());
		};
		d.show();
	};
	
	@Override
	protected void init() {
		// Recomputes the preset dates for the current day and notifies listeners; the button is
		// not assigned yet, so its text is not set here.
		setInterval(intervalType);
		button = (Button) getViewById(buttonViewId);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEditor();
			}
		});
	}
	
	private void fireOnChanged() {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			public void fireListener(Listener listener) {
				listener.onIntervalChanged(intervalType, intervalFrom, intervalTo);
			}
		});
	}
	
	public void addListener(Listener listener) { listeners.addListener(listener); }
	
	public void removeListener(Listener listener) { 
		listeners.removeListener(listener);
	}
	
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Dates are stored only for Custom, because preset bounds are recomputed from the current
		// date on restore.
		outState.putString(StateKeyType, intervalType.name());
		if (intervalType == IntervalType.Custom) {
			outState.putLong(StateKeyFrom, intervalFrom.getTime());
			outState.putLong(StateKeyTo, intervalTo.getTime());
		}
	}
	
	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String intervalTypeName = savedInstanceState.getString(StateKeyType);
			if (!TextUtils.isEmpty(intervalTypeName)) {
				// Restoring goes through the setters, so listeners are notified and a preset is
				// recalculated for the current date.
				IntervalType type = IntervalType.valueOf(intervalTypeName);
				if (type == IntervalType.Custom) {
					Date from = new Date(savedInstanceState.getLong(StateKeyFrom));
					Date to = new Date(savedInstanceState.getLong(StateKeyTo));
					setCustomInterval(from, to);
				} else {
					setInterval(type);
				}
			}
		}
	}

}
