/*
 * Adapts one Android LocationManager provider, chosen by its name, to this app's LocationProvider.
 * start registers for every update, and the inner listener turns Android callbacks into
 * LocationData and changes to a shared status object, then passes both to the registered
 * LocationListeners. Provider status and disable events set Disabled or NotFixed, and any location
 * update sets Fixed. getStatus returns that same object each time, so a listener holding it sees
 * later changes. start must come before getLocation, which dereferences locationManager.
 */
package ru.tt.taxionline.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Logger;

public class BaseLocationProvider implements LocationProvider {
	protected static final Logger log = Logger.getLogger(BaseLocationProvider.class, false);
	protected final Context context;
	protected final String provider;
	protected LocationManager locationManager;
	protected LocationData mLastKnownLocation;
	/**
	 * Elapsed-realtime timestamp of the latest fix. 0 means no fix has arrived since construction.
	 * Subclasses use it to judge freshness.
	 */
	protected long lastLocationChangedMillis = 0;
	private android.location.LocationListener locationListener = new android.location.LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Callbacks naming any other provider are ignored.
			if (isCurrentProvider(provider)) {
				log.log("status changed = %d, provider = %s", status, provider);
				switch (status) {
					case android.location.LocationProvider.OUT_OF_SERVICE:
					case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
						locationProviderStatus.setState(LocationProviderStatus.State.Disabled);
						break;
					case android.location.LocationProvider.AVAILABLE:
						locationProviderStatus.setState(LocationProviderStatus.State.NotFixed);
						break;
				}
				// The satellite count is read from the extras and defaults to 0 when the key is
				// absent.
				locationProviderStatus.setSateliteCount(extras.getInt("satellites", 0));
				fireStatusChanged();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (isCurrentProvider(provider)) {
				log.log("provider %s enabled", provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (isCurrentProvider(provider)) {
				log.log("provider %s disabled", provider);
				locationProviderStatus.setState(LocationProviderStatus.State.Disabled);
				fireStatusChanged();
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			log.log("location = %s", location.toString());
			// Status is fired only on the transition into Fixed, not on every update.
			if (locationProviderStatus.getState() != LocationProviderStatus.State.Fixed) {
				locationProviderStatus.setState(LocationProviderStatus.State.Fixed);
				fireStatusChanged();
			}
			// elapsedRealtime is monotonic, so wall-clock changes don't distort later staleness
			// checks.
			lastLocationChangedMillis = SystemClock.elapsedRealtime();
			LocationData info = LocationData.createFromAndroidLocation(location);
			mLastKnownLocation = info;
			fireLocationChanged(info);
		}
	};
	/**
	 * Starts as Disabled, the default in LocationProviderStatusImpl.
	 */
	protected LocationProviderStatusImpl locationProviderStatus = new LocationProviderStatusImpl();
	private Listeners<LocationListener> listeners = new Listeners<LocationListener>();

	protected boolean isCurrentProvider(String provider) {
		return this.provider.equals(provider);
	}

	public BaseLocationProvider(Context context, String provider) {
		this.context = context;
		this.provider = provider;
	}

	@Override
	public void start() {
		log.log("start %s", provider);
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance request every update the provider produces.
		locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
	}

	@Override
	public void stop() {
		log.log("stop %s", provider);
		// The guard lets stop run before start without failing.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public LocationData getLocation() {
		// Asks Android for its cached fix rather than using mLastKnownLocation. Returns null when
		// Android has none.
		Location location = locationManager.getLastKnownLocation(provider);
		return location != null ? LocationData.createFromAndroidLocation(location) : null;
	}

	@Override
	public LocationData getLastKnownLocation() {
		return null;
	}

	@Override
	public LocationProviderStatus getStatus() {
		return locationProviderStatus;
	}

	@Override
	public void addListener(LocationListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeListener(LocationListener listener) {
		listeners.removeListener(listener);
	}

	protected void fireStatusChanged() {
		// Captured once, so every listener in this round receives the same object.
		final LocationProviderStatus status = getStatus();
		listeners.fire(new Listeners.ListenerLauncher<LocationListener>() {
			@Override
			public void fireListener(LocationListener listener) {
				listener.onStatusChanged(status);
			}
		});
	}

	protected void fireLocationChanged() {
		// Re-reads Android's cached fix, which may be null, and passes it on.
		fireLocationChanged(getLocation());
	}

	protected void fireLocationChanged(final LocationData location) {
		listeners.fire(new Listeners.ListenerLauncher<LocationListener>() {
			@Override
			public void fireListener(LocationListener listener) {
				listener.onLocationChanged(location);
			}
		});
	}
}
