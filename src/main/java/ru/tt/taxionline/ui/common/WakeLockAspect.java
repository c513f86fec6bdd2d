/*
 * Keeps the screen on while the activity is in front of the user. The keep-screen-on window flag
 * is set at init and whenever the screen receiver reports the activity present to the user, and it
 * is cleared when the screen turns off. The receiver is unregistered once, in onDestroy.
 */
package ru.tt.taxionline.ui.common;

import android.view.WindowManager;

import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.utils.ScreenStateReceiver;

public class WakeLockAspect extends ActivityAspect {

	private ScreenStateReceiver screenReceiver = new ScreenStateReceiver() {
		@Override
		protected void onScreenOff() {
			cancelLock();
		}

		@Override
		protected void onActivityPresentToUser() {
			setLock();
		}
	};

	@Override
	protected void init() {
		screenReceiver.register(getContext());
		setLock();
	}

	@Override
	public void onDestroy() {
		if (screenReceiver != null) {
			screenReceiver.unregister();
			screenReceiver = null;
		}
		super.onDestroy();
	}

	private void setLock() {
		getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void cancelLock() {
		getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
