/*
 * Runs the splash screen: it starts the push service, waits for the app's services, and then
 * decides whether to open the main menu, connect with a stored profile, or ask the user to choose
 * a profile. On the first start, the connection attempt is delayed 1500 ms through hideHandler,
 * and the launch intent is handed to the intent receiver. On later starts, which follow a return
 * from the profile picker, it only moves on if the user is already logged in. Every move to the
 * main menu is posted through the same handler, so a tap can cancel a pending one and leave
 * immediately. Touches stay locked until a profile-based start begins.
 */
package ru.tt.taxionline.ui.splash;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.actionbarsherlock.app.ActionBar;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.model.taxi.ServiceProfiles;
import ru.tt.taxionline.services.PushService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.AnimatedImageAspect;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.DriverSessionAspect;
import ru.tt.taxionline.ui.settings.profiles.SelectServiceProfileActivity;

public class SplashActivity extends BaseActivity {

    public static final String Param_CloseServices = "ru.tt.taxionline.ui.splash.SplashActivity.Param_CloseServices";
    /**
     * Request code for the profile picker; onActivityResult reacts only to this code.
     */
    public static final int Request_SelectProfile = 901;
    /**
     * Cleared by any activity result, so the onStart that follows a return from the picker does
     * not run the delayed load sequence again.
     */
    private boolean firstStart = true;
    /**
     * Set to false only when tryConnectWithProfiles takes the default-profile or picker branch;
     * until then, taps are consumed without leaving the splash.
     */
    private boolean lockTouch = true;

    @Override
    protected void onStart() {
	super.onStart();
	startService(new Intent(this,PushService.class));
	// Both branches read getServices(), so they are handed to scheduleOnBind rather than run
	// directly.
	scheduleOnBind(new Runnable() {

	    @Override
	    public void run() {
		if (firstStart) {
		    continueLoad();
		} else {
		    // When this is not the first start and the user is not logged in, nothing happens
		    // here, because onActivityResult has already started the connect or offline path.
		    if (isLoggedIn()) {
			hideHandler.post(hideSplashRunnable);
		    }
		}
	    }

	});
    }

    protected boolean isLoggedIn() {
	return getServices().getConnectionService().isLoggedIn();
    }

    @Override
    protected int getThemeId() {
	return R.style.SplashPreLoadTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Hidden both here and in initContentView; getSupportActionBar may return null at either
	// point, so hideActionBar checks for it.
	hideActionBar();
	super.onCreate(savedInstanceState);
    }

    private void hideActionBar() {
	ActionBar actionBar = getSupportActionBar();
	if (actionBar != null) {
	    actionBar.hide();
	}
    }

    @Override
    protected void initContentView(Bundle saveInstanceState) {
	hideActionBar();
	setContentView(R.layout.splash);
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
	super.registerAspects(aspects);
	int spinnerDrawableResId;
	int[] attrs = new int[] { R.attr.splashSpiner };
	// Reads the theme's splashSpiner attribute and falls back to R.drawable.loading when the theme
	// does not set it; the array is recycled once the id is taken.
	TypedArray typedArray = obtainStyledAttributes(attrs);
	typedArray.getDrawable(0);
	spinnerDrawableResId = typedArray.getResourceId(0, R.drawable.loading);
	typedArray.recycle();

	aspects.register(new AnimatedImageAspect(R.id.splash_loading_bar, spinnerDrawableResId));
	aspects.register(new VersionInfoAspect(R.id.splash_version_text));
    }

    @Override
    protected boolean needToListenNewCurrentOrder() {
	return false;
    }

    @Override
    protected boolean needToListenNewOffers() {
	return false;
    }

    @Override
    protected boolean needCheckServices() {
	return false;
    }

