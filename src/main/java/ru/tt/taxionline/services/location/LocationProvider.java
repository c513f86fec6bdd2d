/*
 * Contract for a position source: start and stop control updates, listeners receive changes, and
 * the getters expose the position and status.
 */
package ru.tt.taxionline.services.location;

public interface LocationProvider {
	LocationData getLocation();

	LocationProviderStatus getStatus();

	void addListener(LocationListener locationListener);

	void removeListener(LocationListener locationListener);

	void start();
	void stop();

	LocationData getLastKnownLocation();
}
