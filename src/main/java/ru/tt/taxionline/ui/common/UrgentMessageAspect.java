/*
 * Shows an alert dialog with the title and message from urgent-message broadcasts received while
 * the activity is started. The dialog closes by itself after ten seconds, or when the activity
 * stops. Only one dialog is held at a time: a new message cancels the pending auto-hide and
 * dismisses the current dialog before it builds the next.
 */
package ru.tt.taxionline.ui.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class UrgentMessageAspect extends ActivityAspect {

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMessage(intent);
		}
	};

	private Runnable hideMessageRunnable = new Runnable() {
		@Override
		public void run() {
			hideMessage();
		}
	};

	private Handler handler = new Handler();

    /**
     * The dialog now shown, or null. Both hideMessage and the dismiss listener clear it.
     */
    private AlertDialog dialog = null;

	@Override
	protected void init() {
	}

	@Override
	public void onStart() {
		super.onStart();
		getContext().registerReceiver(receiver,
				new IntentFilter("ru.tt.taxionline.ui.UrgentMessage"));
	}

	@Override
	public void onStop() {
		super.onStop();
		hideMessage();
		getContext().unregisterReceiver(receiver);
	}

	protected void showMessage(Intent intent) {
		String title = intent
				.getStringExtra("ru.tt.taxionline.ui.Title");
		String message = intent
				.getStringExtra("ru.tt.taxionline.ui.Message");
		showMessage(title, message);
	}
	
	private void showMessage(String title, String message) {
		// The old timer goes first, so the previous message's pending hide cannot close the new
		// dialog early.
		handler.removeCallbacks(hideMessageRunnable);
		hideMessage();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title).setMessage(message).setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The identity check means a late dismiss callback from an older dialog, such as
				// one replaced by hideMessage, leaves the field holding the newer dialog alone.
				if (UrgentMessageAspect.this.dialog == dialog) {
					dismissDialog();
				}
			}
		});
		dialog.show();
		
		// 10*1000 ms gives 10 seconds before hideMessageRunnable closes the dialog.
		handler.postDelayed(hideMessageRunnable, 10*1000);
	}

	private void hideMessage() {
        if (dialog != null) {
            dialog.dismiss();
            dismissDialog();
        }
	}

    private void dismissDialog() {
        dialog = null;
    }

}
