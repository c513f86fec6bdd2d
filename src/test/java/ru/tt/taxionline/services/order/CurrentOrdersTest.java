/*
 * Exercises CurrentOrders from assignment through completion, refusal and cancellation. Real
 * OrderManager, storage, dialog, update and trip services are wired through a proxied Services
 * that answers each getter from the parts map. RecordingServerApi keeps every outgoing request as
 * a Call and every push listener by method name. A test plays the server by pushing messages and
 * then answering or failing the recorded calls in order. TestConnectionService lets a test switch
 * connectivity and fire a login, which is when deferred completions and refusals are sent.
 * RecordingListener turns callbacks into strings, so whole event sequences can be compared.
 */
package ru.tt.taxionline.services.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.ProtobufIOUtil;
import com.dyuproject.protostuff.Schema;
import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.OrderDoneRqProto;
import com.tt.taxi.proto.driver.OrderDoneRsProto;
import com.tt.taxi.proto.driver.OrderFailRqProto;
import com.tt.taxi.proto.driver.OrderFailRsProto;
import com.tt.taxi.proto.driver.OrderInfoProto;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.cheque.ChequeBuilder;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.ConnectionService;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.DialogService;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.UpdateService;
import ru.tt.taxionline.services.storage.LocalStorageImpl;
import ru.tt.taxionline.services.trip.TripService;
import ru.tt.taxionline.ui.utils.OrderStateUpdatesReceiver;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Measures;

