/*
 * Keeps two lists of server-supplied tariffs, the general service list and per-order temporary
 * tariffs, in memory and mirrors both to private local storage. After each login a connection
 * listener asks the server API for tariffs. The response is converted from protobuf and put in
 * order with default-flagged tariffs first, then saved. Every reader calls ensureLoaded first,
 * which fills the lists from storage if no server update or successful load has happened yet. For
 * fixed-cost orders it builds a cloned tariff carrying the order's cost estimate and stores it as
 * an order tariff; finishing or cancelling the current order empties the order tariffs.
 */
package ru.tt.taxionline.services.tariff;

import android.util.Log;

import com.tt.taxi.proto.common.desc.ClientTariffProto;
import com.tt.taxi.proto.driver.GetClientTariffsRsProto;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.ConnectionService;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.CloneUtil;

public class ServerTariffs extends Service {
    /**
     * Keys under which save writes and load reads the two lists; the order-list key is the one
     * reset to null when reading it overflows the stack.
     */
    private final static String StorageKey_OrderList = "OrderTariffs_List";
    private final static String StorageKey_ServiceList = "ServerTariffs_List";
    /**
     * Index 0 is what getDefaultTariff returns, so default-flagged protos are inserted at the
     * front; with protos A, B(default), C(default) the list ends as C, B, A.
     */
    private final List<ServerTariff> tariffs = new ArrayList<ServerTariff>();
    /**
     * Order-specific tariffs; getTariffForOrder searches this list before the service list, so an
     * order tariff wins over a service tariff with the same id.
     */
    private final List<ServerTariff> temporaryOrderTariffs = new ArrayList<ServerTariff>();

    /**
     * Stays false until a server update or a load that found storage; while false, each
     * ensureLoaded call clears both lists and reloads them from storage.
     */
    private boolean isLoaded = false;

    public ServerTariffs(Services services) {
        super(services);
    }

    /**
     * A null argument means the current order from CurrentOrders. Only fixed-cost orders are
     * handled: getTariffForOrder rebuilds their tariff, also storing it as an order tariff, and
     * the result goes to the trip service.
     */
    protected void updateOrderFixedTariff(Order currentOrder) {
        if (currentOrder == null) {
            currentOrder = getServices().getCurrentOrders().getCurrentOrder();
        }
        if (currentOrder != null && currentOrder.isFixedCostOrder()) {
            Tariff updatedFixedTariff = getTariffForOrder(currentOrder);
            getServices().getTripService().updateTripWithFixedCost(updatedFixedTariff);
        }
    }

    /**
     * Fetches tariffs after every login, with no success or error callbacks.
     */
    private final ConnectionService.Listener connectionListener = new ConnectionService.ListenerBase() {
        @Override
        public void onLogin() {
            requestTariffs(null, null);
        }
    };

    /**
     * Only order end (finished or cancelled) and fixed-cost detail changes matter here; the other
     * events are ignored.
     */
    private final CurrentOrders.Listener currentOrderListener = new CurrentOrders.Listener() {

        @Override
        public void onUpdateCurrentOrder() {
        }

        @Override
        public void onCurrentOrderNotesUpdated(String newNotes) {
        }

        @Override
        public void onCurrentOrderFinished(Order order) {
            clearOrderTariffs();
        }

        @Override
        public void onCurrentOrderCancelled(Order order) {
            clearOrderTariffs();
        }

        @Override
        public void onCurrentOrderFixedCostDetailsChanged() {
            updateOrderFixedTariff(null);
        }
    };

    protected LocalStorage getStorage() {
        return getServices().getPrivateStorage();
    }

    /**
     * The server API answers asynchronously through onError or onComplete. A response with
     * conversion failures still counts as completed: the error dialog is registered and then
     * onSuccess runs.
     */
    public void requestTariffs(final Runnable onSuccess, final Runnable onError) {
        getServerApi().getServerTariffs(new ServerApiRequestes.ListenerBase<GetClientTariffsRsProto>() {
            @Override
            public void onError(ServerApiRequestes.Error error) {
                if (onError != null) {
                    onError.run();
                }
            }

            @Override
            public void onComplete(GetClientTariffsRsProto data) {
                boolean success = updateTariffs(data.getTariffsList(), data.getOrderTariffsList());
                if (!success) {
                    notifyAboutErrorsDuringUpdate();
                }
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        });

    }

    protected void notifyAboutErrorsDuringUpdate() {
        // An infinite dialog registered under a fixed string id, with localized title and message.
        Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.ServerTariifs.UpdateErrors",
                getString(R.string.error), getString(R.string.errors_during_tariff_update));
        getServices().getDialogService().registerDialog(dialog);
    }

