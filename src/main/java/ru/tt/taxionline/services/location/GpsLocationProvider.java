/*
 * Specialises the base provider for GPS and also listens to GPS engine events to refine the shared
 * status. Engine start and stop map to NotFixed and Disabled, and the first fix maps to Fixed.
 * Each satellite update recounts the satellites used in the fix and decides between Fixed and
 * NotFixed from the age of the last location. The status listener is added after super.start,
 * because it needs the locationManager that call sets.
 */
package ru.tt.taxionline.services.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.Iterator;

public class GpsLocationProvider extends BaseLocationProvider {
	public GpsLocationProvider(Context applicationContext) {
		super(applicationContext, LocationManager.GPS_PROVIDER);
	}

	@Override
	public void start() {
		super.start();
		locationManager.addGpsStatusListener(gpsStatusListener);
	}

	@Override
	public void stop() {
		super.stop();
		// The guard lets stop run before start without failing.
		if (locationManager != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
	}

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			log.log(String.format("onGpsStatusChanged. event = %d", event));
			switch (event) {
				case GpsStatus.GPS_EVENT_STARTED:
					locationProviderStatus.setState(LocationProviderStatus.State.NotFixed);
					fireStatusChanged();
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					locationProviderStatus.setState(LocationProviderStatus.State.Disabled);
					fireStatusChanged();
					break;
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					locationProviderStatus.setState(LocationProviderStatus.State.Fixed);
					fireStatusChanged();
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					// Passing null makes LocationManager create a new GpsStatus to fill.
					GpsStatus status = locationManager.getGpsStatus(null);
					Iterable<GpsSatellite> sattelites = status.getSatellites();
					Iterator<GpsSatellite> iterator = sattelites.iterator();
					int count = 0;
					while (iterator.hasNext()) {
						GpsSatellite satelite = (GpsSatellite) iterator.next();
						if (satelite.usedInFix())
							count++;
					}
					locationProviderStatus.setSateliteCount(count);
					// Fixed only if a location has arrived and is under 3000 ms old. For example,
					// with the last fix at elapsed 10000 ms, now at 12500 gives an age of 2500, so
					// Fixed, while now at 13000 gives NotFixed. Before any fix the timestamp is 0,
					// so the result is NotFixed.
					boolean isLocationNeverSeen = lastLocationChangedMillis == 0;
					boolean isLocationOutdated = SystemClock.elapsedRealtime() - lastLocationChangedMillis >= 3000;
					locationProviderStatus.setState(!isLocationNeverSeen && !isLocationOutdated ? LocationProviderStatus.State.Fixed : LocationProviderStatus.State.NotFixed);
					fireStatusChanged();
					break;
			}
		}
	};
}
