/*
 * Base for the app's screens. It applies the day or night theme, sets the custom action bar view,
 * takes a service provider from the application and builds a set of aspects. Each lifecycle, menu,
 * activity result and save/restore callback is forwarded to those aspects. Work that needs
 * services goes through scheduleOnBind, which runs it once services are bound and skips it after
 * onDestroy. Subclasses supply their content in initContentView and switch optional aspects on or
 * off through the need... hooks. A forced-update broadcast refreshes the aspects, and a night-mode
 * broadcast recreates the activity.
 */
package ru.tt.taxionline.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Requests;
import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.inflater.InflaterFactory;
import ru.tt.taxionline.ui.splash.PackageUpdateAspect;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;

public abstract class BaseActivity extends SherlockFragmentActivity {    
        
    protected abstract void initContentView(Bundle savedInstanceState);

    public TaxiApplication getTaxiApplication() {
        return (TaxiApplication)getApplication();
    }

    /**
     * Assigned in onCreate and set back to null in onDestroy. getServices returns null when it is
     * null.
     */
    private ServiceProvider services;
    
    private ActivityAspects aspects;
    private AlertDialog dialog = null; 

    public ServiceProvider getServiceProvider() {
        return services;
    }

    public Services getServices() {
        return services == null ? null : services.getServices();        
    }
    
    public boolean hasActiveServices() {
        return getServices() != null && getServices().isReadyToUse();
    }
        
    protected int getThemeId() {
        // With the night mode setting absent, the default false selects the day theme.
        return getThemeIdForNightMode(Settings.getSharedSettings(this).getBoolean(Settings.Setting_CommonNightMode, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTaxiApplication().onActivityCreate(this);  
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
        InflaterFactory.attachInflaterFactory(this);        
        // The theme must be set before super.onCreate and before any view is inflated, or it would
        // not apply to them.
        setTheme(getThemeId());        
        super.onCreate(savedInstanceState);
        services = getTaxiApplication().ensureServicesCreated();
        aspects = new ActivityAspects(this);
        // Aspects are registered before the content view is set. initAspects runs only after the
        // content view and action bar custom view exist, because aspects look up their views
        // there.
        registerAspects(aspects);
        initContentView(savedInstanceState);
        initActionBar();         
        aspects.initAspects();
        onPreServicesBound(savedInstanceState);
        // Aspect services and the first update wait until services are bound, which may be after
        // onCreate returns.
        scheduleOnBind(new Runnable() {            
            @Override
            public void run() {
                onServicesBound();
            }
        });        
        aspects.initSharedObjects();
        nightModeListener.initContext(getApplicationContext());
        nightModeListener.register(new IntentFilter(Settings.Action_NightModeChanged));
    }
    
    private void checkServices() {
    	// If services are missing or not ready when the screen starts, the whole application
    	// restarts and this screen finishes. The rest of onStart still runs.
    	if (needCheckServices() &&
    			(getServices() == null || !getServices().isReadyToUse())) {
    		getTaxiApplication().restartApplication(this);
    		finish();
		} 	
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The mask limits the change to the show-custom flag, so other display options stay as
            // they were.
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.action_bar_title);
        }
    }
    
    protected void onPreServicesBound(Bundle savedInstanceState) {
        
    }

    protected void onServicesBound() {
        aspects.initAspectServices(services.getServices());
        update();
    }

    protected void registerAspects(ActivityAspects aspects) {
        aspects.register(new WakeLockAspect());
        aspects.register(new UrgentMessageAspect());
        aspects.register(new TitleAspect());
        aspects.register(new TaskProgressAspect());
        aspects.register(new ToastAspect());
        aspects.register(new DialogsAspect());
        aspects.register(new TaxiServiceTitleAspect());
        // The session aspect's clickable area comes from an overridable hook, which defaults to
        // Back.
        aspects.register(new DriverSessionAspect(getSessionClickableAreaMode()));
        aspects.register(new ActionBarNotificationsAspect());
        
        if (needToAcceptAlarmRaise()) {
            aspects.register(new AlarmAspect());
        }
        
        if (needToListenNewOffers()) {
            aspects.register(new NewOfferListenerAspect());
        }
        
        if (needToListenNewCurrentOrder()) {
            aspects.register(new CurrentOrderListenerAspect());
        }
        
        if (needToListenServerDisonnects()) {
            aspects.register(new ServerStateAspect());
        }
        
        if (needToListenForPackageUpdate()) {
        	aspects.register(new PackageUpdateAspect());
        }
    }
    
    protected boolean needToListenForPackageUpdate() {
		return false;
	}
    
    protected boolean needToAcceptAlarmRaise() {
        return true;
    }

    protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
        return DriverSessionAspect.ClickableAreaMode.Back;
    }

    protected boolean needToListenNewOffers() {
        return false;
    }
    
    protected boolean needToListenNewCurrentOrder() {
        return true;
    }            
    
    protected boolean needCheckServices() {
		return true;
	}

	protected boolean needToListenServerDisonnects() {
        return true;
    }  
    
    public void scheduleOnBind(final Runnable runnable) {
        // Java assertions are off unless enabled, so a null runnable usually passes here and fails
        // only when it is run.
        assert(runnable != null);        
        // After onDestroy sets services to null, scheduled work is silently dropped.
        if (services != null) {
            services.scheduleOnBind(new Runnable() {
                
                @Override
                public void run() {
                    // A bind callback that arrives after onDestroy is skipped, so aspects, already
                    // null by then, are not touched.
                    if (!isDestroyed) {
                        runnable.run();
                    }                    
                }
            });
        }
    }
    
    @Override
    protected void onStart() {
        Log.d(getClass().getSimpleName(), "onStart");
        getTaxiApplication().onActivityStart(this);
        super.onStart();
        checkServices();
        forcedUpdateListener.initContext(getApplicationContext());
        // Registered on each start and unregistered in onStop, so only started screens react to
        // forceUpdate.
        forcedUpdateListener.register(new IntentFilter(ACTION_FORCE_UPDATE));
        aspects.startAspects();
        // Attaching is deferred the same way as detaching in onStop, so the two stay in order
        // through the bind queue.
        scheduleOnBind(new Runnable() {            
            @Override
            public void run() {
                onAttachServices();
                aspects.startAndAttachServices();
            }
        });
    }
    
    protected void onAttachServices() {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        forcedUpdateListener.unregister();
        aspects.stopAspects();
        scheduleOnBind(new Runnable() {            
            @Override
            public void run() {
                aspects.detachServices();
                onDetachServices();
            }
        });
        getTaxiApplication().onActivityStop(this);
        // Requests run through runRequest are detached and any dialog from
        // showDialogForExternalClosing is closed whenever the screen stops.
        detachAllRequests();
        closeDialog();
    }
    
    protected void onDetachServices() {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Aspects resume only once services are bound, and the screen then refreshes.
        scheduleOnBind(new Runnable() {
            @Override
            public void run() {
                aspects.resumeAspects();
                update();
            }
        });        
    }    
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), "OnPause");
        aspects.pauseAspects();
    }

    @Override
    protected void onDestroy() {
        nightModeListener.unregister();
        aspects.destroyAspects();
        aspects = null;
        services.onDestroy();
        services = null;
        // From here on, update() and scheduled runnables do nothing.
        isDestroyed = true;
        super.onDestroy();
        getTaxiApplication().onActivityDestroy(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        aspects.saveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspects.restoreInstanceState(savedInstanceState);
    }   
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {        
        super.onCreateContextMenu(menu, v, menuInfo);
        aspects.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (aspects.onContextItemSelected(item)) {
            return true;
        }                
        return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        // Returning false means no options menu is shown.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button and the back key both go through onHome, which finishes
            // the screen unless a subclass overrides it.
            case android.R.id.home:
                onHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }        
    }

    protected void onHome() {
        finish();        
    }
    
    @Override
    public void onBackPressed() {
        onHome(); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {              
        super.onActivityResult(requestCode, resultCode, data);
        getTaxiApplication().onActivityResult(this, requestCode, resultCode, data);
        aspects.sendResultToAspects(requestCode, resultCode, data);
    }
    
    public void update() {
        // Skips refreshing while the screen is finishing or after onDestroy.
        if (!isFinishing() && !isDestroyed) {
            aspects.updateAspects();
        }
    }

    protected int getThemeIdForNightMode(boolean isNightMode) {
        return isNightMode ? R.style.TaxiOnlineTheme_Night : R.style.TaxiOnlineTheme;
    }

    protected void showDialogForExternalClosing(int titleResId, int messageResId) {
    	showDialogForExternalClosing(getString(titleResId), getString(messageResId));
    }
    
    protected void showDialogForExternalClosing(String title, String message) {
    	// The dialog is kept so that onStop can cancel it. It cannot be cancelled by the user, so
    	// only its button closes it, and that also finishes the screen.
    	dialog = new AlertDialog.Builder(this)        
    			.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialogAndFinishActivity();
                    }
                })
                .show();
    }
    
    protected void closeDialogAndFinishActivity() {
        closeDialog();                        
        finish();        
    }
    
    private void closeDialog() {
    	if (dialog != null) {
    		dialog.cancel();
    		dialog = null;
    	}    	
    }
    
    private final Requests requests = new Requests();
    private boolean isDestroyed = false;
    
    public void runRequest(Request<?> request) {
        requests.runRequest(request);
    }
    
    protected void detachAllRequests() {
        requests.detachAllRequests();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        aspects.onWindowFocusChanged(hasFocus);
    }
    
    private static final String ACTION_FORCE_UPDATE = "ACTION_FORCE_UPDATE";
    
    private SafeBroadcastReceiver forcedUpdateListener = new SafeBroadcastReceiver() {                    
	    @Override
	    public void onReceive(final Context context, Intent intent) {
	    	// The refresh waits until services are bound, so a broadcast that arrives early still
	    	// updates once binding completes.
	    	scheduleOnBind(new Runnable() {			
	    		@Override
	    		public void run() {
	    			update();
	    		}
			});
	    }
	};
	
	/**
	 * The theme is set in onCreate, so every screen, started or not, is recreated with the new
	 * one. recreate() exists from API 11; older versions take it on the screens opened afterwards.
	 */
	private SafeBroadcastReceiver nightModeListener = new SafeBroadcastReceiver() {
	    @SuppressLint("NewApi")
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		recreate();
	    	}
	    }
	};

	/**
	 * Every started BaseActivity has this action registered, so each of them refreshes its
	 * aspects.
	 */
	public static void forceUpdate(Context context) {
		Intent intent = new Intent(ACTION_FORCE_UPDATE);
    	context.sendBroadcast(intent);
	}
}
