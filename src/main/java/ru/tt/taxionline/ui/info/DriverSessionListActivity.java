/*
 * Lists the driver's work sessions grouped by calendar day. Each row is a horizontal bar in which
 * session and rest pieces get widths in proportion to their minutes. When services attach, the
 * activity requests the sessions and groups them by day key; a session crossing midnight appears
 * under both days. It then sorts the groups and hands them to the list aspect. Start and finish
 * buttons call the taxi service, and a listener registered in onAttachServices and removed in
 * onStop refreshes the buttons when driver state changes.
 */
package ru.tt.taxionline.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverSession;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.utils.Action;

public class DriverSessionListActivity extends BaseActivity
{
	/**
	 * Fixed-width year-month-day digits, so comparing keys as strings gives chronological order;
	 * the sort in prepareList relies on this.
	 */
	private static final DateFormat keyFormat = new SimpleDateFormat("yyyyMMdd");

	private final ListAspect<DriverSessionListItem> list = new ListAspect<DriverSessionListItem>()
	{
		@Override
		protected int getListViewId()
		{
			return R.id.driver_session_list;
		}

		@Override
		public int getListItemViewLayout(DriverSessionListItem data)
		{
			return R.layout.driver_session_list_item;
		}

		@Override
		protected void updateListItemView(DriverSessionListItem item, View view)
		{
			TextView sessionsDateView = (TextView) view.findViewById(R.id.driver_session_date);
			TextView sessionsDayOfWeekView = (TextView) view.findViewById(R.id.driver_session_day_of_week);

			LinearLayout sessionsPlace = (LinearLayout) view
					.findViewById(R.id.driver_session_sessions_placeholder);
			// Clears indicators added by any earlier update of this view, so repeated updates
			// don't stack pieces.
			sessionsPlace.removeAllViews();

			sessionsDateView.setText(Format.formatDate(item.date));
			sessionsDayOfWeekView.setText(Format.formatShortDayOfWeek(item.date));

			// A leading rest piece spans from midnight to the first session's start when that
			// session opened on this day; for example, opening at 08:30 gives weight 510.
			if (item.sessions.size() > 0)
			{
				int firstSessionMinutes = getFirstRestSessionLengthInMinutes(item.sessions.get(0), item.sortKey);
				if (firstSessionMinutes > 0)
				{
					addRestIndicator(sessionsPlace, firstSessionMinutes);
				}
			}

			DriverSession previuosSession = null;
			for (DriverSession session : item.sessions)
			{
				if (previuosSession != null)
				{
					// The gap runs from the previous close to this open, in minutes; zero or
					// negative gaps add no rest piece. Pieces follow the order sessions were added
					// to the group.
					int restMinutesSpan = (int) ((session.getSessionOpened().getTime() - previuosSession
							.getSessionClosed().getTime()) / 1000 / 60);
					if (restMinutesSpan > 0)
					{
						addRestIndicator(sessionsPlace, restMinutesSpan);
					}
				}

				int minutesSpane = getSessionLengthInMinutes(session, item.sortKey);
				addOnSessionIndicator(sessionsPlace, minutesSpane, session, item.sortKey);

				previuosSession = session;
			}

		}

		// Open and close sharing a day-of-month counts as a same-day session. A session carried
		// over from the previous day has no leading rest, so it returns 0.
		private int getFirstRestSessionLengthInMinutes(DriverSession session, String itemDate)
		{
			long spanInMinutes = 0;

			if (session.getSessionClosed().getDate() == session.getSessionOpened().getDate())
				spanInMinutes = session.getSessionOpened().getHours() * 60 + session.getSessionOpened().getMinutes();
			else if (itemDate.equals(getGroupKey(session.getSessionOpened())))
				spanInMinutes = session.getSessionOpened().getHours() * 60 + session.getSessionOpened().getMinutes();
			else
				spanInMinutes = 0;
			return (int) spanInMinutes;
		}

		// There are three cases. A same-day session gives its full duration. A session that opened
		// on this day and ran past midnight gives the time left to midnight, so opening at 22:15
		// gives 1440-1335=105. A carried-over session gives minutes from midnight to close, so
		// closing at 03:40 gives 220.
		private int getSessionLengthInMinutes(DriverSession session, String itemDate)
		{
			long spanInMinutes = 0;

			if (session.getSessionClosed().getDate() == session.getSessionOpened().getDate())
				spanInMinutes = (session.getSessionClosed().getTime() - session.getSessionOpened().getTime()) / 1000 / 60;
			else if (itemDate.equals(getGroupKey(session.getSessionOpened())))
				spanInMinutes = 24 * 60 - (session.getSessionOpened().getHours() * 60 + session.getSessionOpened()
						.getMinutes());
			else
				spanInMinutes = session.getSessionClosed().getHours() * 60 + session.getSessionClosed().getMinutes();
			return (int) spanInMinutes;
		}

		private void addOnSessionIndicator(LinearLayout placeholder, int minutes, DriverSession session,
				String itemDate)
		{
			RelativeLayout sessionIndicator = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.driver_session_indicator, null);

			// Width 0 with weight equal to the minutes makes the LinearLayout share its width
			// among all pieces in proportion to their durations.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, minutes);
			sessionIndicator.setGravity(Gravity.CENTER_VERTICAL);

			String[] times = formatTimesForSession(session, itemDate);

			TextView startSessionTime = (TextView) sessionIndicator.findViewById(R.id.drvier_session_start_time);
			startSessionTime.setText(times[0]);

			TextView endSessionTime = (TextView) sessionIndicator.findViewById(R.id.drvier_session_end_time);
			endSessionTime.setText(times[1]);

			placeholder.addView(sessionIndicator, params);
		}

