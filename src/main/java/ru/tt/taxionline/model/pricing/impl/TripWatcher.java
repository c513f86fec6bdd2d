/*
 * Samples elapsed time and the device location once per second on an Android Handler, and reports
 * each sample to a Listener as a TripValues record. start primes the clock and the reference
 * location, then posts the callback at once. Each run calls fixPoint and reposts itself after 1000
 * ms; stop cancels it and emits one last point. In each tick fixTimeStamp must run before
 * fixLocation, because an accepted location is stamped with the tick time held in lastTimeStamp. A
 * move counts only when the new fix passes the provider accuracy checks, exceeds twice the worse
 * accuracy and implies under 120 km/h.
 */
package ru.tt.taxionline.model.pricing.impl;

import android.os.Handler;
import android.os.SystemClock;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.TripValues;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationProvider;
import ru.tt.taxionline.utils.CloneUtil;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.Measures;

public class TripWatcher {

    public interface Listener {
        void onFixPoint(TripValues point);
    }

    /**
     * Wall-clock age in milliseconds that a non-LBS reference fix must exceed before an LBS fix
     * may replace it.
     */
    private static final long MaxTimeToWaitingGpsBeforeUseLbsInMillis = 90 * 1000;
    /**
     * Upper bound in km/h on the speed testByComputedSpeed derives from a jump between fixes.
     */
    private static final double MaxAvailableComputedSpeed = 120.0;
    /**
     * GPS fixes need an accuracy strictly below this value.
     */
    private static final float DefaultGpsMinimalAccuracy = 100.0f;
    /**
     * LBS limit used when settings give none; LBS fixes pass at or below it.
     */
    private static final float DefaultLbsMinimalAccuracy = 200.0f;

    protected TripValues lastValues = null;
    /**
     * elapsedRealtime of the latest tick; it is 0 before the first, so the first interval spans
     * the time since boot.
     */
    protected long lastTimeStamp = 0;
    protected LocationData lastLocation = null;
    /**
     * Value of lastTimeStamp when lastLocation was accepted, used to time the jump to the next
     * fix.
     */
    protected long lastLocationTimestamp = 0;

    protected final Listener listener;
    protected final LocationProvider locationProvider;
    protected final Settings settings;

    protected boolean isActive = false;

    private final Logger log = Logger.getLogger(this);

    public TripWatcher(Listener listener, LocationProvider locationProvider, Settings settings) {
        this.listener = listener;
        this.locationProvider = locationProvider;
        this.settings = settings;
    }

    /**
     * Drops only the reference location, so the next applicable fix becomes the new reference with
     * zero distance; the tick clock keeps running.
     */
    public void reset() {
        lastLocation = null;
        lastLocationTimestamp = 0;
    }

    protected void fixPoint() {
        // Time first: fixLocation stamps an accepted fix with the lastTimeStamp this call sets.
        BigDecimal time = fixTimeStamp();
        BigDecimal distance = fixLocation();

        lastValues = new TripValues();
        lastValues.timeFromLastPoint = time;
        lastValues.distanceFromLastPoint = distance;
        // fixLocation has just copied the current fix's speed onto lastLocation, so this speed is
        // fresh even when the reference point was kept.
        lastValues.speed = lastLocation == null ? BigDecimal.ZERO : Measures
                .fromMeterPerSecondFloat(lastLocation.getSpeed());
        lastValues.location = lastLocation == null ? null : CloneUtil.clone(lastLocation);
        lastValues.locationState = locationProvider.getStatus().getState();
        lastValues.timestamp = lastTimeStamp;

        listener.onFixPoint(lastValues);
    }

    protected BigDecimal fixTimeStamp() {
        long currentTimeStamp = SystemClock.elapsedRealtime();
        // Milliseconds since the previous tick, e.g. 5000 then 6000 gives 1000; a smaller current
        // value takes the wrap-around branch.
        long elapsed = currentTimeStamp >= lastTimeStamp ? currentTimeStamp - lastTimeStamp : Long.MAX_VALUE
                - lastTimeStamp + currentTimeStamp;
        lastTimeStamp = currentTimeStamp;
        log.log("elapsed time since prev tick: %d ms", elapsed);

        return Measures.fromMillis(elapsed);
    }

