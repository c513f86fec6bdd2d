/*
 * Runs one delayed update of an aspect on the handler's thread, and skips it when the aspect's
 * services are missing or not ready.
 */
package ru.tt.taxionline.ui.common;

import android.os.Handler;

import ru.tt.taxionline.ui.aspects.Aspect;

public class UpdateTimer {
	
	private final Handler handler = new Handler();	
	/**
	 * Stops posts from stacking: while one is pending, schedule calls are ignored, even with a
	 * shorter delay. The flag is cleared when the update runs or on stop.
	 */
	private boolean scheduled = false;
	
	private Aspect aspect;
	
	public UpdateTimer(Aspect asp){
		aspect = asp;
	}
	
	public void schedule(int delayMillis) {
		if(!scheduled) {
			handler.postDelayed(scheduledUpdate, delayMillis);
			scheduled = true;
		}
	}	
	
	public void stop() {
		scheduled = false;
		handler.removeCallbacks(scheduledUpdate);
	}
	
	private final Runnable scheduledUpdate = new Runnable() {
		@Override
		public void run() {
			scheduled = false;
			if (aspect.getServices() != null && aspect.getServices().isReadyToUse())
				aspect.update();
		}
	};
	
}
