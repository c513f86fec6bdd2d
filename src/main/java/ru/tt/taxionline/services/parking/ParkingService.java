/*
 * Keeps the driver's list of parking points, the id of the active one and the total of free
 * orders, and tells listeners when any of them changes. Lists come from requestParkings responses
 * and from parking pushes. The active id also comes from new-info pushes and UpdateService
 * results. refresh throttles requests: a call made before refreshDelay has passed since the last
 * successful load is postponed on the handler. start registers the push, update and reconnect
 * listeners and resumes a postponed refresh; stop removes them and cancels any pending refresh.
 */
package ru.tt.taxionline.services.parking;

import android.os.Handler;

import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.GetParkingPointsRsProto;
import com.tt.taxi.proto.driver.SetParkingPointRsProto;
import com.tt.taxi.proto.driver.desc.ParkingPointProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.ConnectionService;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.UpdateService;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.StopWatch;

public class ParkingService extends Service {

    public static interface Listener {
        public void onParkingChanged();

        public void onParkingRefreshError();

        public void onParkingActiveChanged(Long newActiveParkingId);

        public void onParkingActiveError();
    }

    /**
     * Normal spacing between successful loads. REFRESH_DELAY_FORCED replaces it after an error, a
     * reconnect or forcedRefresh, until the next success restores this value.
     */
    private static final long REFRESH_DELAY = 60 * 1000;

    private static final long REFRESH_DELAY_FORCED = 2 * 1000;

    private long refreshDelay = REFRESH_DELAY;

    protected List<Parking> parkings = new ArrayList<Parking>();

    protected final Listeners<Listener> listeners = new Listeners<Listener>();

    /**
     * True while a request is in flight, and refresh does nothing while it is set. It is cleared
     * on error, on a long request and at the end of refreshData.
     */
    protected boolean refreshing = false;

    protected Long activeParkingId = null;

    protected int totalFreeOffersCount = 0;

    private final Handler hanlder = new Handler();

    /**
     * Set while a delayed refresh is pending. stop cancels the task but leaves this flag set, so
     * the next start runs refresh straight away.
     */
    private boolean refreshPostponed = false;

    protected final ServerApiPushes.PushListener<GetInfoRsProto> pushListener = new ServerApiPushes.PushListener<GetInfoRsProto>() {
        @Override
        public void onServerPush(GetInfoRsProto message) {
            if (message.getDriverInfo() != null) {
                applyNewActiveParkingFromPush(message.getDriverInfo().getParkingPointID());
            }
        }
    };

    protected final UpdateService.Listener updateListener = new UpdateService.Listener() {
        @Override
        public void onUpdated(GetInfoRsProto info) {
            if (info.getDriverInfo() != null) {
                applyNewActiveParkingFromPush(info.getDriverInfo().getParkingPointID());
            }
        }
    };

    protected final ServerApiPushes.PushListener<GetParkingPointsRsProto> parkingsPushListener = new ServerApiPushes.PushListener<GetParkingPointsRsProto>() {
        @Override
        public void onServerPush(GetParkingPointsRsProto message) {
            refreshData(message);
        }
    };

    protected ConnectionService.ListenerBase connectionListener = new ConnectionService.ListenerBase() {
        @Override
        public void onReconnected() {
            // Any reconnection triggers a refresh with the short delay.
            forcedRefresh();
        }
    };

    private final StopWatch lastRefreshTimer = new StopWatch();

    /**
     * Parkings from the previous load, keyed by id, used to detect new ids or grown free-order
     * counts; with duplicate ids the later entry wins.
     */
    private HashMap<Long, Parking> parkingMap = new HashMap<Long, Parking>();


    public ParkingService(Services services) {
        super(services);
    }

