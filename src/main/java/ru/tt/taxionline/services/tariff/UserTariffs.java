/*
 * Holds the user's own tariffs and the id of the chosen default in memory, writing both to local
 * storage after each change. Reads return clones made by CloneUtil instead of the stored objects.
 * On start it loads the saved state. When the stored default-tariffs version differs from the one
 * DefaultClientTariffs reports, it appends the built-in tariffs, makes the first tariff in the
 * list the default and records that version, so they are added only once per version.
 */
package ru.tt.taxionline.services.tariff;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.CloneUtil;

public class UserTariffs extends Service {
    /**
     * Records which DefaultClientTariffs version has been added; a missing value is null, which
     * never equals the current version, so the first start adds them.
     */
    private static final String StorageKey_DefaultTariffsVersion = "ServerTariffs_DefaultTariffsVersion";

    protected final LocalStorage storage;
    protected final List<UserTariff> tariffs = new ArrayList<UserTariff>();
    /**
     * Null means no explicit default; getDefaultTariff then falls back to the first tariff.
     */
    protected String defaultTariffId = null;

    public UserTariffs(Services services) {
        super(services);
        storage = services.getLocalStorage();
    }

    public int getTariffCount() {
        return tariffs.size();
    }

    public UserTariff getTariff(int index) {
        return CloneUtil.clone(tariffs.get(index));
    }

    public UserTariff getTariffById(String tariffId) {
        for (UserTariff tariff : tariffs) {
            if (tariff.id.equals(tariffId)) return CloneUtil.clone(tariff);
        }
        return null;
    }

    public List<UserTariff> getTariffs() {
        return CloneUtil.cloneAll(tariffs);
    }

    /**
     * The first tariff added to an empty list becomes the default; setDefaultTariff and changed
     * each save, so storage is written twice.
     */
    public void addTariff(UserTariff tariff) {
        boolean needChangeDefault = (tariffs.size() == 0);
        tariffs.add(CloneUtil.clone(tariff));
        if (needChangeDefault) setDefaultTariff(tariff);
        changed();
    }

    /**
     * The default is cleared before searching, even when no tariff has that id. Only the first
     * match is removed, and the loop stops right after removal instead of continuing over the
     * changed list.
     */
    public void removeTariff(String tariffId) {
        if (isDefaultTariff(tariffId)) setDefaultTariff(null);
        for (Tariff tariff : tariffs) {
            if (tariff.id.equals(tariffId)) {
                tariffs.remove(tariff);
                changed();
                break;
            }
        }
    }

    /**
     * A tariff with the same id is replaced in place, keeping its position, and only that case is
     * passed to the trip service; otherwise the tariff is appended through addTariff.
     */
    public void saveTariff(UserTariff tariff) {
        int index = -1;
        for (int i = 0; i < tariffs.size(); i++) {
            if (tariffs.get(i).id.equals(tariff.id)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            tariffs.set(index, CloneUtil.clone(tariff));
            getServices().getTripService().recreateUnstartedTripWithSameTariff(tariff);
        } else {
            addTariff(tariff);
        }
        changed();
    }

    /**
     * Falls back to a clone of the first tariff when the id is null or no longer matches; returns
     * null only when the list is empty.
     */
    public UserTariff getDefaultTariff() {
        UserTariff defaultTariff = getTariffById(defaultTariffId);
        if (defaultTariff == null) {
            defaultTariff = tariffs.size() > 0 ? CloneUtil.clone(tariffs.get(0)) : null;
        }
        return defaultTariff;
    }

    public boolean hasDefaultTariff() {
        return getDefaultTariff() != null;
    }

    public boolean isDefaultTariff(Tariff tariff) {
        return tariff.id.equals(defaultTariffId);
    }

    public boolean isDefaultTariff(String tariffId) {
        return tariffId.equals(defaultTariffId);
    }

    public void setDefaultTariff(Tariff tariff) {
        if (tariff == null) {
            defaultTariffId = null;
        } else {
            defaultTariffId = tariff.id;
        }
        changed();
    }

    protected void changed() {
        save();
    }

    /**
     * Replaces the list with what storage holds; the default id is taken as stored and may be
     * null.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        tariffs.clear();
        List<UserTariff> savedTariffs = (List<UserTariff>) storage.getValue("UserTariffs_tariffs");
        if (savedTariffs != null) {
            tariffs.addAll(savedTariffs);
        }
        defaultTariffId = (String) storage.getValue("UserTariffs_defaultId");
    }

    public void save() {
        storage.setValue("UserTariffs_tariffs", tariffs);
        storage.setValue("UserTariffs_defaultId", defaultTariffId);
    }

    @Override
    public void start() {
        super.start();
        this.load();
        if (isNeedToCreateDefaultTariffs()) {
            createDefaultTariffs();
        }
    }

    private boolean isNeedToCreateDefaultTariffs() {
        Integer createdDefaultTariffVersion = (Integer) storage.getValue(StorageKey_DefaultTariffsVersion);
        return !DefaultClientTariffs.getVersion().equals(createdDefaultTariffVersion);
    }

    /**
     * Appended after whatever load restored. With a saved user tariff U and built-ins D1 and D2,
     * the list becomes U, D1, D2 and U becomes the default.
     */
    private void createDefaultTariffs() {
        tariffs.addAll(DefaultClientTariffs.getTariffs());
        if (tariffs.size() > 0) {
            setDefaultTariff(tariffs.get(0));
        }
        save();
        storage.setValue(StorageKey_DefaultTariffsVersion, DefaultClientTariffs.getVersion());
    }
}