    protected BigDecimal fixLocation() {
        LocationData currentLocation = locationProvider.getLocation();

        log.log("prev    location = %s", lastLocation == null ? "null" : lastLocation.toString());
        log.log("current location = %s", currentLocation == null ? "null" : currentLocation.toString());

        BigDecimal distance = BigDecimal.ZERO;
        // An inapplicable fix leaves all state unchanged and adds zero distance.
        if (isLocationApplicable(settings, currentLocation, lastLocation)) {
            boolean updateLastLocationPoint = true;

            // With no reference yet, the fix is simply taken as the reference and no distance is
            // added.
            if (lastLocation != null) {
                updateLastLocationPoint = false;

                float d = LocationData.distanceBetween(currentLocation, lastLocation);
                log.log("distance %.8f", d);

                // Movement within the combined error counts as jitter: accuracies 10 and 25 give
                // 50, so a 40 m shift is ignored and the reference stays put, letting small moves
                // add up against a fixed point instead of tick by tick.
                float error = Math.max(lastLocation.getAccuracy(), currentLocation.getAccuracy()) * 2;

                if (d >= error && testByComputedSpeed(currentLocation, d)) {
                    updateLastLocationPoint = true;
                    distance = Measures.fromMeterFloat(d);
                }
            }

            if (updateLastLocationPoint) {
                lastLocation = currentLocation;
                lastLocationTimestamp = lastTimeStamp;
            }

            // The reference takes the newest speed so fixPoint reports the current speed.
            if ((lastLocation != null) && (currentLocation != null)) {
                lastLocation.setSpeed(currentLocation.getSpeed());
            }

        }

        return distance;
    }

    public static boolean isLocationApplicable(Settings settings, LocationData current, LocationData prev) {
        boolean result = false;

        if (current != null) {
            // GPS fixes face only the accuracy check; every other provider goes through the LBS
            // rules.
            if (current.getProvider() == LocationData.Providers.Gps) {
                result = hasAppropriateAccuracyForGps(current);
            } else if (isLbsAllowed(settings) && hasAppropriateAccuracyForLbs(settings, current)) {

                // LBS is taken when there is no reference, the reference is LBS too, or the
                // reference is older than 90 s; a GPS reference fixed 60 s ago blocks it, one from
                // 100 s ago does not.
                result = prev == null
                        || (prev.getProvider() == LocationData.Providers.Lbs)
                        || System.currentTimeMillis() - prev.getFixTime() > MaxTimeToWaitingGpsBeforeUseLbsInMillis;
            }
        }

        return result;
    }

    private static boolean hasAppropriateAccuracyForGps(LocationData location) {
        return location.getAccuracy() < DefaultGpsMinimalAccuracy;
    }

    private static boolean isLbsAllowed(Settings settings) {
        // A null settings object means LBS is not allowed.
        return settings != null && !settings.disableLbsCoords.getValue().booleanValue();
    }

    private static boolean hasAppropriateAccuracyForLbs(Settings settings, LocationData location) {
        // Reached only after isLbsAllowed, so settings is non-null here; the configured limit is
        // truncated to an int.
        float expectedAccuracy = settings.minimumLbsAccuracy == null ? DefaultLbsMinimalAccuracy
                : settings.minimumLbsAccuracy.getValue().intValue();
        return location != null && location.getAccuracy() <= expectedAccuracy;
    }

    private boolean testByComputedSpeed(LocationData current, float distance) {
        long now = SystemClock.elapsedRealtime();

        // Seconds since the reference fix was accepted.
        double dt = (now >= lastLocationTimestamp ? now - lastLocationTimestamp : Long.MAX_VALUE
                - lastLocationTimestamp + now) / 1000.0;
        // km/h from meters and seconds: 50 m in 1 s gives 180 (rejected), 50 m in 5 s gives 36
        // (accepted); with dt 0 the result is infinite and the test fails.
        double speed = distance / 1000.0 / (dt / 3600.0);

        // Jumps of 1 m or less never pass.
        return distance > 1 && speed < MaxAvailableComputedSpeed;
    }

    protected void postCallback() {
        handler.postDelayed(fixPointCallback, 1000);
    }

    private void postCallbackWithoutDelay() {
        handler.post(fixPointCallback);
    }

    /**
     * Self-rescheduling loop, so the period is 1000 ms plus the time fixPoint takes.
     */
    protected final Runnable fixPointCallback = new Runnable() {
        @Override
        public void run() {
            fixPoint();
            postCallback();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so that
     * thread needs a Looper and every callback runs on it.
     */
    protected final Handler handler = new Handler();

    protected void start() {
        assert !isActive;

        // Priming sets the tick clock and the reference location without emitting, so the first
        // reported point measures from here.
        fixTimeStamp();
        fixLocation();
        postCallbackWithoutDelay();

        isActive = true;
    }

    protected void stop() {
        assert isActive;

        log.logStack();

        // Cancel first so no scheduled tick runs after the final point; the closing fixPoint
        // reports the interval since the last tick.
        handler.removeCallbacks(fixPointCallback);
        fixPoint();

        isActive = false;
    }
}
