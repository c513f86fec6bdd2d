/*
 * Sends the device location to the server every 15 s. start() sends once and then schedules a
 * runnable that sends and reschedules itself. sendCoordsAndReschedule sends at once and restarts
 * the 15 s cycle. A location is sent only when the app is connected and logged in, the provider
 * has a fix or the accuracy is good enough, and TripWatcher accepts it against the previous
 * location.
 */
package ru.tt.taxionline.services;

import android.os.Handler;

import ru.tt.taxionline.model.pricing.impl.TripWatcher;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationProvider;
import ru.tt.taxionline.services.location.LocationProviderStatus;

public class LocationNotifier extends Service {

    private final Handler handler = new Handler();

    protected LocationData lastLocation = null;

    public LocationNotifier(Services services) {
        super(services);
    }

    protected LocationProvider getLocationProvider() {
        return getServices().getLocationProvider();
    }

    public boolean isLocationSendingEnabled() {
        // Always returns true in this class.
        return true;
    }

    protected void sendCoordsAndSchedule() {
        sendCoords();
        scheduleSending();
    }

    public boolean sendCoordsAndReschedule() {
        if (isLocationSendingEnabled() && canSendNow()) {
            // Clearing pending callbacks before scheduling keeps a single repeating chain; without
            // it, each manual send would start another 15 s loop.
            handler.removeCallbacksAndMessages(null);
            sendCoordsAndSchedule();
            return true;
        }

        return false;
    }

    private void sendCoords() {
        LocationData loc = getLocationProvider().getLocation();

        if (canSendNow(loc)) {
            if (TripWatcher.isLocationApplicable(getSettings(), loc, lastLocation)) {
                getServerApi().sendCoordinates(loc);
            }
        }

        // Stored even when nothing was sent, so the next applicability check compares against the
        // last seen location, not the last sent one.
        lastLocation = loc;
    }

    private boolean canSendNow(LocationData location) {
        return isConnectedAndLoggedIn() &&
                (getLocationProvider().getStatus().getState() == LocationProviderStatus.State.Fixed || hasAppropriateAccuracy(location));
    }

    private boolean isConnectedAndLoggedIn() {
        return getServices() != null && getServices().getConnectionService() != null &&
                getServices().getConnectionService().isConnected() &&
                getServices().getConnectionService().isLoggedIn();
    }

    private boolean canSendNow() {
        LocationData loc = getLocationProvider().getLocation();
        return canSendNow(loc);
    }

    private boolean hasAppropriateAccuracy(LocationData loc) {
        return loc != null && loc.getAccuracy() <= 1500;
    }

    @Override
    public void start() {
        if (isLocationSendingEnabled())
            sendCoordsAndSchedule();
    }

    private void scheduleSending() {
        // 15000 ms, which is 15 s between sends.
        handler.postDelayed(sendCoordsDelegate, 15000L);
    }

    private final Runnable sendCoordsDelegate = new Runnable() {
        @Override
        public void run() {
            sendCoordsAndSchedule();
        }
    };

    @Override
    public void stop() {
        // Removing the pending runnable ends the self-rescheduling chain.
        handler.removeCallbacksAndMessages(null);
    }
}
