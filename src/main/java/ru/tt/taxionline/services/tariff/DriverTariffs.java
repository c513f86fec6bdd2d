/*
 * Holds the driver's active tariff and the tariffs the driver may switch to, filled from the
 * server or from private local storage. requestTariffs fetches from the server and passes the
 * response to updateTariffs, which converts it, marks the data as loaded and saves it. Each getter
 * first calls ensureLoaded, so before any server answer the last saved values are read back from
 * storage. changeTariff only sends the request and leaves the held data alone.
 */
package ru.tt.taxionline.services.tariff;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.DriverTariffInfoProto;
import com.tt.taxi.proto.driver.GetDriverTariffsRsProto;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.DriverTariff;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.CloneUtil;

public class DriverTariffs extends Service {
	/**
	 * save writes and load reads under these two keys, so renaming either one loses previously
	 * saved data.
	 */
	private static final String StorageKey_DriverActiveTariff = "StorageKey_DriverActiveTariff";
	private static final String StorageKey_DriverTariffaToChangeList = "StorageKey_DriverTariffaToChangeList";
	private final List<DriverTariff> tariffs = new ArrayList<DriverTariff>();
	private DriverTariff activeTariff = null;
	/**
	 * Set on every updateTariffs call, even when no active tariff arrives; it is never saved, so
	 * it stays null after a restart until the server answers.
	 */
	private Long embargoTime = null;
	/**
	 * While false, the next getter reads storage again through load.
	 */
	private boolean isLoaded = false;

	public DriverTariffs(final Services services) {
		super(services);
	}

	public Long getEmbargoTime() {
		return embargoTime;
	}

	protected LocalStorage getStorage() {
		return getServices().getPrivateStorage();
	}

	public void requestTariffs(final Runnable onSuccess, final Runnable onError) {
		getServerApi().getDriverTariffs(new ServerApiRequestes.ListenerBase<GetDriverTariffsRsProto>() {
			@Override
			public void onError(final ServerApiRequestes.Error error) {
				if (onError != null)
					onError.run();
			}

			@Override
			public void onComplete(final GetDriverTariffsRsProto result) {
				// onSuccess runs whatever updateTariffs returns, after any error dialog has been
				// registered.
				if (!updateTariffs(result.getActiveTariff(), result.getTariffsToChangeList(), result.getEmbargoTime()))
					notifyAboutErrorsDuringUpdate();
				if (onSuccess != null)
					onSuccess.run();
			}
		});
	}

	/**
	 * Local tariffs are not touched here; they change only through updateTariffs or load.
	 */
	public void changeTariff(final Long tariffId, final Runnable onSuccess, final Runnable onError) {
		getServerApi().changeDriverTariff(tariffId, new ServerApiRequestes.ListenerBase<VoidResult>() {
			@Override
			public void onError(final ServerApiRequestes.Error error) {
				if (onError != null)
					onError.run();
			}

			@Override
			public void onComplete(final VoidResult result) {
				if (onSuccess != null)
					onSuccess.run();
			}
		});
	}

	protected void notifyAboutErrorsDuringUpdate() {
		// The dialog is registered under a fixed id string.
		final Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.ServerTariifs.UpdateErrors", getString(R.string.error),
				getString(R.string.errors_during_tariff_update));
		getServices().getDialogService().registerDialog(dialog);
	}

	public boolean updateTariffs(final DriverTariffInfoProto activerTariff, final List<DriverTariffInfoProto> tariffsToChange, final Long embargoTime) {
		boolean success = true;

		// Memory is cleared before the null check. A response without an active tariff therefore
		// leaves memory empty but leaves storage and isLoaded as they were; if isLoaded is still
		// false, the next getter restores the saved values.
		tariffs.clear();
		activeTariff = null;

		this.embargoTime = embargoTime;

		if (activerTariff != null) {
			@SuppressWarnings("unchecked")
			final Converter<DriverTariffInfoProto, DriverTariff> converter = (Converter<DriverTariffInfoProto, DriverTariff>) Converters.getInstance()
					.getConverter(DriverTariffInfoProto.class, DriverTariff.class);

			if (activerTariff != null)
				activeTariff = converter.convert(activerTariff);

			if (tariffsToChange != null)
				for (DriverTariffInfoProto proto : tariffsToChange) {
					// Protos that convert to null are dropped from the change list.
					final DriverTariff tariff = converter.convert(proto);
					if (tariff != null)
						tariffs.add(tariff);
				}

			isLoaded = true;

			// Storage is written only on this path, after both the active tariff and the list have
			// been converted.
			save();
		}
		return success;
	}

	public List<DriverTariff> getTariffsToChange() {
		ensureLoaded();
		return CloneUtil.cloneAll(tariffs);
	}

	public DriverTariff getActiveTariff() {
		ensureLoaded();
		return activeTariff != null ? CloneUtil.clone(activeTariff) : null;
	}

	public boolean hasTariffs() {
		ensureLoaded();
		// Only the active tariff counts here; an empty or filled change list does not change the
		// answer.
		return activeTariff != null;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	public void ensureLoaded() {
		if (!isLoaded)
			load();
	}

	private void load() {
		tariffs.clear();
		activeTariff = null;
		final LocalStorage storage = getStorage();
		if (storage != null) {
			try {
				final DriverTariff loadedActiveTariff = (DriverTariff) storage.getValue(StorageKey_DriverActiveTariff);
				if (loadedActiveTariff != null)
					activeTariff = loadedActiveTariff;
				@SuppressWarnings("unchecked")
				final List<DriverTariff> loadedTariffs = (List<DriverTariff>) storage.getValue(StorageKey_DriverTariffaToChangeList);
				if (loadedTariffs != null)
					tariffs.addAll(loadedTariffs);
			} catch (final StackOverflowError soe) {
				// If reading stored data overflows the stack, the error is reported silently and
				// only the change list key is cleared. An active tariff read before the overflow
				// is kept, and isLoaded still becomes true, so there is no retry.
				ACRA.getErrorReporter().handleSilentException(new RuntimeException("Stack overflow on driver tariffs loading", soe));
				storage.setValue(StorageKey_DriverTariffaToChangeList, null);
			}

			// When storage is null, isLoaded stays false, so every later getter tries to load
			// again.
			isLoaded = true;
		}
	}

	private void save() {
		final LocalStorage storage = getStorage();
		if (storage == null)
			return;
		storage.setValue(StorageKey_DriverActiveTariff, activeTariff);
		storage.setValue(StorageKey_DriverTariffaToChangeList, tariffs);
	}
}