    /**
     * Returns false if any service proto fails to convert; such entries are skipped and the rest
     * kept. With a null service list the tariffs stay cleared and the order update, isLoaded and
     * save are all skipped, so if isLoaded was still false the next read reloads from storage.
     */
    public boolean updateTariffs(final List<ClientTariffProto> tariffsProto, final List<ClientTariffProto> orderTariffsProto) {
        boolean success = true;
        tariffs.clear();
        if (tariffsProto != null) {
            @SuppressWarnings("unchecked")
            Converter<ClientTariffProto, ServerTariff> converter = (Converter) Converters.getInstance().getConverter(ClientTariffProto.class, ServerTariff.class);
            for (ClientTariffProto proto : tariffsProto) {
                ServerTariff tariff = converter.convert(proto);

                if (tariff != null) {
                    if (proto.getIsDefault()) {
                        tariffs.add(0, tariff);
                    } else {
                        tariffs.add(tariff);
                    }
                } else {
                    success = false;
                }

                getServices().getTripService().recreateUnstartedTripWithSameTariff(tariff);
            }

            updateOrderTatiffs(orderTariffsProto, converter);

            // Set before save so later reads use memory instead of storage.
            isLoaded = true;
            save();
        }
        return success;
    }

    /**
     * Replaces the order list. Converted entries are flagged temporary and get a "*" suffix on
     * their title, so "Night" becomes "Night*". Entries that fail to convert are dropped without
     * affecting the success flag returned by updateTariffs.
     */
    private void updateOrderTatiffs(final List<ClientTariffProto> orderTariffsProto, Converter<ClientTariffProto, ServerTariff> converter) {
        temporaryOrderTariffs.clear();
        if (orderTariffsProto != null) {
            for (ClientTariffProto proto : orderTariffsProto) {
                ServerTariff tariff = converter.convert(proto);

                if (tariff != null) {
                    tariff.isTemporaryForOrder = true;
                    tariff.title = tariff.title + "*";
                    temporaryOrderTariffs.add(tariff);
                }

                getServices().getTripService().recreateUnstartedTripWithSameTariff(tariff);
            }
        }
    }

    public List<ServerTariff> getServiceTariffs() {
        ensureLoaded();
        return CloneUtil.cloneAll(tariffs);
    }

    /**
     * Drops stored order tariffs equal to any fixed-cost entry, then inserts the new tariff at
     * index 0 and saves. The fixed-cost check runs over clones from getOrderTariffs, so removal
     * depends on ServerTariff equality.
     */
    public void addOrderTariff(ServerTariff tariff) {
        ensureLoaded();
        List<ServerTariff> orderTariffs = getOrderTariffs();
        for (ServerTariff serverTariff : orderTariffs) {
            if (serverTariff.hasFixedCost()) {
                temporaryOrderTariffs.remove(serverTariff);
            }
        }

        temporaryOrderTariffs.add(0, tariff);
        save();
    }

    public List<ServerTariff> getOrderTariffs() {
        ensureLoaded();
        return CloneUtil.cloneAll(temporaryOrderTariffs);
    }

    public boolean hasTariffs() {
        ensureLoaded();
        return tariffs != null && tariffs.size() > 0;
    }

    public void clearOrderTariffs() {
        ensureLoaded();
        temporaryOrderTariffs.clear();
        save();
    }

    /**
     * Null when the service list is empty, otherwise its first element as ordered by
     * updateTariffs.
     */
    public Tariff getDefaultTariff() {
        ensureLoaded();
        if (tariffs == null || tariffs.size() == 0) {
            return null;
        }

        return tariffs.get(0);
    }

    /**
     * A match must also still carry isTemporaryForOrder.
     */
    public Tariff getOrderTariffById(String tariffId) {
        ensureLoaded();

        if (temporaryOrderTariffs == null || temporaryOrderTariffs.size() == 0) {
            return null;
        }

        for (ServerTariff tariff : temporaryOrderTariffs) {
            if (tariff.id.equals(tariffId) && tariff.isTemporaryForOrder) {
                return tariff;
            }
        }

        return null;
    }

    public Tariff getServiceTariffById(String tariffId) {
        ensureLoaded();

        if (tariffs == null || tariffs.size() == 0) {
            return null;
        }

        for (Tariff tariff : tariffs) {
            if (tariff.id.equals(tariffId)) {
                return tariff;
            }
        }

        return null;
    }

    @Override
    public void start() {
        getServices().getConnectionService().addListener(connectionListener);
        // The listeners are final fields, so stop removes the same instances that start added.
        getServices().getCurrentOrders().addListener(currentOrderListener);
    }

    @Override
    public void stop() {
        getServices().getConnectionService().removeListener(connectionListener);
        getServices().getCurrentOrders().removeListener(currentOrderListener);
    }

