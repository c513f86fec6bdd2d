package ru.tt.taxionline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * BroadcastReceiver reacting on network connection changes.
 * Subclasses get notified through onNetworkConnectionEstablished()
 * and onNetworkConnectionLost(). Call register(Context) to start
 * receiving connectivity changes and unregister() to stop.
 */
public abstract class NetworkStateReceiver extends BroadcastReceiver {

	private Context context;
    private Logger log = Logger.getLogger("NetworkStateReceiver");
    
    @Override
    public void onReceive(Context context, Intent intent) {
        handleConnectivityChange(intent);
    }

    /**
     * Handles an intent changing connectivity
     *
     * @param intent Intent
     */
    private void handleConnectivityChange(Intent intent)
    {
        log.log("Network connectivity change");
        // An intent with no extras triggers neither callback.
        if(intent.getExtras() != null) {
            // ni can be null. isInternetConnectionAvailable treats null as not connected.
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(isInternetConnectionAvailable(ni)) {
                log.log("Network " + ni.getTypeName() + " connected");
                onNetworkConnectionEstablished();
            }
            // This check is independent of the one above. A non-connected network without the
            // no-connectivity flag fires neither callback.
            if(intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                log.log("There's no network connectivity");
                onNetworkConnectionLost();
            }
        }
    }

    /**
     * Tells you if we are connected to internet
     *
     * @param network NetworkInfo
     * @return Boolean
     */
	private boolean isInternetConnectionAvailable(NetworkInfo network)
    {
        if(network != null && network.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Override this method in order to start/resume/restore network clients
     */
    public abstract void onNetworkConnectionEstablished();

    /**
     * Override this method in order to pause/halt/free network clients
     */
    public abstract void onNetworkConnectionLost();
    
    /**
     * A null context is ignored. The context is kept so that unregister reaches the same one.
     */
    public void register(Context ctx) {
        if (ctx != null) {
        	context = ctx;
        	context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    } 
    
    /**
     * Does nothing if never registered. Clearing context makes a repeated call harmless.
     */
    public void unregister() {
        if (context != null) {
        	context.unregisterReceiver(this);
        	context = null;
        }
    } 
}