		private void addRestIndicator(LinearLayout placeholder, int minutes)
		{
			// An empty FrameLayout acts as a spacer, weighted by its minutes like the session
			// pieces.
			FrameLayout sessionIndicator = new FrameLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, minutes);
			placeholder.addView(sessionIndicator, params);
		}

		private String[] formatTimesForSession(DriverSession session, String itemDate)
		{
			String[] res = new String[2];

			// "..." marks whichever end of the session lies on another day.
			if (session.getSessionClosed().getDate() == session.getSessionOpened().getDate())
			{
				res[0] = Format.formatTime(session.getSessionOpened());
				res[1] = Format.formatTime(session.getSessionClosed());
			}
			else if (itemDate.equals(getGroupKey(session.getSessionOpened())))
			{
				res[0] = Format.formatTime(session.getSessionOpened());
				res[1] = "...";
			}
			else
			{
				res[0] = "...";
				res[1] = Format.formatTime(session.getSessionClosed());
			}
			return res;
		}
	};

	private Button startSession = null;
	private Button stopSession = null;

	@Override
	protected void initContentView(Bundle saveInstanceState)
	{
		setContentView(R.layout.driver_sessions);
		setTitle(R.string.driver_sessions);
		startSession = (Button) findViewById(R.id.start_session);
		startSession.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The button stays disabled until update(), triggered by a driver-state change,
				// shows the buttons again, which blocks repeated taps.
				getServices().getTaxiService().openNewSession(true);
				startSession.setEnabled(false);
			}
		});
		stopSession = (Button) findViewById(R.id.finish_session);
		stopSession.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getServices().getTaxiService().closeSession();
				stopSession.setEnabled(false);
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers()
	{
		return true;
	}

	@Override
	protected void registerAspects(ActivityAspects aspects)
	{
		super.registerAspects(aspects);

		aspects.register(list);
	}

	@Override
	protected void onAttachServices()
	{
		super.onAttachServices();
		// The list is requested again each time services attach, and the listener added here is
		// removed in onStop.
		requestList();
		getServices().getTaxiService().addListener(taxiServiceListener);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		getServices().getTaxiService().removeListener(taxiServiceListener);
	}

	@Override
	public void update()
	{
		super.update();
		// Exactly one of the two buttons is visible, chosen by whether a session is open.
		if (getServices().getTaxiService().isOnSession())
		{
			startSession.setVisibility(View.GONE);
			stopSession.setVisibility(View.VISIBLE);
			stopSession.setEnabled(true);
		}
		else
		{
			startSession.setVisibility(View.VISIBLE);
			startSession.setEnabled(true);
			stopSession.setVisibility(View.GONE);
		}
	}

	private void requestList()
	{
		// The first callback fills the list with the returned sessions; the second shows an error
		// dialog if the request fails.
		runRequest(getServices().getTaxiService().requestDriverSessions(new Action<DriverSession[]>()
		{
			@Override
			public void action(DriverSession[] data)
			{
				updateList(data);
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				showDialogForExternalClosing(R.string.driver_sessions, R.string.driver_sessions_getting_error);
			}
		}));
	}

	private void updateList(DriverSession[] data)
	{
		list.clearItems();

		Collection<DriverSessionListItem> sessionsGroupedByDate = prepareList(data);
		if (sessionsGroupedByDate != null)
		{
			list.addItems(sessionsGroupedByDate);
		}
	}

	private List<DriverSessionListItem> prepareList(DriverSession[] data)
	{
		Map<String, DriverSessionListItem> groupedSessions = new HashMap<String, DriverSessionListItem>();
		for (DriverSession session : data)
		{
			String keyDateOpen = getGroupKey(session.getSessionOpened());
			String keyDateClose = getGroupKey(session.getSessionClosed());

			addToGroup(groupedSessions, keyDateOpen, session.getSessionOpened(), session);
			// A session whose open and close fall on different day keys is added to both groups.
			// Each group's date is the Date that produced its key.
			if (!keyDateOpen.equals(keyDateClose))
			{
				addToGroup(groupedSessions, keyDateClose, session.getSessionClosed(), session);
			}
		}

		List<DriverSessionListItem> listItems = new ArrayList<DriverSessionListItem>(groupedSessions.values());
		// HashMap values come out in no set order, so they are sorted by day key ascending.
		Collections.sort(listItems, new Comparator<DriverSessionListItem>()
		{
			@Override
			public int compare(DriverSessionListItem lhs, DriverSessionListItem rhs)
			{
				return lhs.sortKey.compareTo(rhs.sortKey);
			}
		});

		return listItems;
	}

	private String getGroupKey(Date date)
	{
		return keyFormat.format(date);
	}

	private void addToGroup(Map<String, DriverSessionListItem> groups, String groupKey, Date date,
			DriverSession session)
	{
		assert groups != null;
		// The first session seen for a key creates its item and fixes that item's date and sort
		// key.
		if (!groups.containsKey(groupKey))
		{
			DriverSessionListItem listItem = new DriverSessionListItem();
			listItem.sortKey = groupKey;
			listItem.date = date;
			groups.put(groupKey, listItem);
		}

		groups.get(groupKey).sessions.add(session);
	}

	private static class DriverSessionListItem
	{
		public Date date;
		public String sortKey;
		public final List<DriverSession> sessions = new ArrayList<DriverSession>();
	}

	private TaxiService.TaxiServiceListener taxiServiceListener = new TaxiService.TaxiServiceListener()
	{
		@Override
		public void onNeedPhotoReport()
		{
		}

		@Override
		public void onDriverStateChanged()
		{
			// Refreshes the buttons first, then confirms with a toast when a session is now open.
			update();

			if (getServices().getTaxiService().isOnSession())
			{
				Toast.makeText(DriverSessionListActivity.this,
						getString(R.string.start_session_successfull), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onDriverInfoUpdated()
		{
		}
	};
}