    /**
     * If storage is unavailable, load leaves both lists empty and isLoaded false, so the next call
     * tries again.
     */
    public void ensureLoaded() {
        if (!isLoaded) {
            load();
        }
    }

    /**
     * Clears both lists first, so unsaved changes in memory are replaced. A StackOverflowError
     * while reading the order list is reported silently through ACRA, and that stored value is
     * reset to null so later loads read nothing under that key.
     */
    @SuppressWarnings("unchecked")
    private void load() {
        tariffs.clear();
        temporaryOrderTariffs.clear();
        LocalStorage storage = getStorage();
        if (storage != null) {
            List<ServerTariff> list = (List<ServerTariff>) storage.getValue(StorageKey_ServiceList);
            if (list != null) {
                tariffs.addAll(list);
            }
            try {
                list = (List<ServerTariff>) storage.getValue(StorageKey_OrderList);
            } catch (StackOverflowError soe) {
                list = null;
                ACRA.getErrorReporter().handleSilentException(new RuntimeException("Stack overflow on server tariffs loading", soe));
                storage.setValue(StorageKey_OrderList, null);
            }
            if (list != null) {
                temporaryOrderTariffs.addAll(list);
            }
            isLoaded = true;
        }
    }

    /**
     * Does nothing without storage; otherwise writes both lists on every call, even when only one
     * changed.
     */
    private void save() {
        LocalStorage storage = getStorage();
        if (storage == null)
            return;
        storage.setValue(StorageKey_ServiceList, tariffs);
        storage.setValue(StorageKey_OrderList, temporaryOrderTariffs);
    }

    /**
     * Order tariffs take precedence over service tariffs. A tariff is found only for a non-null
     * order with a tariff id. For a fixed-cost order an earlier fixed tariff is first replaced by
     * its originTariff, so the new fixed tariff is built from the base tariff rather than from the
     * previous fixed copy.
     */
    public Tariff getTariffForOrder(Order order) {
        Tariff tariff = null;
        if (order != null) {
            String tariffId = order.getTariffId();
            if (tariffId != null) {
                tariff = getServices().getServerTariffs().getOrderTariffById(tariffId);
                if (tariff == null) {
                    tariff = getServices().getServerTariffs().getServiceTariffById(tariffId);
                }
            }
        }

        if (tariff != null) {
            if (order.isFixedCostOrder()) {
                Log.d("Server tariffs", "create fixed tariff for order");
                if (((ServerTariff) tariff).originTariff != null) {
                    tariff = ((ServerTariff) tariff).originTariff;
                }
                tariff = createServiceTariffWithFixedCost((ServerTariff) tariff, order);
            }
        }
        Log.d("Server tariffs", "selected tariff for order " + tariff);
        return tariff;
    }

    /**
     * Without a cost estimate the base tariff is returned unchanged and nothing is stored.
     * Otherwise a clone gets a second clone of the base as originTariff and the estimate as
     * fixedCost. Its segments, boarding and minimal prices and discounts are cleared, and it is
     * stored and saved through addOrderTariff.
     */
    private ServerTariff createServiceTariffWithFixedCost(ServerTariff serviceTariff, Order order) {
        if (order == null || order.getTripCostEstimate() == null) {
            return serviceTariff;
        }

        ServerTariff fixedCostTariff = CloneUtil.clone(serviceTariff);
        fixedCostTariff.originTariff = CloneUtil.clone(serviceTariff);
        fixedCostTariff.isTemporaryForOrder = true;
        fixedCostTariff.fixedCost = order.getTripCostEstimate();
        fixedCostTariff.mainSegments = null;
        fixedCostTariff.defaultSegments = null;
        fixedCostTariff.noGpsSegments = null;
        fixedCostTariff.boardingPrices = null;
        fixedCostTariff.minimalPrices = null;
        fixedCostTariff.discounts = null;

        updateStaticAdditions(fixedCostTariff, order);
        addOrderTariff(fixedCostTariff);

        return fixedCostTariff;
    }

    /**
     * Appends the order's cost details to any static additions the tariff already has, or installs
     * a new set if it has none.
     */
    private void updateStaticAdditions(ServerTariff fixedTariff, Order order) {
        if (fixedTariff.staticAdditions == null) {
            fixedTariff.staticAdditions = createStaticAdditions(order);
        } else {
            fixedTariff.staticAdditions.addAll(createStaticAdditions(order).getAdditions());
        }
    }

    /**
     * Null only for a null order; otherwise holds the order's cost details, and is empty when the
     * order has none.
     */
    private StaticAdditions createStaticAdditions(Order order) {
        StaticAdditions result = null;
        if (order != null) {
            result = new StaticAdditions();

            if (order.getOrderCostDetails() != null) {
                result.addAll(order.getOrderCostDetails());
            }
        }
        return result;
    }

}
