/*
 * Mutable status holder that providers update and expose through the read-only interface. It
 * starts Disabled with zero satellites. Changing it notifies no one, so providers fire their
 * listeners themselves.
 */
package ru.tt.taxionline.services.location;

class LocationProviderStatusImpl implements LocationProviderStatus {

	private LocationProviderStatus.State state = LocationProviderStatus.State.Disabled;
	private int sateliteCount;

	@Override
	public State getState() {
		return state;
	}

	@Override
	public int getSateliteCount() {
		return sateliteCount;
	}

	public void setState(LocationProviderStatus.State value) {
		state = value;
	}

	public void setSateliteCount(int value) {
		sateliteCount = value;
	}
}
