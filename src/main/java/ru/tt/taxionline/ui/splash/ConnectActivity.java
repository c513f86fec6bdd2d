/*
 * Connection screen. On each start it reads the profile from its launching intent and, through
 * scheduleOnBind, asks the connection service to connect with it, then shows the message of the
 * returned task. Connection-service broadcasts then decide the outcome. Completion finishes with
 * RESULT_OK and the profile. Progress and error broadcasts update the status lines, but only in
 * debug mode. A no-internet broadcast cancels with the continue-waiting flag set. Cancelling also
 * stops the connect task when one exists.
 */
package ru.tt.taxionline.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.model.PackageUpdateInfo;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.utils.PackageUpdateUtil;

public class ConnectActivity extends BaseConnectionActivity {

	/**
	 * Stays null when connectWithProfile returns null. onCancel then has nothing to stop.
	 */
	protected Task connectTask = null;
	protected boolean hasProfileToConnect = true;
	
	@Override
	protected void onStart() {
		super.onStart();
		profile = (ServiceProfile) getIntent().getSerializableExtra(Param_Profile);
		// onStart runs each time the screen becomes visible again, so a new connect request is
		// made after every stop/start pair.
		getServiceProvider().scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				connectTask = getServices().getConnectionService().connectWithProfile(profile);
				if (connectTask != null){
					status.setText(connectTask.getMessage());
					spinner.setVisibility(View.VISIBLE);
					status2.setVisibility(View.GONE);
				}
			}
		});
	}
	
	protected void complete(){
		continueLoad();
	}
	
	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(new PackageUpdateAspect());
	}

	@Override
	protected boolean needToListenServerDisonnects() {
		return false;
	}
	
	protected PackageUpdateUtil.Listener packageUpdateListener = new PackageUpdateUtil.Listener() {
		@Override
		public void onUpdateStarted() {}
		
		@Override
		public void onUpdateCompleted() {
			continueLoad();
		}
		
		@Override
		public void onUpdateCancelled() {
			continueLoad();
		}
		
		@Override
		public void onPackageInfoUpdated(PackageUpdateInfo packageUpdateInfo) {}
	};	
	
	/**
	 * Debug-only detail. A missing URL becomes an empty string and a missing try count becomes 0.
	 * Example: tryCount 1 hides the second line, while tryCount 3 shows the try_ text followed by
	 * "№3".
	 */
	protected void progress(Bundle data){
		if (Environment.isDebugMode()){
	    	String connectUrl = data.getString("ru.tt.taxionline.services.ConnectionService.Param_ConnectUrl");
	    	if (connectUrl == null)
	    		connectUrl = "";
	    	
	    	int tryCount = data.getInt("ru.tt.taxionline.services.ConnectionService.Param_ConnectTryCount", 0);
	    	status.setText(String.format(getString(R.string.connecting), connectUrl));
	    	if (tryCount < 2)
	    		status2.setVisibility(View.GONE);
	    	else{
	    		status2.setVisibility(View.VISIBLE);
	    		status2.setText(String.format("%s №%d", getString(R.string.try_), tryCount));
	    	}
		}
	}
	
	/**
	 * A number below 1 shows the bare error text. Otherwise the attempt number is appended. The
	 * broadcast path passes a default of 1, so an error with no count shows "№1".
	 */
	protected void error(int number){
		if (Environment.isDebugMode()){
			status2.setVisibility(View.VISIBLE);
			if (number < 1)
				status2.setText(getString(R.string.connection_error));
			else
				status2.setText(String.format("%s №%d", getString(R.string.connection_error), number));
		}
	}

	@Override
	protected IntentFilter createIntentFilterForConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_ConnectComplete");
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_ConnectProgress");
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_ConnectError");
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_NoInternetConnection");

		return filter;
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_ConnectComplete"))
			complete();
		else if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_ConnectProgress")) 
			progress(intent.getExtras());
		else if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_ConnectError"))
			error(intent.getIntExtra("ru.tt.taxionline.services.ConnectionService.Param_ConnectTryCount", 1));
		else if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_NoInternetConnection")) {
			// true asks ConnectUiController to keep waiting for a connection while it switches to
			// offline mode.
			onCancel(true);
		}
	}

	/**
	 * Same result shape as the base cancel path, but with RESULT_OK and never the continue-waiting
	 * flag.
	 */
	private void continueLoad() {
		Intent dataIntent = new Intent();
		dataIntent.putExtra(Param_Profile, profile);
		setResult(RESULT_OK, dataIntent);
		finish();
		overridePendingTransition(0, 0);
	}
	@Override
	protected void onCancel(boolean continueWaitingForInternet) {
		// The base call sets the result and finishes first. The connect task is stopped
		// afterwards, if one was started.
		super.onCancel(continueWaitingForInternet);
		if (connectTask != null)
			connectTask.stop();
	}
}
