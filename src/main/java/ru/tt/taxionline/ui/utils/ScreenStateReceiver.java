package ru.tt.taxionline.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the screen goes off and when the user is back: the screen is on and unlocked.
 * These broadcasts reach only receivers registered in code, hence register/unregister.
 */
public abstract class ScreenStateReceiver extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			onActivityPresentToUser();
		}
	}

	protected abstract void onScreenOff();

	protected abstract void onActivityPresentToUser();

	public void register(Context context) {
		mContext = context;
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(this, intentFilter);
	}

	/**
	 * Does nothing if register was never called, or on a second call.
	 */
	public void unregister() {
		if (mContext != null) {
			mContext.unregisterReceiver(this);
			mContext = null;
		}
	}
}
