package ru.tt.taxionline.services.location;

/**
 * Never reports a location and never notifies listeners. Its status is Disabled once started and
 * null before that.
 */
public class FakeLocationProvider implements LocationProvider  {
	private LocationProviderStatusImpl locationProviderStatus;

	@Override
	public LocationData getLocation() {
		return null;
	}

	@Override
	public LocationProviderStatus getStatus() {
		return locationProviderStatus;
	}

	@Override
	public void addListener(LocationListener listener) {
	}

	@Override
	public void removeListener(LocationListener listener) {
	}

	@Override
	public void start() {
		// Each start creates a new status object that is always Disabled.
		locationProviderStatus = new LocationProviderStatusImpl();
		locationProviderStatus.setState(LocationProviderStatus.State.Disabled);
	}

	@Override
	public void stop() {
	}

	@Override
	public LocationData getLastKnownLocation() {
		return null;
	}
}
