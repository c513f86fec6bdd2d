/*
 * A service that hands out a LocalStorageImpl bound to the current connection profile's id, so
 * each profile's files stay apart. get returns null before start, after stop, or when no profile
 * is current. Otherwise it reuses the cached store while the profile id matches, and builds a new
 * one, loading that profile's version index, when the id changes.
 */
package ru.tt.taxionline.services.storage;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;

public class PrivateStorage extends Service {

    private LocalStorageImpl privateStorage;
    private boolean started = false;

    public PrivateStorage(Services services) {
        super(services);
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    @Override
    public void stop() {
        super.stop();
        // Dropping the cached store makes the next get after a restart build a fresh one for the
        // profile current at that time.
        privateStorage = null;
        started = false;
    }

    public LocalStorage get() {
        LocalStorageImpl result = null;
        if (started && hasCurrentProfile()) {
            if (!isPrivateStorageActual())
                privateStorage = createPrivateStorage();
            result = privateStorage;
        }
        return result;
    }

    private boolean hasCurrentProfile() {
        assert (started);
        return getServices().getConnectionService().getCurrentProfile() != null;
    }

    private boolean isPrivateStorageActual() {
        // When there is no cached store or no current profile the result is false, so get builds a
        // new store.
        return privateStorage != null && hasCurrentProfile() ?
                privateStorage.getUserId().equals(getCurrentUserProfileId()) : false;
    }

    private String getCurrentUserProfileId() {
        ServiceProfile profile = getServices().getConnectionService().getCurrentProfile();
        return profile == null ? null : profile.id;
    }

    private LocalStorageImpl createPrivateStorage() {
        return new LocalStorageImpl(getServices().getContext(), getCurrentUserProfileId());
    }

}
