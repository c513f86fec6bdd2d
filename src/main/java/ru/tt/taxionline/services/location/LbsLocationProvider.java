/*
 * The base location provider bound to Android's network provider, so network-based positions go
 * through the same listener and status logic.
 */
package ru.tt.taxionline.services.location;

import android.content.Context;
import android.location.LocationManager;

public class LbsLocationProvider extends BaseLocationProvider {
	public LbsLocationProvider(Context applicationContext) {
		super(applicationContext, LocationManager.NETWORK_PROVIDER);
	}
}