    protected void applyNewData(List<Parking> data) {
        parkings.clear();
        parkings.addAll(data);

        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onParkingChanged();
            }
        });
    }

    protected void notifyRefreshError() {
        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onParkingRefreshError();
            }
        });
    }


    protected List<Parking> createFromProto(GetParkingPointsRsProto proto) {
        List<Parking> result = new ArrayList<Parking>(proto.getPointsCount());

        if (proto.getPointsCount() > 0) {
            for (ParkingPointProto point : proto.getPointsList()) {
                // Missing free-order and driver counts become 0, while place and last-change time
                // are passed through as given.
                result.add(new Parking(point.getId(),
                        point.getName(), point.getNote(),
                        point.getFreeOrdersCount() == null ? 0
                                : point.getFreeOrdersCount().intValue(),
                        point.getDriversCount() == null ? 0
                                : point.getDriversCount().intValue(),
                        point.getPlace(),
                        point.getLastChange()));
            }
            return result;
        } else {
            return result;
        }
    }

    protected void applyNewActiveParkingFromPush(Long newActiveParkingId) {
        // Fires only on a real change and compares nulls safely: active 5 with incoming 5 does
        // nothing, active 5 with incoming null clears it, and active null with incoming 3 sets it.
        if (activeParkingId == null ? newActiveParkingId != null
                : !activeParkingId.equals(newActiveParkingId)) {
            applyNewActiveParking(newActiveParkingId);
        }
    }

    protected void applyNewActiveParking(final Long id) {
        activeParkingId = id;
        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onParkingActiveChanged(id);
            }
        });
    }

    protected void notifyActivationError() {
        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onParkingActiveError();
            }
        });
    }

    public List<Parking> getParkings() {
        // Returns a copy of the list, so callers can sort or change it without affecting the
        // service; the Parking objects themselves are shared.
        return new ArrayList<Parking>(parkings);
    }

    public Parking getActiveParking() {
        if (activeParkingId != null) {
            for (Parking parking : parkings) {
                // activeParkingId is unboxed here, so ids are compared by value; the method
                // returns null if no listed parking has the active id.
                if (parking.id == activeParkingId) {
                    return parking;
                }
            }
        }

        return null;
    }


    public Long getActiveParkingId() {
        return activeParkingId;
    }


    public boolean hasActiveParking() {
        return activeParkingId != null;
    }

    public boolean isActiveParking(Parking parking) {
        return activeParkingId != null
                && activeParkingId == parking.id;
    }

    public int getTotalFreeOffersCount() {
        return totalFreeOffersCount;
    }

    public void activateParkingOrDeactivateIfActive(Parking parking) {
        // Choosing the active parking, or passing null, sends null to deactivate; any other
        // parking sends its id.
        final Long newId = parking == null || isActiveParking(parking)
                ? null : parking.id;

        getServerApi().activateParking(newId,
                new ServerApiRequestes.ListenerBase<SetParkingPointRsProto>() {
                    @Override
                    public void onComplete(SetParkingPointRsProto response) {
                        // The local active id is not changed here. It changes only when this
                        // refresh or a push reports the new state, and the refresh itself may be
                        // postponed by the delay.
                        refresh();
                    }

                    @Override
                    public void onError(ServerApiRequestes.Error error) {
                        notifyActivationError();
                    }
                });
    }

    public void refresh() {
        if (!refreshing) {
            // Example: refreshDelay 60000 with 45000 ms spent since the last successful load gives
            // 15000, so the request is postponed by 15 s; after forcedRefresh the delay is 2000,
            // the same 45000 gives a negative value, and the request goes out at once.
            final long millisToRefresh = getRefreshDelay()
                    - lastRefreshTimer.spent();

            if (millisToRefresh <= 0) {
                refreshing = true;

                getServerApi().requestParkings(
                        new ServerApiRequestes.ListenerBase<GetParkingPointsRsProto>() {
                            @Override
                            public void onError(ServerApiRequestes.Error error) {
                                refreshing = false;
                                notifyRefreshError();
                                // Because the timer is not reset on error, the next attempt is
                                // measured against two seconds from the last successful load
                                // rather than a minute.
                                refreshDelay = REFRESH_DELAY_FORCED;
                            }

                            @Override
                            public void onComplete(GetParkingPointsRsProto response) {
                                refreshData(response);
                                lastRefreshTimer.set();
                                refreshDelay = REFRESH_DELAY;
                            }

                            @Override
                            public void onLongRequest(ServerApiRequestes.LongRequestTime time) {
                                super.onLongRequest(time);

                                // Clearing the flag lets a new refresh start while the slow
                                // request is still pending.
                                refreshing = false;
                            }
                        }
                );
            } else {
                // планируем обновление позже.
                hanlder.removeCallbacksAndMessages(null);

                // Earlier postponed tasks were just removed from the handler, so at most one
                // postponed refresh stays queued.
                refreshPostponed = true;
                hanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPostponed = false;
                        refresh();
                    }
                }, millisToRefresh);
            }
        }
    }

    private long getRefreshDelay() {
        return refreshDelay;
    }

    /**
     * Запускает обновление с укороченной задержкой (REFRESH_DELAY_FORCED)
     * вместо обычной (REFRESH_DELAY).
     */
    public void forcedRefresh() {
        refreshDelay = REFRESH_DELAY_FORCED;

        refresh();
    }

    private void refreshData(GetParkingPointsRsProto response) {
        List<Parking> data = createFromProto(response);

        // The new-order sound plays only when the driver has no running trip and no current order.
        if (!hasRunningTrip()
                &&
                !hasCurrentOrder()
                &&
                hasNewOrders(data)) {
            getSoundsAndVibro().makeSound(
                    getServices().getSettings().enableNewOrderSound);
        }

        // hasNewOrders must run before this call replaces the previous snapshot it compares
        // against.
        updateParkingsMap(data);
        countTotalfreeOffers(data);
        // The first parking with a non-null place becomes active. If none has one, activeParkingId
        // becomes null and listeners are notified if it was set.
        updateActiveParking(data);
        // onParkingChanged fires last, after the total and active id are updated;
        // onParkingActiveChanged fires earlier, while parkings still holds the previous list.
        applyNewData(data);
        refreshing = false;
    }

    private void updateActiveParking(List<Parking> data) {
        for (Parking parking : data) {
            if (parking.place == null) {
                continue;
            }

            if (isActiveParkingChanged(parking.id)) {
                applyNewActiveParking(parking.id);
            }

            return;
        }

        applyNewActiveParkingFromPush(null);
    }

    private boolean isActiveParkingChanged(long id) {
        // A Long compared with a long is unboxed, so this tests the id value, not object identity.
        return activeParkingId == null || activeParkingId != id;
    }

    private boolean hasRunningTrip() {
        // A null services object or trip service counts as no running trip, which lets the sound
        // play.
        return getServices() != null && getServices().getTripService() != null
                ? getServices().getTripService().hasRunningTrip() : false;
    }

    private boolean hasCurrentOrder() {
        return getServices() != null && getServices().getCurrentOrders() != null
                && getServices().getCurrentOrders().getCurrentOrder() != null;
    }

    private void countTotalfreeOffers(List<Parking> data) {
        int totalFreeOrdersCount = 0;

        for (Parking parking : data) {
            // Counts of 2, 0 and 3 give a total of 5.
            totalFreeOrdersCount += parking.freeOrdersCount;
        }

        totalFreeOffersCount = totalFreeOrdersCount;
    }

    private void updateParkingsMap(List<Parking> data) {
        parkingMap.clear();

        for (Parking parking : data) {
            parkingMap.put(parking.id, parking);
        }
    }

    /**
     * True when any id is new or its free count grew; for example, 2 free orders before at id 7
     * and 3 now gives true. On the first load the map is empty, so any non-empty list counts as
     * new.
     */
    private boolean hasNewOrders(List<Parking> data) {
        for (Parking parking : data) {
            if (!parkingMap.containsKey(parking.id)) {
                return true;
            } else {
                if (parkingMap.get(parking.id).freeOrdersCount < parking.freeOrdersCount) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public void start() {
        getServerApi().registerNewInfoPush(pushListener);
        getServices().getUpdateService().addListener(updateListener);
        getServerApi().registerParkingsPush(parkingsPushListener);
        getServices().getConnectionService().addListener(connectionListener);
        // Resumes a refresh whose delayed task was cancelled by stop.
        if (refreshPostponed) {
            refreshPostponed = false;
            refresh();
        }
    }

    @Override
    public void stop() {
        getServerApi().unregisterPushListener(pushListener);
        getServices().getUpdateService().removeListener(updateListener);
        getServerApi().unregisterPushListener(parkingsPushListener);
        getServices().getConnectionService().removeListener(connectionListener);
        hanlder.removeCallbacksAndMessages(null);
    }

    public Parking getParkingById(final long parkingId) {
        return ListUtils.first(parkings, new Func<Parking, Boolean>() {
            @Override
            public Boolean run(Parking parking) {
                // Passes the ListUtils.first result through for the parkings whose primitive id
                // equals the requested one.
                return parking.id == parkingId ? true : false;
            }
        });
    }
}
