/*
 * Drives the alarm user interface: it confirms, counts down, raises or cancels alarms through the
 * AlarmService and reports outcomes as toasts. The countdown flow starts AlarmCountdownActivity
 * with Request_AlarmConfirm. The alarm is raised only when onActivityResult receives that request
 * code with RESULT_OK. The dialog flows ask yes/no and call raiseAlarm or cancelAlarm directly.
 * Both service calls take a success runnable and a failure runnable that pick the toast text.
 */
package ru.tt.taxionline.ui.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;

public class AlarmUiController extends UiController {

	public static final String Name="ru.tt.taxionline.ui.trip.AlarmUiController";
	/**
	 * Request code that links showNewAlarmCountdown to onActivityResult.
	 */
	private static final int Request_AlarmConfirm=32001;
	
	public AlarmUiController() {
	}

	
	private void askAndCancel(final Activity context) {
		new AlertDialog.Builder(context)
		.setTitle(getString(R.string.alarm))
		.setMessage(getString(R.string.alarm_cancel_confirmation))
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelAlarm(context);
			}
		})
		.setNegativeButton(R.string.no, null)
		.show();
	}

	public void cancelAlarm(final Activity context) {
		getAlarmService().cancelAlarm(new Runnable() {
			
			@Override
			public void run() {
				showToast(R.string.alarm_cancelled);
				
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				showToast(R.string.alarm_cancel_failed);
			}
		});
	}	
	
	public void raiseNewAlarm(final Activity context){		
		// Silently does nothing when services are not attached or the connection is in offline
		// mode.
		if (services==null || services.getConnectionService().isOfflineMode())
			return;
		
		// An alarm already raised only produces a toast; no second raise is sent.
		if (services.getAlarmService().isAlarmed()) {
			this.showToast(R.string.alarm_already_raised);
		} else {
			raiseAlarm(context);
		}			 
	}
	
	private void askAndRaise(final Activity context) {
		new AlertDialog.Builder(context)
		.setTitle(getString(R.string.alarm))
		.setMessage(getString(R.string.alarm_raise_confirmation))
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				raiseAlarm(context);
			}
		})
		.setNegativeButton(R.string.no, null)
		.show();
	}

	protected void raiseAlarm(Activity context) {
		getAlarmService().raiseAlarm(new Runnable() {
			
			@Override
			public void run() {
				showToast(R.string.alarm_raised);					
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				showToast(R.string.alarm_raise_failed);
			}
		});
	}

	protected void showToast(int text) {
		// Uses the services' context rather than an activity, so toasts need services to be
		// attached.
		Navigator.showToast(services.getContext(), text);
	}


	
	@Override
	public String getName() {
		return Name;
	}
	
	private AlarmService getAlarmService(){
		return services.getAlarmService();
	}

	/**
	 * Toggles the alarm: cancel when alarmed, raise otherwise, each after a confirmation dialog.
	 */
	public void changeAlarmState(Activity context) {
		if (getAlarmService().isAlarmed()) {
			askAndCancel(context);
		} else {
			askAndRaise(context);
		}
	}
	
	public void newAlarmOrAlarmsList(final Activity context) {
		// When the service has any alarms, the list screen wins over starting or cancelling one.
		if (getAlarmService().hasAlarms()){
			showAlarms(context, false);			
		}else{
			if (!getAlarmService().isAlarmed()){
				// The countdown is offered only when online and logged in; otherwise the call does
				// nothing.
				if(!(services.getConnectionService().isOfflineMode() || !services.getConnectionService().isLoggedIn())){
					showNewAlarmCountdown(context);
				}
			}else
			{
				askAndCancel(context);
			}
		}
	}

	public void showNewAlarmCountdown(Activity context) {
		Intent intent=new Intent(context, AlarmCountdownActivity.class);
		context.startActivityForResult(intent, Request_AlarmConfirm);
	}
	
	public void showAlarms(Activity context, boolean isFromActionBar) {
		Intent intent=new Intent(context, AlarmsActivity.class);
		intent.putExtra(AlarmsActivity.IS_FROM_ACTION_BAR_PARAM, isFromActionBar);
		context.startActivity(intent);
	}

	
	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// Any other request code or result, e.g. RESULT_CANCELED from the countdown's cancel
		// button, leaves the alarm untouched.
		if (requestCode==Request_AlarmConfirm && resultCode==Activity.RESULT_OK){
			raiseAlarm(context);
		}
	}


}
