/*
 * Each time the activity is started and attached to services, asks the application's trip UI
 * controller whether a trip needs recovering.
 */
package ru.tt.taxionline.ui.common;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class TripRecoveryAspect extends ActivityAspect {

	@Override
	protected void init() {
	}

	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		getContext().getTaxiApplication().getTripUiController()
				.checkNeedToRecoverTrip(getContext());
	}
}
