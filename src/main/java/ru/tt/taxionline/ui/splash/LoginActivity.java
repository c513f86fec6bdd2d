/*
 * Login screen. On each start it takes the profile from its launching intent and, through
 * scheduleOnBind, asks the connection service to log in with it while showing the logging-in
 * status. A login-complete broadcast finishes with RESULT_OK and the profile. A login-error
 * broadcast shows a dialog whose only way out is OK, which cancels. A long-request broadcast
 * cancels with the continue-waiting flag set. Every cancel also stops the server API.
 */
package ru.tt.taxionline.ui.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.common.DriverSessionAspect;

public class LoginActivity extends BaseConnectionActivity {

	@Override
	protected void onStart() {
		super.onStart();
		profile = (ServiceProfile) getIntent().getSerializableExtra(Param_Profile);
		getServiceProvider().scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				getServices().getConnectionService().loginWithProfile(profile);
				status.setText(R.string.logining);
				spinner.setVisibility(View.VISIBLE);
				status2.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
		return DriverSessionAspect.ClickableAreaMode.None;
	}

	protected void complete(){
		Intent dataIntent = new Intent();
		dataIntent.putExtra(Param_Profile, profile);
		setResult(RESULT_OK, dataIntent);
		finish();
		overridePendingTransition(0, 0);
	}

	protected void showErrorAndCancel(String errorText){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) keeps back or an outside tap from closing the dialog, so the screen
		// always ends through onCancel(false).
		builder.setTitle(R.string.logining)
			.setMessage(errorText)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					onCancel(false);
				}
			})	
			.setCancelable(false)				
			.show();
	}

	@Override
	protected void onCancel(boolean continueWaitingForInternet) {
		super.onCancel(continueWaitingForInternet);
		// The base call finishes the screen first. Then the server API is stopped, which covers
		// the error, long-request and manual cancel paths alike.
		getServices().getServerApi().stop();
	}

	@Override
	protected IntentFilter createIntentFilterForConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_LoginComplete");
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_LoginError");
		filter.addAction("ru.tt.taxionline.services.ConnectionService.Action_LoginLongRequest");
		return filter;
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_LoginComplete"))
			complete();
		else if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_LoginError")){
			String message = intent.getStringExtra("ru.tt.taxionline.services.ConnectionService.Extra_LoginError");
			showErrorAndCancel(message);
		}
		else if (intent.getAction().equals("ru.tt.taxionline.services.ConnectionService.Action_LoginLongRequest")) {
			// Handled like ConnectActivity's no-internet case: cancel, and ask the caller to keep
			// waiting for a connection.
			onCancel(true);
		}
	}
}
