/*
 * Shows a long toast for each toast-action broadcast received while the activity is started, using
 * the Message extra as text. The receiver is registered in onStart and unregistered in onStop, so
 * broadcasts sent while stopped are never shown.
 */
package ru.tt.taxionline.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class ToastAspect extends ActivityAspect {

	@Override
	protected void init() {
	}

	protected void showToast(Intent intent) {
		String message = intent
				.getStringExtra("ru.tt.taxionline.ui.Message");
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		getContext().registerReceiver(receiver,
				new IntentFilter("ru.tt.taxionline.ui.Toast"));
	}

	@Override
	public void onStop() {
		super.onStop();
		getContext().unregisterReceiver(receiver);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getContext() != null)
				showToast(intent);
		}
	};
}
