/*
 * Manages the screen's raise-alarm and cancel-alarm buttons, showing at most one of them depending
 * on whether this driver's own alarm is active. Raise goes through the countdown screen of
 * AlarmUiController. Cancel calls the controller's cancelAlarm directly with no confirmation. The
 * aspect listens to AlarmService from start/attach until detach, and only the own-alarm callback
 * triggers a refresh.
 */
package ru.tt.taxionline.ui.alarm;

import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.taxi.Alarm;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class Alarm_Button extends ActivityAspect implements AlarmService.Listener {
	
	private Button button;
	private Button buttonCancel;
	/**
	 * When true, both buttons stay hidden whatever the alarm state.
	 */
	private boolean isFromActionBar;

	public Alarm_Button(boolean isFromActionBar){
		this.isFromActionBar = isFromActionBar;
	}
	
	@Override
	protected void init() {
		button = (Button) getViewById(R.id.alarm);
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getContext().getTaxiApplication().getAlarmUiController().showNewAlarmCountdown(getContext());
			}
		});		
		
		buttonCancel = (Button)getViewById(R.id.alarm_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().getTaxiApplication().getAlarmUiController().cancelAlarm(getContext());
			}
		});
	}
	
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();		
		// Registers only once services are attached, since getServices() is needed to reach the
		// AlarmService.
		getServices().getAlarmService().addListener(this);
	}
	
	@Override
	public void detachServices() {
		super.detachServices();
		// Pairs with the registration in onStartAndAttachedToServices so the service does not keep
		// calling a detached aspect.
		getServices().getAlarmService().removeListener(this);
	}
	
	@Override
	public void update() {
		super.update();
		if(isFromActionBar){
			button.setVisibility(View.GONE);	
			buttonCancel.setVisibility(View.GONE);
		}else{
			boolean isAlarmed = getServices().getAlarmService().isAlarmed();
			// Exactly one button is visible: cancel while alarmed, raise otherwise.
			button.setVisibility(isAlarmed ? View.GONE : View.VISIBLE);		
			buttonCancel.setVisibility(isAlarmed ? View.VISIBLE : View.GONE);
		}			
	}
	
	/**
	 * Changes to other alarms do not affect these buttons, so these callbacks do nothing.
	 */
	@Override
	public void onAlarmUpdated(Alarm alarm) {	}

	@Override
	public void onAlarmRaised(Alarm alarm) { }

	@Override
	public void onAlarmCancelled(Alarm alarm) { }

	@Override
	public void onSelfAlarm(boolean isAlarmed){
		update();
	}
	
}
