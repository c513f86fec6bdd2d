package ru.tt.taxionline.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.osmdroid.http.HttpClientFactory;
import org.osmdroid.http.IHttpClientFactory;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.app.TaxiApplication;

/**
 * TaxiApplication as runs and tests start it: ACRA's reports go to a loopback address, and so do
 * osmdroid's map tile downloads (through a loopback proxy, so no tile server is looked up); the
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
		HttpClientFactory.setFactoryInstance(new IHttpClientFactory() {
			@Override
			public HttpClient createHttpClient() {
				DefaultHttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 5984));
				return client;
			}
		});
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		super.onCreate();
	}
}
