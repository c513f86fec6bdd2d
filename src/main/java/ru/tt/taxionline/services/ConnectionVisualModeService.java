/*
 * Derives two display states from connection-service events: a general mode and a separate mode
 * for the main-menu tabs. start() registers a connection listener that calls
 * handleConnectionChange. When the app is connected and logged in, that method sets both modes to
 * Online at once. When the connection drops while the general mode is Online, it posts a delayed
 * Offline switch on each of two handlers. Each update method first clears its own handler's
 * pending callbacks, so a reconnect before the delay cancels the fall to Offline. General-mode
 * changes go to registered listeners, and tab-mode changes go out as a system broadcast.
 */
package ru.tt.taxionline.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Logger;

/***
 *
 * Tracks the visual online/offline mode of the app.
 * Switching to online happens as soon as the app is connected and logged in;
 * switching to offline after losing the connection is delayed for a minute.
 *
 */
public class ConnectionVisualModeService  extends Service {

    public enum VisualMode {
        Online,
        Offline
    }



    /**
     * Both delays are 60,000 ms (1000 * 60), but each has its own constant and handler, so the
     * tabs and the general mode are timed separately.
     */
    public static final long MaxTimeInMillisToKeepTabsInOnlineModeWithoutConnection = 1000 * 60;
    public static final long MaxTimeInMillisToShowVisualOnlineModeWithoutConnection = 1000 * 60;

    public interface Listener {
        void onVisualModeChanged(VisualMode mode);
    }

    /**
     * Holds the pending delayed tab switch to Offline; updateCurrentTabsModeAndNotify and stop()
     * clear it.
     */
    protected Handler mainMenuTabsHandler = new Handler();
    /**
     * Both modes start Offline, so a new instance reads as offline until a connected-and-logged-in
     * event arrives.
     */
    protected VisualMode currentTabsMode = VisualMode.Offline;
    protected VisualMode currentMode = VisualMode.Offline;
    private final Logger log = Logger.getLogger(this);

    protected final Listeners<Listener> listeners = new Listeners<>();

    /**
     * Added in start() and removed in stop(); it forwards every connection-state event to
     * handleConnectionChange.
     */
    private ConnectionService.Listener connectionListener = new ConnectionService.ListenerBase(){
      @Override
      public void onConnectionStateChanged() {
          handleConnectionChange();
      }
    };

    private final Handler visualModeHandler = new Handler();
    protected final Context context;

    public ConnectionVisualModeService(Services services, Context context){
        super(services);
        this.context = context;
    }

    public VisualMode getCurrentTabsMode(){
        return currentTabsMode;
    }

    public boolean isOnline(){
        return currentMode== VisualMode.Online;
    }

    /**
     * Only two cases act: connected and logged in, or disconnected while the general mode is
     * Online. Connected but not logged in, or disconnected while already Offline, changes nothing.
     * Example: the connection drops at t=0 while Online, and both runnables fire at t=60 s unless
     * a reconnect first reaches the update methods, which remove them.
     */
    private void handleConnectionChange(){
        if (isConnected() && isLoggedIn()){
            updateCurrentModeAndNotify(VisualMode.Online);

            updateCurrentTabsModeAndNotify(VisualMode.Online);

            log.log("Switching to visual online mode. Connection established");
        }
        else if(!isConnected() && isOnline()){
            log.log("Scheduling connection state check");
            // If repeated disconnect events post several runnables, the first one to run clears
            // the rest, because updateCurrentModeAndNotify removes every callback on this handler.
            visualModeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurrentModeAndNotify(VisualMode.Offline);
                    log.log("Switching to visual offline mode. No connection in 60 sec");
                }
            }, MaxTimeInMillisToShowVisualOnlineModeWithoutConnection);


            mainMenuTabsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.log("Switching TABS to visual offline mode. No connection in 60 sec");
                    updateCurrentTabsModeAndNotify(VisualMode.Offline);
                }
            }, MaxTimeInMillisToKeepTabsInOnlineModeWithoutConnection);
        }
    }



    private void updateCurrentTabsModeAndNotify(VisualMode newOnlineMode) {
        // Clearing first cancels any scheduled tab switch, so an immediate Online update wins over
        // an earlier pending Offline.
        mainMenuTabsHandler.removeCallbacksAndMessages(null);

        currentTabsMode = newOnlineMode;

        // The broadcast goes out on every call, even when the tab mode did not actually change.
        sendBroadcast("ru.tt.taxionline.Actions.RecreateTabs");
    }

    private void updateCurrentModeAndNotify(VisualMode newMode) {
        visualModeHandler.removeCallbacksAndMessages(null);

        currentMode = newMode;

        // Each listener is given currentMode as it reads when the listener is called, which is the
        // newMode assigned just above.
        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onVisualModeChanged(currentMode);
            }
        });
    }

    private boolean isConnected(){
        // A missing services container or connection service counts as not connected.
        return getServices()!=null && getServices().getConnectionService()!=null &&
                getServices().getConnectionService().isConnected();
    }

    private boolean isLoggedIn(){
        return getServices()!=null && getServices().getConnectionService()!=null &&
                getServices().getConnectionService().isLoggedIn();
    }

    protected void sendBroadcast(String systemWideAction) {
        context.sendBroadcast(new Intent(systemWideAction));
    }


    /**
     * Unlike setCurrentTabsMode, this cancels any pending delayed switch and notifies listeners.
     */
    public void setCurrentMode(VisualMode newMode){
        updateCurrentModeAndNotify(newMode);
    }

    public void setCurrentTabsMode(VisualMode tabsMode){
        // Sets the tab mode only: no broadcast is sent and any pending tab timer stays scheduled.
        currentTabsMode = tabsMode;
    }

    /**
     * Applies Offline to both modes immediately and cancels both pending timers.
     */
    public void forceOfflineMode() {
        updateCurrentModeAndNotify(VisualMode.Offline);
        updateCurrentTabsModeAndNotify(VisualMode.Offline);
    }

    @Override
    public void start() {
        super.start();
        getServices().getConnectionService().addListener(connectionListener);
        // A disconnected state at start is evaluated once; if already connected, the modes stay
        // Offline until the next connection event.
        if (!isConnected()) {
            handleConnectionChange();
        }
    }

    @Override
    public void stop() {
        super.stop();
        getServices().getConnectionService().removeListener(connectionListener);
        // Removing the pending callbacks keeps a delayed Offline switch from firing after stop.
        visualModeHandler.removeCallbacksAndMessages(null);
        mainMenuTabsHandler.removeCallbacksAndMessages(null);
    }



    public void addListener(Listener listener){
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener){
        listeners.removeListener(listener);
    }

    public VisualMode getCurrentMode(){
        return currentMode;
    }

    public boolean isTabsOnline() {
        return currentTabsMode == VisualMode.Online;
    }
}
