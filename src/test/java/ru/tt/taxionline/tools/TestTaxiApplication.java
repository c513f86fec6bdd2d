package ru.tt.taxionline.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.app.TaxiApplication;

/**
 * TaxiApplication as runs and tests start it: ACRA's reports go to a loopback address, and the
 * device has a GPS receiver, as a driver's phone does.
 */
@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.TOAST,
		resToastText = R.string.acra_error_message,
		forceCloseDialogAfterToast = true,
		httpMethod = HttpSender.Method.PUT,
		reportType = HttpSender.Type.JSON,
		formUri = "http://127.0.0.1:5984/acra-myapp/_design/acra-storage/_update/report",
		formUriBasicAuthLogin = "ACRA_LOGIN",
		formUriBasicAuthPassword = "ACRA_PASSWORD",
		logcatFilterByPid = true
)
public class TestTaxiApplication extends TaxiApplication {

	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		super.onCreate();
	}
}
