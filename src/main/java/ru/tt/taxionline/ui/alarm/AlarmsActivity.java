/*
 * Lists the current alarms from AlarmService and keeps the list in sync while services are
 * attached. The list is rebuilt from the service on attach and on every raised, updated or
 * cancelled alarm. Each rebuild also sends a zero value for the alarm action-bar notification. An
 * Alarm_Button aspect adds raise/cancel buttons, hidden when the screen was opened from the action
 * bar.
 */
package ru.tt.taxionline.ui.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ActionBarNotificationService.ActionBarNotification;
import ru.tt.taxionline.services.taxi.Alarm;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.ui.lists.StylizedListAspect;

public class AlarmsActivity extends BaseActivity {
    /**
     * Intent extra holding a boolean; a missing extra counts as false.
     */
    public static final String IS_FROM_ACTION_BAR_PARAM = "IS_FROM_ACTION_BAR_PARAM";
	
	private boolean isFromActionBar = false;

	/**
	 * Fills each row with callsign, title, address, car info and start time of one alarm.
	 */
	private final ListAspect<Alarm> list=new StylizedListAspect<Alarm>() {

		@Override
		protected int getListViewId() {
			return R.id.alarm_list;
		}

		@Override
		public int getListItemViewLayout(Alarm item) {
			return R.layout.alarm_item;
		}
		
		@Override
		protected void updateListItemView(Alarm item, View view) {
			TextView callsign=(TextView)view.findViewById(R.id.alarm_callsign);
			TextView fio=(TextView)view.findViewById(R.id.alarm_fio);
			TextView address=(TextView)view.findViewById(R.id.alarm_address);
			TextView carInfo=(TextView)view.findViewById(R.id.alarm_car_info);
			TextView time=(TextView)view.findViewById(R.id.alarm_time);
			
			callsign.setText(item.getCallsign());
			fio.setText(formatAlarmDesc(item));
			String addresText=formatAlarmAddress(item);
			// An empty address hides its row line instead of leaving a blank gap.
			if (addresText.length()>0){
				address.setVisibility(View.VISIBLE);
				address.setText(addresText);
			}else
				address.setVisibility(View.GONE);
			
			carInfo.setText(item.getCarInfo());
			time.setText(Format.formatTime(item.getBeginDate()));
		}

		private String formatAlarmDesc(Alarm item) {
			return item.getTitle();
		}
		private String formatAlarmAddress(Alarm item) {
			return item.getAddress();
		}
	};
	
	private final AlarmService.Listener alarmListener=new AlarmService.Listener() {
		
		// The own-alarm state is handled by Alarm_Button, so the list ignores it.
		@Override
		public void onSelfAlarm(boolean isAlarmed) {}
		
		@Override
		public void onAlarmUpdated(Alarm alarm) {
			updateAlarms();
		}
		
		@Override
		public void onAlarmRaised(Alarm alarm) {
			updateAlarms();
		}
		
		@Override
		public void onAlarmCancelled(Alarm alarm) {
			updateAlarms();
		}
	};


	public AlarmsActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the flag is already in place for anything the base class
		// does during creation; registerAspects passes it to Alarm_Button.
		isFromActionBar=getIntent().getBooleanExtra(IS_FROM_ACTION_BAR_PARAM, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.alarms);
		Button back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(list);
		aspects.register(new Alarm_Button(isFromActionBar));
	}

	@Override
	protected void onAttachServices() {
		super.onAttachServices();
		getServices().getAlarmService().addListener(alarmListener);
		// Fills the list right away, since the listener reports only later changes.
		updateAlarms();
	}

	private void updateAlarms() {
		if (list!=null) {
			// Clears first so each refresh replaces the list with the service's current alarms
			// rather than appending duplicates.
			list.clearItems();
			list.addItems(getServices().getAlarmService().getAlarms());	
		}		
		// Sends 0 for the alarm notification each time the list is refreshed while this screen is
		// attached.
		getServices().getActionBarNotificationService().notify(ActionBarNotification.NOTIFICATION_ALARM, 0);
	}

	@Override
	protected void onDetachServices() {
		super.onDetachServices();
		// Unregisters on detach, the counterpart of the registration in onAttachServices.
		getServices().getAlarmService().removeListener(alarmListener);
	}

}
