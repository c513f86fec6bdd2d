/*
 * Runs a ten-second countdown before an alarm is raised and reports the outcome to the caller
 * through the activity result. RESULT_OK comes from the timer finishing or the alarm button, and
 * RESULT_CANCELED comes from the cancel button. The start time is saved in the instance state and
 * the timer is rebuilt from the time left. A rotation or stop/start therefore continues the same
 * ten seconds rather than starting over. Every tick updates the text and plays a tick sound.
 */
package ru.tt.taxionline.ui.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.SoundManager;

public class AlarmCountdownActivity extends BaseActivity {

	private TextView text;
	/**
	 * Bundle key for startTime, so a re-created activity keeps counting from the original start.
	 */
	private static final String CountdownStartTime="ru.tt.taxionline.ui.alarm.countdownstarttime";
	private Button raiseButton;
	private Button cancelButton;
	private CountDownTimer timer;
	/**
	 * Wall-clock moment the countdown began; the ten-second window is measured from it.
	 */
	private long startTime=0;
	
	public AlarmCountdownActivity() {
	}
	
	

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.alarm_countdown);
		text=(TextView)this.findViewById(R.id.alarm_countdown_text);
		raiseButton=(Button)this.findViewById(R.id.alarm);
		cancelButton=(Button)this.findViewById(R.id.alarm_cancel);
		raiseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				raiseAlarm();				
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelAlarm();				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start timer is still null, and onPostCreate (which runs after onStart) then
		// sets startTime and starts the timer. On a later restart the timer exists and is rebuilt
		// with only the remaining time.
		if (timer!=null)
			startCountdown();
		else
			startTime=System.currentTimeMillis();
	}



	@Override
	protected void onStop() {
		super.onStop();
		if (timer!=null){
			// Stops ticks and the automatic raise while the activity is not visible; onStart
			// resumes it.
			timer.cancel();
		}
	}



	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The current time is the default if the key is missing, which gives a full ten seconds.
		if (savedInstanceState!=null)
			startTime=savedInstanceState.getLong(CountdownStartTime, System.currentTimeMillis());
		else 
			startTime=System.currentTimeMillis();
				
		startCountdown();
	}



	private void startCountdown() {
		// Remaining milliseconds of the ten-second window, e.g. a restart 7000 ms after startTime
		// gives 10000-7000 = 3000 ms. After more than ten seconds it is zero or negative.
		long diff=10000-(System.currentTimeMillis()-startTime);
		timer=new CountDownTimer(diff, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division rounds down, e.g. 9500 ms left shows 9.
				updateSeconds(millisUntilFinished/1000);				
			}
			
			@Override
			public void onFinish() {
				raiseAlarm();
			}
		};
		timer.start();
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(CountdownStartTime, startTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);		
	}

	protected void updateSeconds(long remain) {
		String fomat=getString(R.string.alarm_countdown_text);
		String message=String.format(fomat, remain);
		text.setText(message);
		SoundManager.getInstance().playSound(this, R.raw.tick);
	}



	@Override
	protected boolean needToAcceptAlarmRaise() {
		return false;
	}



	@Override
	protected boolean needToListenForPackageUpdate() {
		return false;
	}



	/**
	 * RESULT_OK tells the caller (AlarmUiController for Request_AlarmConfirm) to actually raise
	 * the alarm.
	 */
	protected void raiseAlarm() {
	    setResult(Activity.RESULT_OK);
	    finish();
	}
	
	protected void cancelAlarm(){
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

}
