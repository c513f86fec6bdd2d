/*
 * Read-only view of a provider's fix state and satellite count.
 */
package ru.tt.taxionline.services.location;

public interface LocationProviderStatus {
	public enum State {Disabled, NotFixed, Fixed}

	State getState();

	int getSateliteCount();
}
