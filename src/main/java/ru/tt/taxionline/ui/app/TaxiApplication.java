/*
 * Application object that owns the UI controllers and the service connection and ties both to the
 * process lifecycle. onCreate registers the controllers, gives them the application and calls
 * their onCreate. ensureServicesCreated creates the service connection on first use, and once it
 * is bound every controller receives the services. Activities report start and stop so running
 * activities can be counted, and a shutdown request completes on the next activity stop by
 * terminating the controllers and unbinding services. Uncaught exceptions restart the app through
 * the splash screen when services exist.
 */
package ru.tt.taxionline.ui.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.alarm.AlarmUiController;
import ru.tt.taxionline.ui.chat.ChatUiController;
import ru.tt.taxionline.ui.common.ServiceProvider;
import ru.tt.taxionline.ui.order.OfferUiController;
import ru.tt.taxionline.ui.order.OrderUiController;
import ru.tt.taxionline.ui.parkings.ParkingsUiController;
import ru.tt.taxionline.ui.photoreport.PhotoReportUiController;
import ru.tt.taxionline.ui.splash.ConnectUiController;
import ru.tt.taxionline.ui.splash.SplashActivity;
import ru.tt.taxionline.ui.trip.TripUiController;
import ru.tt.taxionline.ui.utils.ViewChangeBackgroundHelper;
import ru.tt.taxionline.utils.ResourceHelper;
import ru.tt.taxionline.utils.ThreadExceptionHandler;

@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.TOAST,
		resToastText = R.string.acra_error_message,
		forceCloseDialogAfterToast = true,
		httpMethod = HttpSender.Method.PUT,
		reportType = HttpSender.Type.JSON,
		formUri = "http://203.0.113.10:5984/acra-myapp/_design/acra-storage/_update/report",
		formUriBasicAuthLogin = "ACRA_LOGIN",
		formUriBasicAuthPassword = "ACRA_PASSWORD",
		logcatFilterByPid = true
)
public class TaxiApplication extends Application {

	public static TaxiApplication INSTANCE = null;

	private static final String TAG = "App";

	public ServiceProvider services;

	/**
	 * Holds the controllers in registration order; every lifecycle broadcast follows that order.
	 */
	protected final UiControllers controllers = new UiControllers();

