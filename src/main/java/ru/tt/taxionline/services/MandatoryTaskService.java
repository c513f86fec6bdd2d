/*
 * Keeps a map of tasks, keyed by id, in private storage. Each task not yet running is run whenever
 * the taxi service reports updated driver info. The map is loaded lazily on the first register,
 * cancel or run. Loading clears every isRunning flag, so tasks restored from storage run again.
 * registerTask and cancelTask save the whole map after each change.
 */
package ru.tt.taxionline.services;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.IdUtil;
import ru.tt.taxionline.utils.Logger;

public class MandatoryTaskService extends Service {

	/**
	 * Serializable so the task map can be written to storage. A subclass that overrides run
	 * without calling super leaves isRunning false, so runTasks starts it again on the next
	 * driver-info update.
	 */
	public static abstract class Task implements Serializable {
		public final String id;
		public boolean isRunning;

		public Task() {
			id = IdUtil.generate();
		}

		public void run(Services services) {
			isRunning = true;
		}
	}

	private static final String StorageKey_Tasks = "MandatoryTasks";

	private final Logger log = Logger.getLogger(MandatoryTaskService.class);

	private Map<String, Task> tasks;

	private String currentProfileId = "";

	public MandatoryTaskService(Services services) {
		super(services);
	}

	public void registerTask(Task task) {
		// The assert is checked only when assertions are enabled; otherwise a null task fails at
		// task.id.
		assert task != null;
		if (tasks == null)
			load();
		tasks.put(task.id, task);
		save();
	}

	private void save() {
		LocalStorage storage = getServices().getPrivateStorage();
		// Without private storage, the change stays in memory only.
		if (storage != null)
			storage.setValue(StorageKey_Tasks, tasks);
	}

	public void cancelTask(Task task) {
		assert task != null;
		if (tasks == null)
			load();
		tasks.remove(task.id);
		save();
	}

	protected void loadAndStartTasks() {
		String profileId = getCurrentProfileId();
		// The first non-null profile id is adopted. A later different id is logged and replaces
		// it, while an already loaded map is kept, since load() runs only when tasks is null.
		if (profileId != null) {
			if (StringUtils.isEmpty(currentProfileId))
				currentProfileId = profileId;
			if (!profileId.equals(currentProfileId)) {
				log.log("new profile id %s", profileId);
				currentProfileId = profileId;
			}

			if (tasks == null)
				load();

			runTasks();
		}
	}

	private void load() {
		LocalStorage storage = getServices().getPrivateStorage();
		// The stored value is cast unchecked to the task map; a missing value falls through to a
		// new empty map.
		tasks = storage != null ? (Map<String, Task>) storage.getValue(StorageKey_Tasks) : null;
		if (tasks == null) {
			log.log("create new tasks map for profile %s", currentProfileId);
			tasks = createMap();
		}

		// Every loaded task is marked not running, so runTasks starts each one again.
		for (Task t : tasks.values())
			t.isRunning = false;
	}

	private Map<String, Task> createMap() {
		return new HashMap<String, Task>();
	}

	private void runTasks() {
		// Runs while holding this service's monitor, and each task's run is called inside that
		// lock.
		synchronized (this) {
			for (Task t : tasks.values())
				if (!t.isRunning)
					t.run(getServices());

			// Tasks stay in the map until they are cancelled; running ones are skipped next time.
		}
	}

	@Override
	public void start() {
		super.start();
		getServices().getTaxiService().addListener(listener);
	}

	@Override
	public void stop() {
		super.stop();
		getServices().getTaxiService().removeListener(listener);
	}

	/**
	 * Only onDriverInfoUpdated acts; the other two callbacks are empty.
	 */
	private final TaxiService.TaxiServiceListener listener = new TaxiService.TaxiServiceListener() {

		@Override
		public void onNeedPhotoReport() {
		}

		@Override
		public void onDriverStateChanged() {
		}

		@Override
		public void onDriverInfoUpdated() {
			loadAndStartTasks();
		}
	};

}
