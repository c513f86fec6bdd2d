/*
 * Merges a GPS provider and an LBS provider into one location provider with a single combined
 * status and one listener list. Each inner provider reports through its own private listener: GPS
 * locations are always forwarded, LBS locations only while GPS lacks a fix, and status changes
 * from either side are merged into one state by updateState. getLocation picks a source by the
 * providers' current states. Each change of the combined state notifies listeners at once and may
 * schedule a sound one second later.
 */
package ru.tt.taxionline.services.location;

import android.content.Context;
import android.os.Handler;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.location.LocationProviderStatus.State;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Listeners.ListenerLauncher;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.SoundManager;

public class SmartLocationProvider implements LocationProvider {
	/**
	 * An LBS location with accuracy at most this value counts as a fix: 150 gives Fixed, 250 gives
	 * NotFixed.
	 */
	public static final float LbsMinAccuracy = 200;

	private final LocationProviderStatusImpl state = new LocationProviderStatusImpl();
	private final Listeners<LocationListener> listeners = new Listeners<LocationListener>();
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the delayed notification
	 * runs on that thread and construction needs a thread with a Looper.
	 */
	private final Handler handler = new Handler();

	/**
	 * Keeps at most one delayed notification pending; the posted runnable clears it.
	 */
	private boolean notificationScheduled = false;
	private final Context context;

	private final Logger log = Logger.getLogger(SmartLocationProvider.class,
			false);
	private final LocationProvider gpsLocationProvider;
	private final LocationProvider lbsLocationProvider;
	
	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onStatusChanged(LocationProviderStatus newStatus) {
			updateState(newStatus, lbsLocationProvider.getStatus());
		};

