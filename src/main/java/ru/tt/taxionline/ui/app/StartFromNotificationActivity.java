/*
 * Opened from a notification, this activity waits for services to be bound and then closes. If
 * other activities already sit below it in the task, it only closes. If it is the task root, it
 * first opens the current trip or the main menu.
 */
package ru.tt.taxionline.ui.app;

import android.os.Bundle;

import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.Logger;

public class StartFromNotificationActivity extends BaseActivity {

	private static final Logger logger = Logger.getLogger(StartFromNotificationActivity.class);

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		logger.log("init");
	}

    @Override
    protected void onServicesBound() {
        super.onServicesBound();
        finishIfNotRoot();
    }

	private void finishIfNotRoot() {
		if (!isTaskRoot()) {
			finish();
		} else {
			showNextActivity();
			finish();
		}
	}

	/**
	 * Reads the trip service, so it must run only after services are bound, which is why it is
	 * reached from onServicesBound.
	 */
	protected void showNextActivity() {
		if (getServices().getTripService().getCurrentTrip() != null) {
			logger.log("show trip");
			getTaxiApplication().getTripUiController().showCurrentTrip(this, false);
		} else {
			logger.log("show mainmenu");
			Navigator.showMainMenuWithStackClearing(this);
		}
	}
}
