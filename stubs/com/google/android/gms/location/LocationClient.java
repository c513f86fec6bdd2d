// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (not served):
// hands location requests on to Android's LocationManager (GPS for high accuracy, and the network
// provider) and delivers its positions to the gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    /**
     * The connection-failed listener is ignored: this stub never fails to connect and never calls
     * it, unlike Play services' LocationClient, which reports a failed connection through that
     * listener.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects at once; onConnected follows on the main thread, as a real connection's answer would. */
    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener listener : listeners.values()) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** connect() connects at once, so a client is never between the two states. */
    public boolean isConnecting() {
        return false;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected");
        }
        removeLocationUpdates(listener);
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, androidListener);
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            requestFrom(LocationManager.GPS_PROVIDER, request.interval, androidListener);
        }
        requestFrom(LocationManager.NETWORK_PROVIDER, request.interval, androidListener);
    }

    private void requestFrom(String provider, long minTime, android.location.LocationListener listener) {
        if (locationManager.getAllProviders().contains(provider)) {
            locationManager.requestLocationUpdates(provider, minTime, 0, listener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected");
        }
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }
}
