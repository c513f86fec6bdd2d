/*
 * Asks the user to confirm leaving the app and, on yes, hands shutdown to TaxiApplication. The
 * dialog's message depends on whether a trip is running, and the dialog is registered with the
 * dialog service. The yes action posts the shutdown to the handler instead of running it inside
 * the button callback, and the no action does nothing.
 */
package ru.tt.taxionline.ui.app;

import android.content.Context;
import android.os.Handler;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.Action;

public class AppUiController extends UiController {

    public static final String Name = "ru.tt.taxionline.ui.order.AppUiController";
	/**
	 * Created when the controller is constructed, and TaxiApplication.onCreate creates the
	 * controllers, so this handler posts to the main thread's looper.
	 */
	private final Handler handler = new Handler();

	public AppUiController() {
	}

    @Override
    public String getName() {
        return Name;
    }

    public void requestAndCloseApplication(final BaseActivity context) {
		int messageId = services.getTripService().hasRunningTrip() ? R.string.exit_confirmation_with_running_trip
				: R.string.exit_confirmation;
		Dialog dialog = Dialog.createInfinite(Name, getString(R.string.exit), getString(messageId));
		dialog.positiveButtonTitle = getString(R.string.yes);
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context ctx) {
				shutdownApp(context);
			}
		};
		dialog.negativeButtonTitle = getString(R.string.no);
		dialog.negativeButtonAction = new Action<Context>() {
			@Override
			public void action(Context context) {
			}
		};
		services.getDialogService().registerDialog(dialog);
	}

	private void shutdownApp(final BaseActivity context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				getTaxiApplication().shutdown(context);
			}
		});
	}

}