	/**
	 * Incremented in onActivityStart and decremented in onActivityStop; a value above zero means
	 * at least one activity is started.
	 */
	protected int activityCounter = 0;

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		controllers.onActivityResult(context, requestCode, resultCode, data);
	}

	/**
	 * Returning true marks the exception handled; false lets the default handler take over. A
	 * restart is attempted only when the service container exists, because restartApplication
	 * shuts those services down first. The process is then killed right after the splash activity
	 * is requested.
	 */
	private ThreadExceptionHandler exceptionHandler = new ThreadExceptionHandler() {
		@Override
		protected boolean handleException(Thread thread,Throwable ex) {
			boolean handled = false;
			Log.d(TAG, "exception handled");
			ex.printStackTrace();
			if (TaxiApplication.this.services != null && TaxiApplication.this.services.getServices() != null) {
				try {
					restartApplication(TaxiApplication.this);
					android.os.Process.killProcess(android.os.Process.myPid());
					handled = true;
				} catch (Exception e) {
					Log.e(TAG, "exception during another expection handling", e);
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "using default exception handler");
			}
			return handled;

		}
	};


	@Override
	public void onCreate() {
		INSTANCE = this;
		// Installed first, so failures in the rest of onCreate reach it.
		exceptionHandler.assign();
		ACRA.init(this);
		Log.d(TAG, "onCreate");
		super.onCreate();
		// Controllers must be registered before init and onCreate, which only walk the registered
		// list.
		registerUiControllers(controllers);
		controllers.init(this);
		controllers.onCreate();
		ResourceHelper.init(this);
		ViewChangeBackgroundHelper.init();
		Environment.init(this);
	}

	/**
	 * Creates and binds the provider only on the first call and reuses it afterwards; needServices
	 * is called on every call, including the first.
	 */
	public ServiceProvider ensureServicesCreated() {
		if(services == null) {
			initService();
		}
		services.needServices();
		return services;
	}

	private void initService() {
		final Runnable onBound = new Runnable() {
			@Override
			public void run() {
				onServicesBound();
			}
		};
		services = new ServiceProvider(this);
		// The callback is scheduled before bind, so it is in place when binding completes; it then
		// passes the services to every controller.
		services.scheduleOnBind(onBound);
		services.bind();
	}

	protected void onServicesBound() {
		controllers.initServices(services.getServices());
	}

	/**
	 * Only hides and finishes the given activity; the real teardown waits for the next
	 * onActivityStop, which sees the flag.
	 */
	public void shutdown(Activity context) {
		Log.d(TAG, "shutdown");
		shutdowning = true;
		context.moveTaskToBack(true);
		context.finish();
	}

	protected boolean shutdowning = false;

	/**
	 * Destroys running services when they exist, then starts the splash activity in a new task
	 * with clear-top and an extra telling it to close services.
	 */
	public void restartApplication(Context context) {
		if(services != null && services.getServices() != null) {
			services.getServices().shutdownAndDestroyServices();
		}
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ru.tt.taxionline.ui.splash.SplashActivity.Param_CloseServices", true);
		context.startActivity(intent);
	}

	/**
	 * Stops and unbinds the provider and logs unbind errors instead of throwing. It then clears
	 * the field, so a later ensureServicesCreated binds afresh.
	 */
	private void servicesUnbind() {
		if(services != null) {
			services.stop();
			try {
				services.unbind();
			} catch (Exception ex) {
				Log.d("Taxionline application", "handled error during unbinding services", ex);
			}
			services = null;
		}
	}

	public void onActivityCreate(Activity activity) {
	}

	public void onActivityStart(Activity activity) {
		activityCounter++;
	}

	public void onActivityStop(Activity activity) {
		activityCounter--;
		Log.d(TAG, String.format("activity was stopped (running activities counter: %d)", activityCounter));
		// Termination runs on the first stop after shutdown was requested, whatever the counter
		// value, and the flag is reset so it runs only once.
		if (shutdowning) {
			onTerminateTaxiApplication();
			shutdowning = false;
		}
	}

	public void onActivityDestroy(Activity activity) {
	}

	private void onTerminateTaxiApplication() {
		Log.d(TAG, "onTerminate");
		controllers.onTerminate();
		services.getServices().shutdown();
		servicesUnbind();
	}

	/**
	 * getController searches by name, so each registered controller needs a distinct getName for
	 * lookups to reach it.
	 */
	protected void registerUiControllers(UiControllers controllers) {
		controllers.register(new TripUiController());
		controllers.register(new OfferUiController());
		controllers.register(new OrderUiController());
		controllers.register(new AppUiController());
		controllers.register(new ConnectUiController());
		controllers.register(new ChatUiController());
		controllers.register(new PhotoReportUiController());
		controllers.register(new AlarmUiController());
        controllers.register(new ParkingsUiController());
	}

	public UiController getController(String name) {
		return controllers.getController(name);
	}

	public boolean hasRunningActivities() {
		return activityCounter > 0;
	}

	/**
	 * Each getter looks the controller up by name and casts the result; a name with no match
	 * returns null, and casting null yields null.
	 */
	public TripUiController getTripUiController() {
		return (TripUiController) getController("ru.tt.taxionline.ui.trip.TripUiController");
	}

	public OfferUiController getOfferUiController() {
		return (OfferUiController) getController("ru.tt.taxionline.ui.order.OfferUiController");
	}

	public OrderUiController getOrderUiController() {
		return (OrderUiController) getController("ru.tt.taxionline.ui.order.OrderUiController");
	}

	public AppUiController getAppUiController() {
		return (AppUiController) getController(AppUiController.Name);
	}

	public ConnectUiController getConnectUiController() {
		return (ConnectUiController)getController("ru.tt.taxionline.ui.trip.ConnectUiController");
	}

	public ChatUiController getChatUiController() {
		return (ChatUiController)getController("ru.tt.taxionline.ui.chat.ChatUiController");
	}

	public PhotoReportUiController getPhotoReportUiController() {
		return (PhotoReportUiController)getController("ru.tt.taxionline.ui.chat.PhotoReportUiController");
	}

	public AlarmUiController getAlarmUiController() {
		return (AlarmUiController)getController("ru.tt.taxionline.ui.trip.AlarmUiController");
	}

    public ParkingsUiController getParkingsUiController() {
        return (ParkingsUiController) getController("ru.tt.taxionline.ui.parkings.ParkingsUiController");
    }
}