/**
 * CurrentOrders with the app's ServerApi, OrderManager, storage, dialog and trip services. The
 * server's side is played by answering the requests ServerApi would send and by delivering its
 * pushes; each request is encoded with its schema as it would go on the wire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentOrdersTest {

    /**
     * One outgoing request: its method name, the request object, and the listener a test uses to
     * answer or fail it.
     */
    static class Call {
        final String method;
        final Object request;
        final ServerApiRequestes.Listener<Object> listener;

        Call(String method, Object request, ServerApiRequestes.Listener<Object> listener) {
            this.method = method;
            this.request = request;
            this.listener = listener;
        }
    }

    /** The app's ServerApi with a session, whose socket is replaced by the recorded calls. */
    static class RecordingServerApi extends ServerApi {
        /**
         * A FIFO queue; takeCall removes from the front, so the calls must be taken in the order
         * they were made.
         */
        final List<Call> calls = new ArrayList<>();
        /**
         * Keyed by method name; a later registration under the same name replaces the earlier one.
         */
        final Map<String, ServerApiPushes.PushListener<Object>> pushListeners = new HashMap<>();

        RecordingServerApi() {
            super("device", false);
        }

        @Override
        public boolean hasSessionId() {
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <TRequest, TResponse> void execute(String method, TRequest request, Schema<TRequest> requestSchema,
                Class<?> responseClass, Schema<TResponse> responseSchema, ServerApiRequestes.Listener<TResponse> listener) {
            // Encodes the request with its schema and drops the bytes, so a request its schema
            // cannot write fails here, as it would on the wire.
            ProtobufIOUtil.toByteArray(request, requestSchema, LinkedBuffer.allocate(256));
            // The unchecked cast lets one listener type hold every response type; answer and fail
            // pass the objects through untyped.
            calls.add(new Call(method, request, (ServerApiRequestes.Listener<Object>) listener));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <TMessage> void registerPushListener(String method, Class<?> messageClass, Schema<TMessage> messageSchema,
                ServerApiPushes.PushListener<TMessage> listener) {
            // Kept instead of subscribed to a socket; push calls it directly.
            pushListeners.put(method, (ServerApiPushes.PushListener<Object>) listener);
        }

        void push(String method, Object message) {
            // Throws NullPointerException when no listener was registered for the method.
            pushListeners.get(method).onServerPush(message);
        }

        Call takeCall(String method) {
            // Throws IndexOutOfBoundsException when no call is waiting; the method check catches
            // calls made in the wrong order.
            Call call = calls.remove(0);
            assertEquals(method, call.method);
            return call;
        }
    }

    static class TestConnectionService extends ConnectionService {
        /**
         * Read by isConnected; tests set it directly to be online without firing a login event.
         */
        boolean connected;

        TestConnectionService(Services services, Context context) {
            super(services, context);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        void login() {
            // Set before the login event, so listeners that react to it see the service online.
            connected = true;
            eventStarter.onLogin();
        }
    }

    static class RecordingListener extends CurrentOrders.ListenerBase {
        /**
         * Callbacks as strings, such as "finished 101 Done", compared whole or by position.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onUpdateCurrentOrder() {
            events.add("update");
        }

        @Override
        public void onCurrentOrderNotesUpdated(String notes) {
            events.add("notes " + notes);
        }

        @Override
        public void onCurrentOrderFinished(Order order) {
            events.add("finished " + order.getId() + " " + order.getState());
        }

        @Override
        public void onCurrentOrderCancelled(Order order) {
            events.add("cancelled " + order.getId());
        }
    }

    private final Map<String, Object> parts = new HashMap<>();
    /**
     * Each Services method returns parts.get of its name, or null when the map has no entry;
     * overloaded getters share one entry.
     */
    private final Services services = (Services) Proxy.newProxyInstance(Services.class.getClassLoader(),
            new Class<?>[] { Services.class }, (proxy, method, args) -> parts.get(method.getName()));
    private Application application;
    private RecordingServerApi serverApi;
    private TestConnectionService connection;
    private CurrentOrders currentOrders;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        // The storage writes on the calling thread, so a restart reads what was kept.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        application = RuntimeEnvironment.getApplication();
        serverApi = new RecordingServerApi();
        connection = new TestConnectionService(services, application);
        parts.put("getContext", application);
        parts.put("getServerApi", serverApi);
        parts.put("getConnectionService", connection);
        parts.put("getLocalStorage", new LocalStorageImpl(application));
        parts.put("getUpdateService", new UpdateService(services));
        parts.put("getDialogService", new DialogService(services));
        parts.put("getTripService", new TripService(services));
        OrderManager orderManager = new OrderManager(services);
        parts.put("getOrderManager", orderManager);
        // Every part is registered before OrderManager and CurrentOrders start, so any lookup made
        // while starting finds it.
        orderManager.start();
        currentOrders = startCurrentOrders();
    }

    private CurrentOrders startCurrentOrders() {
        // Used again after stop to simulate an app restart; the same listener is attached, so
        // events keep accumulating in one list.
        CurrentOrders result = new CurrentOrders(services);
        result.start();
        result.addListener(listener);
        return result;
    }

    private static OrderProto order(long id, OrderProto.State state) {
        // Type NOW and the creation time are fixed; only the id and the state vary between tests.
        return new OrderProto(state, OrderProto.Type.NOW, "2015-03-01 10:00:00", id);
    }

    /**
     * Wraps the orders as a GetInfo response, the server's full order list, and hands it to the
     * listener registered for GetInfo.
     */
    private void pushInfo(OrderProto... orders) {
        OrderInfoProto orderInfo = new OrderInfoProto();
        orderInfo.setOrdersList(new ArrayList<>(Arrays.asList(orders)));
        GetInfoRsProto info = new GetInfoRsProto();
        info.setOrderInfo(orderInfo);
        serverApi.push("tt.taxi.driver.GetInfo", info);
    }

    private void pushChange(OrderProto order) {
        // A single-order change, delivered through the OrderChangePush listener.
        serverApi.push("tt.taxi.driver.OrderChangePush", order);
    }

    /** 7.5 km and 20 minutes on tariff 17, 350 roubles before a 50 rouble bonus. */
    private void finishWithPaidTrip() {
        TripValuesAccumulator totals = new TripValuesAccumulator();
        totals.distance = Measures.fromMeter(7500);
        totals.time = Measures.fromMinutes(20);
        UserTariff tariff = new UserTariff("17");
        // getTotals returns the accumulator and every other method returns the tariff, so any
        // other Trip method with an incompatible return type would throw ClassCastException.
        Trip trip = (Trip) Proxy.newProxyInstance(Trip.class.getClassLoader(), new Class<?>[] { Trip.class },
                (proxy, method, args) -> method.getName().equals("getTotals") ? totals : tariff);
        // Real sum 350 and sum to pay 300; the OrderDone request must carry 350 as its price.
        currentOrders.finishCurrentOrder(trip, new ChequeBuilder().setRealSum(new BigDecimal(350)).setSumToPay(new BigDecimal(300)).build());
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        // Actions of every broadcast the application sent, in order, so a test can require exactly
        // one.
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static <T> void answer(Call call, T response) {
        // Completes the recorded request as if the server had answered.
        call.listener.onComplete(response);
    }

    private static void fail(Call call, ServerApiRequestes.Error error) {
        // Ends the recorded request with an error, as if the server was unreachable or refused.
        call.listener.onError(error);
    }

    @Test
    public void orderGoesFromAssignmentToCompletionOnline() {
        // Online from the start, so the completion is sent at once instead of being kept.
        connection.connected = true;
        OrderProto assigned = order(101, OrderProto.State.ASSIGNED);
        // Of the two orders only the ASSIGNED one, 101, becomes current.
        pushInfo(order(100, OrderProto.State.DISTRIB), assigned);

        assertEquals("101", currentOrders.getCurrentOrder().getId());
        assertSame(currentOrders.getCurrentOrder(), currentOrders.getPendingCurrentOrder());
        // Assigned by the operator, not taken by the driver: the order screen calls for attention.
        assertTrue(currentOrders.needMakeAdditionalSoundNotification());
        assertEquals(Arrays.asList("update"), listener.events);

        // The same list again changes nothing.
        pushInfo(assigned);
        assertEquals(1, listener.events.size());

        OrderProto waiting = order(101, OrderProto.State.WAIT_FOR_CLIENT);
        waiting.setNote("подъезд 2");
        pushChange(waiting);
        assertEquals(Order.States.WaitingClient, currentOrders.getCurrentOrder().getState());
        // The note change is reported between two updates: update, notes, update.
        assertEquals(Arrays.asList("update", "notes подъезд 2", "update"), listener.events);

        pushChange(order(101, OrderProto.State.IN_PROGRESS));
        finishWithPaidTrip();

        assertNull(currentOrders.getCurrentOrder());
        // Checked second to last, because one more event follows the finish.
        assertEquals("finished 101 Done", listener.events.get(listener.events.size() - 2));
        OrderDoneRqProto done = (OrderDoneRqProto) serverApi.takeCall("tt.taxi.driver.OrderDone").request;
        assertEquals(Long.valueOf(101), done.getOrderID());
        assertEquals(350.0, done.getPrice(), 0.001);
        // 7.5 km becomes 7500.0 metres, 20 minutes becomes 1,200,000 ms, and tariff "17" becomes
        // 17.
        assertEquals(7500.0, done.getDistance(), 0.001);
        assertEquals(Long.valueOf(20 * 60 * 1000), done.getTime());
        assertEquals(Long.valueOf(17), done.getTariffId());

        // A list sent before the server took the completion still shows the order in progress.
        pushInfo(order(101, OrderProto.State.IN_PROGRESS));
        assertNull(currentOrders.getCurrentOrder());
    }

    @Test
    public void orderFinishedOfflineIsKeptAndSentAfterLogin() {
        // Offline, since connected is false: finishing keeps the completion and sends no request.
        pushInfo(order(102, OrderProto.State.IN_PROGRESS));
        finishWithPaidTrip();
        assertTrue(serverApi.calls.isEmpty());

        // The app restarts and the server still lists the order as in progress.
        currentOrders.stop();
        // After the restart, the new instance must read the kept completion from LocalStorageImpl;
        // otherwise the pushed list would make 102 current again.
        currentOrders = startCurrentOrders();
        pushInfo(order(102, OrderProto.State.IN_PROGRESS));
        assertNull(currentOrders.getCurrentOrder());

        connection.login();
        Call call = serverApi.takeCall("tt.taxi.driver.OrderDone");
        assertEquals(Long.valueOf(102), ((OrderDoneRqProto) call.request).getOrderID());
        // The server was not reached: the completion waits for the next login.
        fail(call, new ServerApiRequestes.Error(new java.io.IOException("closed")));

        // The second login retries, and answering it clears the kept completion.
        connection.login();
        answer(serverApi.takeCall("tt.taxi.driver.OrderDone"), new OrderDoneRsProto());

        // A third login sends nothing, because the answered completion is gone.
        connection.login();
        assertTrue(serverApi.calls.isEmpty());
    }

    @Test
    public void refusalOfflineEndsTheOrderAndIsSentAfterLogin() {
        pushInfo(order(103, OrderProto.State.ASSIGNED));
        final RefusalCause[] chosen = new RefusalCause[1];
        // The callback receives the cause picked in the dialog below.
        currentOrders.showRefuseOrderDialog(new Action<RefusalCause>() {
            @Override
            public void action(RefusalCause cause) {
                chosen[0] = cause;
            }
        });
        Dialog dialog = ((DialogService) parts.get("getDialogService")).peek();
        // Picks item 1 and confirms with the positive button, which fills chosen[0].
        dialog.itemSelectedAction.action(1);
        dialog.positiveButtonAction.action(application);

        final boolean[] succeeded = new boolean[1];
        // Null is passed for the failure callback; offline, this path must call success at once.
        currentOrders.refuseOrder(currentOrders.getCurrentOrder(), chosen[0], () -> succeeded[0] = true, null);

        assertTrue(succeeded[0]);
        assertNull(currentOrders.getCurrentOrder());
        assertEquals("finished 103 RefusedWithoutConnection", listener.events.get(listener.events.size() - 2));
        // Exactly one broadcast, the action for a refusal without connection.
        assertEquals(Arrays.asList(OrderStateUpdatesReceiver.ACTION_ORDER_REFUSED_WITHOUT_CONNECTION), broadcastActions());
        assertTrue(serverApi.calls.isEmpty());

        connection.login();
        // Sent at the next login with the chosen cause's description and a request to cancel the
        // order.
        OrderFailRqProto fail = (OrderFailRqProto) serverApi.takeCall("tt.taxi.driver.OrderFail").request;
        assertEquals(Long.valueOf(103), fail.getOrderID());
        assertEquals(chosen[0].causeDescription, fail.getReason());
        assertEquals(Boolean.TRUE, fail.getNeedCancelOrder());
    }

    @Test
    public void refusalOnlineWaitsForTheServer() {
        connection.connected = true;
        pushInfo(order(104, OrderProto.State.WAIT_FOR_CLIENT));
        Order order = currentOrders.getCurrentOrder();
        RefusalCause cause = new RefusalCause("Неисправность автомобиля", false);
        final List<String> outcomes = new ArrayList<>();

        // Online, the refusal waits for the OrderFail answer; an error with code 5 calls fail and
        // keeps the same order current.
        currentOrders.refuseOrder(order, cause, () -> outcomes.add("success"), () -> outcomes.add("fail"));
        fail(serverApi.takeCall("tt.taxi.driver.OrderFail"), new ServerApiRequestes.Error(5, "busy", false));
        assertEquals(Arrays.asList("fail"), outcomes);
        assertSame(order, currentOrders.getCurrentOrder());

        // The retry, once answered, calls success, clears the current order and marks it
        // CancelledByDriver. Only one ACTION_ORDER_REFUSED broadcast is sent, none for the failed
        // try.
        currentOrders.refuseOrder(order, cause, () -> outcomes.add("success"), () -> outcomes.add("fail"));
        answer(serverApi.takeCall("tt.taxi.driver.OrderFail"), new OrderFailRsProto());
        assertEquals(Arrays.asList("fail", "success"), outcomes);
        assertNull(currentOrders.getCurrentOrder());
        assertEquals(Order.States.CancelledByDriver, order.getState());
        assertEquals(Arrays.asList(OrderStateUpdatesReceiver.ACTION_ORDER_REFUSED), broadcastActions());
    }

    @Test
    public void orderCancelledByPushOrDroppedFromTheListIsCancelled() {
        pushInfo(order(105, OrderProto.State.ASSIGNED));
        // The pending order is cleared first, yet after the cancel push it holds the cancelled
        // copy.
        currentOrders.clearPendingOrder();
        pushChange(order(105, OrderProto.State.CANCELLED_OP));

        assertNull(currentOrders.getCurrentOrder());
        assertEquals(Order.States.Cancelled, currentOrders.getPendingCurrentOrder().getState());
        assertEquals(Arrays.asList("update", "cancelled 105", "update"), listener.events);

        listener.events.clear();
        // 106 is current after this list, and the next list leaves it out, so 106 is cancelled;
        // 107 in DISTRIB does not become current.
        pushInfo(order(106, OrderProto.State.WAIT_FOR_CLIENT));
        pushInfo(order(107, OrderProto.State.DISTRIB));
        assertNull(currentOrders.getCurrentOrder());
        assertEquals(Arrays.asList("update", "cancelled 106", "update"), listener.events);
    }

    @Test
    public void driverStepIsNotUndoneByAnOlderCopy() {
        OrderProto assigned = order(108, OrderProto.State.ASSIGNED);
        pushInfo(assigned);
        // The driver moves the order to WaitingClient locally; the repeated ASSIGNED copy must
        // neither move it back nor fire events.
        currentOrders.updateCurrentOrderWithNewState(Order.States.WaitingClient);
        listener.events.clear();

        pushInfo(assigned);

        assertEquals(Order.States.WaitingClient, currentOrders.getCurrentOrder().getState());
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void hurryUpWaitsTheOrdersOwnTimeAfterEachCall() {
        OrderProto waiting = order(109, OrderProto.State.CLIENT_NOTIFIED);
        // 120 seconds of waiting for the client.
        waiting.setWaitForClientTime(120);
        pushInfo(waiting);
        OrderAction hurryUp = currentOrders.getHurryUpClientAction();

        hurryUp.action(currentOrders.getCurrentOrder());
        answer(serverApi.takeCall("tt.taxi.driver.HurryClient"), new VoidResult());

        // After the answered call the action stays disabled for the order's own 120 s, that is
        // 120000 ms.
        assertFalse(hurryUp.isEnabled());
        assertEquals(120 * 1000, hurryUp.millisToActivate());
    }
}
