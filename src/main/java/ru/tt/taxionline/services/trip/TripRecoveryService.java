/*
 * Keeps a snapshot of the current trip's calculation and totals in local storage, alternating
 * between two versioned slots under one key. saveForRecovery stamps and writes snapshots, and
 * start() reads both slots once and caches the newer one, which getRecoveryInfo returns and
 * clearRecoveryInfo wipes together with both slots.
 */
package ru.tt.taxionline.services.trip;

import java.io.Serializable;

import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.calculation.TripCalculation;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.StopWatch;

public class TripRecoveryService extends Service {

	/**
	 * Next slot to write, always 0 or 1.
	 */
	private int version = 0;
	private LocalStorage storage;

	private TripInfo recoveredInfo = null;
	public final static String StorageKeyForTripRecoveryInfo = "currentTripInfo";

	private final StopWatch lastSaveTimer = new StopWatch();

	public TripRecoveryService(Services services) {
		super(services);
	}

	protected LocalStorage getLocalStorage() {
		if (storage == null) {
			storage = getServices().getLocalStorage();
		}
		return storage;
	}

	public void saveForRecovery(final TripInfo info) {
		// The write runs inside the runnable passed to doIfSpentMore with 10000, so a call may
		// store nothing; version flips only after a write.
		lastSaveTimer.doIfSpentMore(10000, new Runnable() {
			@Override
			public void run() {
				// Wall-clock time stays comparable across device reboots; recover() uses it to
				// pick the newer slot.
				info.timestamp = System.currentTimeMillis();
				getLocalStorage().setValue(StorageKeyForTripRecoveryInfo, info, version);
				switchVersion();
			}
		});
	}

	// Saves alternate between two slots so that one intact copy always remains
	private void switchVersion() {
		version = 1 - version;
	}

	public void clearRecoveryInfo() {
		getLocalStorage().delete(StorageKeyForTripRecoveryInfo, 0);
		getLocalStorage().delete(StorageKeyForTripRecoveryInfo, 1);
		recoveredInfo = null;
	}

	/**
	 * info is taken before clearing, so clear=true still returns the snapshot once, and later
	 * calls get null.
	 */
	public TripInfo getRecoveryInfo(boolean clear) {
		TripInfo info = recoveredInfo;
		if (clear)
			clearRecoveryInfo();
		return info;
	}

	@Override
	public void start() {
		super.start();
		recover();
	}

	private void recover() {
		int[] versions = { 0, 1 };
		for (int i = 0; i < versions.length; i++) {
			TripInfo info = (TripInfo) getLocalStorage().getValue(StorageKeyForTripRecoveryInfo, versions[i]);
			if (info != null) {
				// On equal timestamps slot 0 is kept; slot 0 at 500 and slot 1 at 800 recover slot
				// 1.
				if (recoveredInfo == null || recoveredInfo.timestamp < info.timestamp) {
					recoveredInfo = info;
				}
			}
		}
	}

	public static class TripInfo implements Serializable {
		private static final long serialVersionUID = 2614864057316573428L;
		public TripCalculation calculation;
		public TripValuesAccumulator totals;
		private long timestamp;
	}

}