		public void onLocationChanged(final LocationData location) {
            log.log("gps location changed");
            // Only GPS locations are stored, so getLastKnownLocation stays null until GPS delivers
            // one, whatever LBS reports.
            mLastKnownLocation = location;
			fireLocationChanged(location);
		};
	};

	private final LocationListener lbsLocationListener = new LocationListener() {
		public void onStatusChanged(LocationProviderStatus newStatus) {
			updateState(gpsLocationProvider.getStatus(), newStatus);
		};

		public void onLocationChanged(final LocationData location) {
			log.log("lbs location changed");
			// LBS locations are only used while GPS has no fix
			if (!isGpsProviderFixed()) {
				log.log("lbs location: gps not fixed, use lbs");
				// The LBS part of the state comes from this location's accuracy, not from the LBS
				// provider's status, and the State overload leaves the satellite count unchanged.
				updateState(
						gpsLocationProvider.getStatus().getState(),
						location.getAccuracy() <= LbsMinAccuracy ? State.Fixed
								: State.NotFixed);
				fireLocationChanged(location);
			}
		};
	};

	public SmartLocationProvider(final Services services) {
		context = services.getContext();
		gpsLocationProvider = new GpsLocationProvider(context);
		lbsLocationProvider = new LbsLocationProvider(context);
	}

	@Override
	public LocationData getLocation() {
		log.log("location requested");
		LocationData result = null;
		if (isGpsProviderFixed()) {
			log.log("return gps as default");
			result = gpsLocationProvider.getLocation();
		} else if (isLbsProviderFixed()) {
			log.log("return lbs location");
			result = lbsLocationProvider.getLocation();
		} else {
            // With neither provider fixed, GPS's location is still tried first and LBS is used
            // only when it is null; the result can be null.
            result = gpsLocationProvider.getLocation();
            if ( result == null ) {
                result = lbsLocationProvider.getLocation();
            }
		}
		return result;
	}

	@Override
	public LocationProviderStatus getStatus() {
		return state;
	}

	public void start() {
		startGpsProvider();
		startLbsProvider();
	};

	private boolean isGpsProviderFixed() {
		return isProviderFixed(gpsLocationProvider);
	}

	private boolean isLbsProviderFixed() {
		return isProviderFixed(lbsLocationProvider);
	}

	private boolean isProviderFixed(LocationProvider provider) {
		assert provider != null;
		final LocationProviderStatus status = provider.getStatus();
		return status.getState() == State.Fixed;
	}

	private void startGpsProvider() {
		startProvider(gpsLocationProvider, gpsLocationListener);
	}

	private void startLbsProvider() {
		// A failure while starting LBS is only logged so GPS keeps working; a GPS start failure
		// propagates to the caller.
		try {
			startProvider(lbsLocationProvider, lbsLocationListener);
		} catch (Exception e) {
			log.log("lbs location provider not supported");
		}
	}

	private void startProvider(LocationProvider provider,
			LocationListener locationListener) {
		assert locationListener != null;
		assert provider != null;
		// The listener is registered before start so events raised during start are not missed.
		provider.addListener(locationListener);
		provider.start();
	}

	@Override
	public void stop() {
		stopLbsProvider();
		stopGpsProvider();
	}

	private void stopGpsProvider() {
		stopProvider(gpsLocationProvider, gpsLocationListener);
	}

	private void stopLbsProvider() {
		stopProvider(lbsLocationProvider, lbsLocationListener);
	}

	private void stopProvider(LocationProvider locationProvider,
			LocationListener locationListener) {
		assert locationListener != null;
		assert locationProvider != null;

		locationProvider.stop();
		locationProvider.removeListener(locationListener);
	}

	@Override
	public void addListener(final LocationListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeListener(final LocationListener listener) {
		listeners.removeListener(listener);
	}

	protected void fireLocationChanged(final LocationData location) {
		listeners.fire(new ListenerLauncher<LocationListener>() {
			@Override
			public void fireListener(LocationListener listener) {
				listener.onLocationChanged(location);
			}
		});
	}

	private void fireStateChanged() {
		listeners.fire(new ListenerLauncher<LocationListener>() {
			@Override
			public void fireListener(LocationListener listener) {
				listener.onStatusChanged(state);
			}
		});
	}

	protected void updateState(LocationProviderStatus gpsStatus,
			LocationProviderStatus lbsStatus) {
		assert gpsStatus != null;
		assert lbsStatus != null;

		// The satellite count is copied from the GPS status only.
		state.setSateliteCount(gpsStatus.getSateliteCount());
		updateState(gpsStatus.getState(), lbsStatus.getState());
	}

	protected void updateState(State gpsState, State lbsState) {
		log.log("updating state: gps - %s, lbs - %s", gpsState, lbsState);

		// A GPS fix alone decides Fixed; Disabled needs both sides disabled. An LBS fix with GPS
		// NotFixed therefore gives NotFixed.
		if (gpsState == State.Fixed) {
			setState(State.Fixed);
		} else if (gpsState == State.Disabled && lbsState == State.Disabled) {
			setState(State.Disabled);
		} else {
			setState(State.NotFixed);
		}
	}

	protected void setState(final State newState) {
		// Repeated equal states are ignored, so listeners see each change once; the old state is
		// read before it is overwritten for the delayed check.
		if (state.getState() != newState) {
			log.log("new state: %s", newState);
			makeDelayedNotification(state.getState());
			state.setState(newState);
			fireStateChanged();
		}
	}

	// Plays a debug sound after a second if the state still differs from the old one
	private void makeDelayedNotification(final State oldState) {
		// A change during a pending second schedules nothing new, so the runnable compares with
		// the state from before the first change.
		if (!notificationScheduled) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A state that flips and returns within the second stays silent: Fixed to
					// NotFixed to Fixed finds Fixed equal to oldState and plays nothing.
					if (state.getState() != oldState) {
						makeDebugSound(state.getState() == State.Fixed ? R.raw.gps_fixed
								: R.raw.gps_not_fixed);
					}
					notificationScheduled = false;
				}
			}, 1000);

			notificationScheduled = true;
		}
	}

	protected void makeDebugSound(int soundId) {
		// Sounds play only in debug mode; the state logic above runs regardless.
		if (Environment.isDebugMode()) {
			SoundManager.getInstance().playDebugSound(context, soundId);
		}
	}

    private LocationData mLastKnownLocation;
    @Override
    public LocationData getLastKnownLocation() {
        return mLastKnownLocation;
    }
}