    @Override
    protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
	return DriverSessionAspect.ClickableAreaMode.None;
    }

    private void hideSplash() {
	// The main menu is opened with the stack cleared, and then this activity finishes, so Back
	// cannot return to the splash.
	Navigator.showMainMenuWithStackClearing(this);
	finish();
    }

    /**
     * Created on the thread that constructs the activity, so posted runnables run on the UI
     * thread; tryConnectRunnable and urgent messages share it.
     */
    private final Handler hideHandler = new Handler();
    private final Runnable hideSplashRunnable = new Runnable() {

	@Override
	public void run() {
	    hideSplash();
	}
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Only ACTION_DOWN is acted on, and every event is consumed. The pending post is removed first
	// so that the main menu is not opened a second time.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    if (!lockTouch) {
		hideHandler.removeCallbacks(hideSplashRunnable);
		hideSplash();
	    }
	}
	return true;
    }

    private void continueLoad() {
	// The connection attempt waits 1500 ms, while processIntent is queued for bind independently
	// and may run before that delay ends.
	hideHandler.postDelayed(tryConnectRunnable, 1500);
	scheduleOnBind(new Runnable() {
	    @Override
	    public void run() {
		processIntent();
	    }
	});
    }

    protected void processIntent() {
	getServices().getIntentReceiver().proceedIntent(this, getIntent());
    }

    public void showUrgentMessage(final String title, final String message) {
	// The urgent message appears 500 ms later through the same handler.
	hideHandler.postDelayed(new Runnable() {

	    @Override
	    public void run() {
		Navigator.showUrgentMessage(SplashActivity.this, getServices(), "ru.tt.taxionline.ui.splash.SplashUrgentMessage", title, message);
	    }
	}, 500);
    }

    public void startWithoutProfile() {
	hideHandler.post(hideSplashRunnable);
    }

    public void startWithDefaultProfile() {
	ServiceProfiles profiles = getServices().getServiceProfiles().getProfiles();
	ServiceProfile profile = profiles.getDefaultProfile();
	startWithProfile(profile);
    }

    public void startWithProfile(ServiceProfile profile) {
	// The profile is stored on the connection service before the UI controller connects and logs
	// in with it.
	getServices().getConnectionService().setProfile(profile);
	getTaxiApplication().getConnectUiController().connectAndLoginWithProfile(this, profile);
    }

    public void selectProfileAndStart() {
	SelectServiceProfileActivity.createAndShow(this, Request_SelectProfile, getServices().getServiceProfiles().getProfiles().getProfiles());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Cleared for every result, including results for other request codes.
	firstStart = false;

	if (requestCode == Request_SelectProfile) {
	    if (resultCode == RESULT_CANCELED) {
		startWithoutProfile();
		// A cancelled pick falls back to offline mode. hideSplashRunnable is only posted, so
		// setOfflineMode runs before the main menu opens.
		getServices().getConnectionService().setOfflineMode(true);
	    } else {
		ServiceProfile profile = (ServiceProfile) data.getSerializableExtra(SelectServiceProfileActivity.Param_Profile);
		getServices().getConnectionService().setProfile(profile);
		startWithProfile(profile);
	    }
	}
    }

    @Override
    public void onHome() {
    }

    public void tryConnectToServer() {
	// If hasActiveServices is false, nothing happens on this path.
	if (hasActiveServices()) {
	    if (getServices().getConnectionService().isLoggedIn()) {
		hideHandler.post(hideSplashRunnable);
	    } else {
		tryConnectWithProfiles();
	    }
	}
    }

    private void tryConnectWithProfiles() {
	scheduleOnBind(new Runnable() {

	    @Override
	    public void run() {
		ServiceProfiles profiles = getServices().getServiceProfiles().getProfiles();
		// With zero profiles, it goes straight to the main menu. With a default profile, it
		// connects with that profile. Otherwise the picker opens. The last two unlock touches so
		// the user can tap past a slow login.
		if (profiles.getProfileCount() == 0) {
		    startWithoutProfile();
		} else if (profiles.hasDefaultProfile()) {
		    startWithDefaultProfile();
		    lockTouch = false;
		} else {
		    selectProfileAndStart();
		    lockTouch = false;
		}
	    }
	});
    }

    /**
     * Fired by continueLoad after 1500 ms; it defers again through scheduleOnBind before trying to
     * connect.
     */
    private Runnable tryConnectRunnable = new Runnable() {
	@Override
	public void run() {
	    scheduleOnBind(new Runnable() {

		@Override
		public void run() {
		    tryConnectToServer();
		}
	    });
	}
    };
}
