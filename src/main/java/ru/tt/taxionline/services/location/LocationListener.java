/*
 * Callback pair through which providers deliver status changes and new positions to subscribers.
 */
package ru.tt.taxionline.services.location;

import java.util.EventListener;

public interface LocationListener extends EventListener {
	void onStatusChanged(LocationProviderStatus status);
	void onLocationChanged(LocationData location);
}
