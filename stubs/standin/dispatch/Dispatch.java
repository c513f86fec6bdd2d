// Stands in for the taxi service's dispatch server (which can't be had): it answers every remote
// method of the driver app and sends the pushes the app listens for, computing each answer from
// the state it keeps (drivers, sessions, parkings, orders, chat, alarms, photo reports) and from
// the request. The operator's side is the public methods below (typed commands call them).
package standin.dispatch;

import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.ProtobufIOUtil;
import com.dyuproject.protostuff.Schema;
import com.solroNia.ApiHeaderRqProto;
import com.solroNia.ApiHeaderRsProto;
import com.solroNia.ApiHeaderRsProto.ErrorCode;
import com.tt.core.proto.messages.*;
import com.tt.core.proto.messages.desc.ContactDescProto;
import com.tt.core.proto.messages.desc.MessageDescProto;
import com.tt.core.proto.user.SubscribeRqProto;
import com.tt.taxi.proto.common.GetCityBoundsRqProto;
import com.tt.taxi.proto.common.GetCityBoundsRsProto;
import com.tt.taxi.proto.common.desc.ClientTariffProto;
import com.tt.taxi.proto.common.desc.GeoPointProto;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;
import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.*;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;
import com.tt.taxi.proto.driver.desc.NotificationPushProto;
import com.tt.taxi.proto.driver.desc.OrderProto;
import com.tt.taxi.proto.driver.desc.ParkingPointProto;
import com.tt.taxi.proto.manager.SetClientAppVersionRqProto;
import com.tt.taxi.proto.operator.FindAddressRqProto;
import com.tt.taxi.proto.operator.FindAddressRsProto;
import com.tt.taxi.proto.operator.RespondToPhotoPushProto;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import standin.dispatch.StandInData.Address;
import standin.dispatch.StandInData.ClientTariff;
import standin.dispatch.StandInData.Contact;
import standin.dispatch.StandInData.Done;
import standin.dispatch.StandInData.Driver;
import standin.dispatch.StandInData.DriverTariff;
import standin.dispatch.StandInData.Operation;
import standin.dispatch.StandInData.Parking;
import standin.dispatch.StandInData.Point;
import standin.dispatch.StandInData.Rating;
import standin.dispatch.StandInData.Shift;

/**
 * Simulates the dispatch server of a driver app over one frame format: handle reads a
 * length-delimited request header, finds the method registered under its name, runs that method's
 * lambda against a Session, and answers with a header followed by the body. Pushes that a request
 * causes are queued in outbox and sent by flush only after the answer. All state lives in memory:
 * sessions keyed by sid, orders, chats and alarms here, plus the mutable StandInData tables of
 * drivers, parkings, addresses, tariffs and settings. The public synchronized methods form the
 * operator's side; they change the same state and flush their own pushes. Orders move from DISTRIB
 * through ASSIGNED, CLIENT_NOTIFIED and IN_PROGRESS to DONE. distribute offers a free order to the
 * first eligible driver in a parking queue, and a timer turns an unanswered offer into a refusal.
 */
public class Dispatch {

    /** Takes the frames meant for one client connection. */
    public interface Connection {
        /**
         * Gets one complete frame, which is either an answer or a push. Sessions compare
         * connections by identity: disconnected, login and push all rely on that.
         */
        void send(byte[] frame);
    }

    /** A request the stand-in refuses: the answer header carries the code and the text. */
    static class Refusal extends Exception {
        /**
         * Sent back as the result code of the answer header. failed() always uses FAILED; handle
         * uses INVALID_METHOD_NAME and SESSION_INVALID_ALLOW_RECONNECT, and login uses the
         * AUTH_FAIL codes.
         */
        final ErrorCode code;
        /**
         * When true, frame sets DisplayErrorMessage in the header, so the app shows the text to
         * the user. failed() and both login refusals set it; an unreadable body, an unknown method
         * or an invalid session do not.
         */
        final boolean display;

        Refusal(ErrorCode code, String message, boolean display) {
            super(message);
            this.code = code;
            this.display = display;
        }
    }

    /**
     * The body of one remote method. It gets the caller's session and the decoded request, and
     * returns the answer body or throws Refusal. For methods that need no session and come without
     * a valid sid, the session is a temporary one that is never stored.
     */
    interface Call<Q> {
        Message<?> answer(Session s, Q rq) throws Refusal;
    }

    static class Method<Q> {
        final Schema<Q> schema;
        /**
         * When true, handle refuses requests whose sid is missing or unknown before the call runs.
         * Every stored session was created by login with a driver, so these calls can use s.driver
         * without a null check.
         */
        final boolean needsSession;
        final Call<Q> call;

        Method(Schema<Q> schema, boolean needsSession, Call<Q> call) {
            this.schema = schema;
            this.needsSession = needsSession;
            this.call = call;
        }

        /**
         * The body is read from the same stream right after the header, so the stream must already
         * be positioned past the header when this runs.
         */
        Message<?> run(Session s, ByteArrayInputStream body) throws Refusal {
            Q rq = schema.newMessage();
            try {
                // Reads exactly one length-delimited message. If the header declares a body but
                // none follows, the request stays at its default field values.
                ProtobufIOUtil.mergeDelimitedFrom(body, rq, schema);
            } catch (IOException e) {
                // A malformed body is answered with FAILED and the parser's message, without
                // asking the app to display it.
                throw new Refusal(ErrorCode.FAILED, "Неверный запрос: " + e.getMessage(), false);
            }
            return call.answer(s, rq);
        }
    }

    static class Session {
        /**
         * The key in the sessions map, a random UUID set by login. It is null for the temporary
         * sessions that handle makes for calls that need no session.
         */
        String sid;
        Driver driver;
        String deviceId;
        /**
         * Set to null by disconnected. push skips such sessions, and handle binds the session
         * again to whichever connection next sends a request with its sid.
         */
        Connection connection;
        /**
         * Method names given to tt.core.user.Subscribe. Only "alarm" is consulted, by raise,
         * cancel and the Subscribe call itself.
         */
        final Set<String> subscriptions = new HashSet<>();
    }

    static class Order {
        long id;
        /**
         * Orders added by the operator start as immediate orders being distributed;
         * addAdvanceOrder switches them to ADVANCE and PREORDER.
         */
        OrderProto.Type type = OrderProto.Type.NOW;
        OrderProto.State state = OrderProto.State.DISTRIB;
        Address from;
        Address to;
        String clientName;
        String clientPhone;
        long created = System.currentTimeMillis();
        /**
         * Set only for advance orders. When it is set, proto reports it as the planned start in
         * place of the arrival estimate.
         */
        Long plannedStart;
        /**
         * Null means the order belongs to no parking queue. distribute then offers it to nobody,
         * and it stays open to every driver through GetAllOrders.
         */
        Long parkingId;
        /**
         * Key into data.clientTariffs. It stays 0 until newOrder picks a tariff.
         */
        long tariffId;
        /**
         * Login of the driver the order is currently offered to, and only meaningful in DISTRIB.
         * While it is set, isFree is false and the order is left out of free lists and counts.
         */
        String offeredTo;
        Long offerDate;
        /**
         * Logins that distribute will not offer this order to again. OrderReject, offer timeouts
         * and OrderFail add to it, and nothing removes from it.
         */
        final Set<String> rejectedBy = new HashSet<>();
        /**
         * Login of the assigned driver. current() finds a driver's order by matching this together
         * with an ACTIVE state.
         */
        String driver;
        /**
         * Acceptance time, set by accept or advance confirmation. proto reports it as both the
         * found date and the accept date, and uses it as the base of the planned start.
         */
        Long found;
        Long waitForClient;
        Long inProgress;
        /**
         * Minutes from acceptance to arrival at the client. OrderAddTime adds to it; OrderFail
         * clears it.
         */
        Integer arriveTime;
        /**
         * Drivers who reserved this advance order, in the order they reserved. The 1-based
         * position in this list is the place reported to the app, and its head is the driver
         * confirmAdvance asks.
         */
        final List<String> reservedBy = new ArrayList<>();
        /**
         * Login asked to confirm by confirmAdvance. It is cleared on confirmation, or when that
         * driver gives the order up.
         */
        String confirmAsked;
    }

    static class Chat {
        long id;
        String text;
        boolean confirmation;
        /**
         * Either a contact id or a driver id. Both live in one id space here, and contactName
         * tries contacts first.
         */
        long sender;
        List<Long> receivers;
        long dateSend = System.currentTimeMillis();
        /**
         * Set when the first receiver acknowledges the message. Later acknowledgements by other
         * receivers leave it unchanged.
         */
        Long dateReceived;
        /**
         * Ids of receivers who acknowledged; GetMessages stops returning the message to them.
         */
        final Set<Long> receivedBy = new HashSet<>();
        /**
         * Ids of participants who deleted the message. It is hidden only from them, and both the
         * history calls and GetMessages skip it.
         */
        final Set<Long> deletedFor = new HashSet<>();
    }

    /**
     * raise keeps at most one alarm per driver, reusing it when the driver raises again.
     */
    static class Alarm {
        long id;
        Driver driver;
        Point coords;
        /**
         * Fixed when the alarm is created; a repeated raise moves only its coordinates.
         */
        long begin = System.currentTimeMillis();
    }

    private final StandInData data;
    private final PrintStream out;
    /**
     * Maps method names to handlers. The constructor fills it once through registerMethods, and
     * handle only reads it.
     */
    private final Map<String, Method<?>> methods = new HashMap<>();
    /**
     * Insertion-ordered, so pushes to every session go out in login order.
     */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /**
     * Ids only grow, so iteration follows id order. current(), distribute and the order lists all
     * see orders oldest first.
     */
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Chat> chats = new ArrayList<>();
    private final Map<Long, Alarm> alarms = new LinkedHashMap<>();
    /**
     * Pairs of Connection and frame bytes queued by push. They are sent by flush after the answer,
     * or dropped when the request is refused.
     */
    private final List<Object[]> outbox = new ArrayList<>();
    /**
     * A daemon thread, so a pending offer timeout does not keep the JVM alive. Its tasks enter the
     * object through the synchronized offerTimedOut.
     */
    private final Timer offerTimer = new Timer("dispatch offers", true);
    /**
     * Pre-incremented in newOrder, so the first order gets id 1001.
     */
    private long lastOrderId = 1000;
    private long lastChatId = 0;
    private long lastAlarmId = 0;

    /**
     * The states in which an order belongs to a driver. A driver with such an order cannot accept
     * or confirm another, and cannot close his shift.
     */
    private static final List<OrderProto.State> ACTIVE = Arrays.asList(OrderProto.State.ASSIGNED,
            OrderProto.State.CLIENT_NOTIFIED, OrderProto.State.IN_PROGRESS);

    public Dispatch(StandInData data, PrintStream out) {
        this.data = data;
        this.out = out;
        registerMethods();
    }

    // ---- wire ----

    /** Answers one request frame on its connection, then sends the pushes it caused. */
    public synchronized void handle(Connection connection, byte[] frame) {
        // A frame is a length-delimited header immediately followed by a length-delimited body,
        // all in one stream.
        ByteArrayInputStream in = new ByteArrayInputStream(frame);
        ApiHeaderRqProto h = new ApiHeaderRqProto();
        try {
            ProtobufIOUtil.mergeDelimitedFrom(in, h, ApiHeaderRqProto.getSchema());
        } catch (IOException e) {
            // Without a readable header there is no guid to answer to, so the frame is only logged
            // and nothing is sent.
            log("unreadable frame: %s", e);
            return;
        }
        // The guid is echoed back so the app can match the answer to its request. A missing guid
        // becomes "".
        String guid = h.getGuid() == null ? "" : h.getGuid();
        byte[] answer;
        try {
            Method<?> m = methods.get(h.getMethod());
            if (m == null)
                throw new Refusal(ErrorCode.INVALID_METHOD_NAME, "Неизвестный метод " + h.getMethod(), false);
            // A missing or unknown sid both give null here. That is fine for methods that need no
            // session, and a refusal for the rest.
            Session s = h.getSid() == null ? null : sessions.get(h.getSid());
            if (s == null) {
                if (m.needsSession)
                    throw new Refusal(ErrorCode.SESSION_INVALID_ALLOW_RECONNECT, "Сессия недействительна", false);
                // A temporary session for session-free calls. It is not stored, but it carries the
                // device id and connection that login copies into the real session.
                s = new Session();
                s.deviceId = h.getDeviceId();
            }
            // Rebinding on every request lets a stored session follow the driver to a new
            // connection after a reconnect.
            s.connection = connection;
            // The answer carries the header's method name, and the call's result becomes the body.
            // Pushes the call queued stay in outbox until after the answer is sent.
            answer = frame(guid, ErrorCode.OK, null, false, h.getMethod(), m.run(s, in));
        } catch (Refusal r) {
            // Pushes queued before the refusal are discarded, so a refused request sends only its
            // error answer.
            outbox.clear();
            answer = frame(guid, r.code, r.getMessage(), r.display, h.getMethod(), null);
        } catch (RuntimeException e) {
            // Any other runtime failure is printed to the output stream and answered with FAILED
            // and the exception's text, so the connection keeps working.
            e.printStackTrace(out);
            outbox.clear();
            answer = frame(guid, ErrorCode.FAILED, String.valueOf(e), false, h.getMethod(), null);
        }
        // The answer goes out before the pushes, so the app sees its result first.
        connection.send(answer);
        flush();
    }

    /** The connection is gone: its sessions stay valid and get the next connection that uses them. */
    public synchronized void disconnected(Connection connection) {
        // Only the connection link is cleared. The sid stays valid, and the session's next request
        // rebinds it.
        for (Session s : sessions.values())
            if (s.connection == connection)
                s.connection = null;
    }

    private static byte[] frame(String guid, ErrorCode res, String errMsg, boolean display, String method, Message<?> body) {
        // The body is encoded first so that its byte size can go into the header. A null body
        // leaves size 0 and sends the header alone.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (body != null)
            write(b, body);
        // The header carries the guid, the result code and the body's size; pushes pass an empty
        // guid and OK.
        ApiHeaderRsProto h = new ApiHeaderRsProto(guid, res, b.size());
        h.setMethod(method);
        h.setErrMsg(errMsg);
        if (display)
            h.setDisplayErrorMessage(true);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        write(frame, h);
        frame.write(b.toByteArray(), 0, b.size());
        return frame.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static void write(OutputStream o, Message<?> message) {
        // The unchecked cast lets one method write any message with its own cached schema.
        Message<Object> m = (Message<Object>) message;
        try {
            ProtobufIOUtil.writeDelimitedTo(o, m, m.cachedSchema(), LinkedBuffer.allocate(512));
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on write, but the checked IOException of the
            // library call is rethrown unchecked here.
            throw new IllegalStateException(e);
        }
    }

    private void push(Session s, String method, Message<?> body) {
        // A session without a live connection misses the push. It gets the current state on its
        // next Get* request.
        if (s.connection != null)
            outbox.add(new Object[] { s.connection, frame("", ErrorCode.OK, null, false, method, body) });
    }

    private void flush() {
        // The queue is copied and cleared before sending, so it is empty afterwards whatever the
        // sends do.
        List<Object[]> frames = new ArrayList<>(outbox);
        outbox.clear();
        for (Object[] f : frames)
            ((Connection) f[0]).send((byte[]) f[1]);
    }

    private List<Session> sessionsOf(Driver d) {
        // Compares drivers by identity. login removes a driver's other sessions before storing a
        // new one, so the list holds at most one session.
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values())
            if (s.driver == d)
                list.add(s);
        return list;
    }

    private void pushInfo(String login) {
        // A null or unknown login, such as an unassigned order's driver, sends nothing. Otherwise
        // the driver gets a full GetInfo with both parts.
        Driver d = login == null ? null : data.drivers.get(login);
        if (d != null)
            for (Session s : sessionsOf(d))
                push(s, "tt.taxi.driver.GetInfo", info(d, true, true));
    }

    private void pushParkings() {
        // Every session gets the list of parkings without borders, with its own driver's place in
        // each queue.
        for (Session s : sessions.values())
            push(s, "tt.taxi.driver.GetParkingPoints", parkings(s.driver, false));
    }

    private void pushAdvanceOrders() {
        // Every session gets the advance orders as its own driver sees them: visibility,
        // reservation places and the to-reserve count differ per driver.
        for (Session s : sessions.values())
            push(s, "tt.taxi.driver.GetAdvanceOrders", advanceOrders(s.driver));
    }

    private void log(String format, Object... args) {
        out.println("[dispatch] " + String.format(format, args));
    }

    // ---- the remote methods ----

    private <Q> void on(String method, boolean needsSession, Schema<Q> schema, Call<Q> call) {
        // A second registration under the same name would replace the first.
        methods.put(method, new Method<>(schema, needsSession, call));
    }

    private void registerMethods() {
        // Needs no session, so the app can check for updates before logging in.
        on("tt.taxi.driver.GetVersion", false, GetVersionRqProto.getSchema(), (s, rq) -> {
            GetVersionRsProto rs = new GetVersionRsProto();
            rs.setLastClientAppVersionCode(data.versionCode);
            rs.setLastClientAppUrl(data.versionUrl);
            rs.setServerProtoVersion(data.protoVersion);
            return rs;
        });
        on("tt.taxi.manager.SetClientAppVersion", false, SetClientAppVersionRqProto.getSchema(), (s, rq) -> {
            // Fields left null keep their current values. Later GetVersion answers report whatever
            // was set here.
            if (rq.getLastClientAppVersionCode() != null)
                data.versionCode = rq.getLastClientAppVersionCode();
            if (rq.getLastClientAppUrl() != null)
                data.versionUrl = rq.getLastClientAppUrl();
            return new VoidResult();
        });
        on("tt.taxi.driver.GetTime", false, GetTimeRqProto.getSchema(), (s, rq) -> new GetTimeRsProto(System.currentTimeMillis()));
        on("tt.taxi.driver.Login", false, LoginRqProto.getSchema(), this::login);
        on("tt.taxi.driver.Logout", true, LogoutRqProto.getSchema(), (s, rq) -> {
            // Only the session is dropped. The driver's shift, parking place and orders stay as
            // they are, and later requests with this sid are refused as having no session.
            sessions.remove(s.sid);
            log("%s logged out", s.driver.login);
            return new LogoutRsProto(0);
        });
        on("tt.taxi.driver.CreateDemoDriver", false, CreateDemoDriverRqProto.getSchema(), (s, rq) -> createDemoDriver(rq));
        on("tt.core.user.Subscribe", true, SubscribeRqProto.getSchema(), (s, rq) -> {
            // Subscribing to "alarm" also replays every open alarm to this session, so alarms
            // raised before the subscription are not missed.
            s.subscriptions.add(rq.getMethod());
            if ("alarm".equals(rq.getMethod()))
                for (Alarm a : alarms.values())
                    push(s, "tt.taxi.driver.AlarmRaisePush", alarmPush(a));
            return new VoidResult();
        });
        on("tt.taxi.driver.GetInfo", true, GetInfoRqProto.getSchema(), (s, rq) ->
                info(s.driver, !Boolean.FALSE.equals(rq.getDriverInfo()), !Boolean.FALSE.equals(rq.getOrdersInfo())));
        on("tt.taxi.driver.SetState", true, SetStateRqProto.getSchema(), (s, rq) -> setState(s.driver, rq.getState()));
        on("tt.taxi.driver.SetLastCoords", true, SetLastCoordsRqProto.getSchema(), (s, rq) -> {
            Driver d = s.driver;
            // Missing coordinates keep the last known position, while accuracy, speed and provider
            // are overwritten even with null. The position feeds distances in proto and the place
            // of an alarm.
            if (rq.getCoords() != null)
                d.coords = new Point(rq.getCoords().getLat(), rq.getCoords().getLon());
            d.accuracy = rq.getAccuracy();
            d.speed = rq.getSpeed();
            d.provider = rq.getProvider();
            return new SetLastCoordsRsProto();
        });

        // parkings
        on("tt.taxi.driver.GetParkingPoints", true, GetParkingPointsRqProto.getSchema(), (s, rq) ->
                parkings(s.driver, Boolean.TRUE.equals(rq.getGetBorders())));
        on("tt.taxi.driver.SetParkingPoint", true, SetParkingPointRqProto.getSchema(), (s, rq) -> {
            // A null id takes the driver off his current queue; see register.
            register(s.driver, rq.getId());
            return new SetParkingPointRsProto();
        });
        on("tt.taxi.driver.SetParkingPointByAddress", true, SetParkingPointByAddressRqProto.getSchema(), (s, rq) -> {
            // The first parking, in table order, whose border polygon contains the address is
            // used. The address also becomes the driver's current address.
            Address a = address(rq.getAddressId());
            for (Parking p : data.parkings.values()) {
                if (inside(a.coords, p.border)) {
                    register(s.driver, p.id);
                    s.driver.currentAddressId = a.id;
                    return new VoidResult();
                }
            }
            throw failed("Адрес " + a.title() + " не входит ни в одну стоянку");
        });
        on("tt.taxi.driver.GetOrdersOnParkingPoint", true, GetOrdersOnParkingPointRqProto.getSchema(), (s, rq) -> {
            Parking p = parking(rq.getParkingPointID());
            // Only the head of the queue, or anyone when the queue is empty, may take orders. For
            // a queue [a, b], a gets the free orders of the parking and b gets mayTake false with
            // an empty list.
            boolean mayTake = p.queue.isEmpty() || p.queue.get(0).equals(s.driver.login);
            GetOrdersOnParkingPointRsProto rs = new GetOrdersOnParkingPointRsProto(mayTake);
            rs.setIsOnlineOnly(true);
            if (mayTake)
                for (Order o : orders.values())
                    if (isFree(o) && Objects.equals(o.parkingId, p.id))
                        rs.addOrders(proto(o, s.driver));
            return rs;
        });
        on("tt.taxi.driver.GetAllOrders", true, GetAllOrdersRqProto.getSchema(), (s, rq) -> {
            GetAllOrdersRsProto rs = new GetAllOrdersRsProto();
            rs.setIsOnlineOnly(true);
            // Free orders of every parking and those with no parking, each with per-viewer fields
            // from proto.
            for (Order o : orders.values())
                if (isFree(o))
                    rs.addOrders(proto(o, s.driver));
            return rs;
        });

        // orders
        on("tt.taxi.driver.GetOrderOfferStatus", true, GetOrderOfferStatusRqProto.getSchema(), (s, rq) -> offerStatus(s.driver, rq.getOrderID()));
        on("tt.taxi.driver.OrderAccept", true, OrderAcceptRqProto.getSchema(), (s, rq) -> accept(s.driver, rq.getOrderID(), rq.getArriveTime()));
        on("tt.taxi.driver.GetIsOrderAccept", true, GetIsOrderAcceptRqProto.getSchema(), (s, rq) -> {
            // An unknown id answers false rather than being refused.
            Order o = orders.get(rq.getOrderId());
            return new GetIsOrderAcceptRsProto(o != null && s.driver.login.equals(o.driver));
        });
        on("tt.taxi.driver.OrderReject", true, OrderRejectRqProto.getSchema(), (s, rq) -> {
            Order o = order(rq.getOrderID());
            // Only the driver the order is currently offered to can reject it. His login then goes
            // into rejectedBy, and the order is offered to the next eligible driver of the queue.
            if (o.state != OrderProto.State.DISTRIB || !s.driver.login.equals(o.offeredTo))
                throw failed("Заказ №" + o.id + " вам не предлагался");
            o.rejectedBy.add(s.driver.login);
            log("order %d rejected by %s", o.id, s.driver.login);
            distribute(o);
            return new OrderRejectRsProto(0);
        });
        on("tt.taxi.driver.OrderAddTime", true, OrderAddTimeRqProto.getSchema(), (s, rq) -> {
            // Allowed only before the driver starts waiting. The added minutes move the planned
            // start that proto reports: accepted with 10, add 5, and the arrival becomes found
            // plus 15 minutes.
            Order o = current(s.driver, rq.getOrderID(), OrderProto.State.ASSIGNED);
            o.arriveTime = (o.arriveTime == null ? 0 : o.arriveTime) + rq.getMinutes();
            log("order %d: %s will arrive in %d min", o.id, s.driver.login, o.arriveTime);
            pushInfo(o.driver);
            return new OrderAddTimeRsProto();
        });
        on("tt.taxi.driver.OrderWaitForClient", true, OrderWaitForClientRqProto.getSchema(), (s, rq) -> {
            // Only from ASSIGNED. The waiting time is recorded and reported as DateWaitForClient.
            Order o = current(s.driver, rq.getOrderID(), OrderProto.State.ASSIGNED);
            o.state = OrderProto.State.CLIENT_NOTIFIED;
            o.waitForClient = System.currentTimeMillis();
            log("order %d: %s is waiting for the client, client notified", o.id, s.driver.login);
            pushInfo(o.driver);
            return new OrderWaitForClientRsProto(0);
        });
        on("tt.taxi.driver.OrderInProgress", true, OrderInProgressRqProto.getSchema(), (s, rq) -> {
            // Allowed from ASSIGNED or CLIENT_NOTIFIED, so a driver may start the trip without
            // announcing that he is waiting.
            Order o = current(s.driver, rq.getOrderID(), OrderProto.State.ASSIGNED, OrderProto.State.CLIENT_NOTIFIED);
            o.state = OrderProto.State.IN_PROGRESS;
            o.inProgress = System.currentTimeMillis();
            log("order %d in progress", o.id);
            pushInfo(o.driver);
            return new OrderInProgressRsProto(0);
        });
        on("tt.taxi.driver.OrderDone", true, OrderDoneRqProto.getSchema(), (s, rq) -> done(s.driver, rq));
        on("tt.taxi.driver.OrderFail", true, OrderFailRqProto.getSchema(), (s, rq) -> {
            // The driver is removed from the order and added to rejectedBy, so distribute will not
            // offer it back to him. The waitForClient and inProgress dates are kept.
            Order o = current(s.driver, rq.getOrderID(), OrderProto.State.ASSIGNED, OrderProto.State.CLIENT_NOTIFIED,
                    OrderProto.State.IN_PROGRESS);
            log("order %d refused by %s: %s", o.id, s.driver.login, rq.getReason());
            o.driver = null;
            o.found = null;
            o.arriveTime = null;
            o.rejectedBy.add(s.driver.login);
            // When the driver asks for cancellation, the order becomes FAILED_DRIVER and leaves
            // every list. Otherwise distribute puts it back into DISTRIB and offers it to the next
            // eligible driver of its parking.
            if (Boolean.TRUE.equals(rq.getNeedCancelOrder())) {
                o.state = OrderProto.State.FAILED_DRIVER;
                pushParkings();
            } else {
                distribute(o);
            }
            // The failing driver's GetInfo no longer lists the order.
            pushInfo(s.driver.login);
            return new OrderFailRsProto(0);
        });
        on("tt.taxi.driver.HurryClient", true, HurryClientRqProto.getSchema(), (s, rq) -> {
            // Requires an order in CLIENT_NOTIFIED; the request itself is only logged.
            Order o = current(s.driver, null, OrderProto.State.CLIENT_NOTIFIED);
            log("order %d: client asked to hurry", o.id);
            return new VoidResult();
        });
        on("tt.taxi.driver.CallClient", true, CallClientRqProto.getSchema(), (s, rq) -> {
            // Any active order qualifies. The call is only logged, with the client's phone.
            Order o = current(s.driver, null, ACTIVE.toArray(new OrderProto.State[0]));
            log("order %d: connecting %s with the client (%s)", o.id, s.driver.login, o.clientPhone);
            return new VoidResult();
        });
        on("tt.taxi.driver.CallOperator", true, CallOperatorRqProto.getSchema(), (s, rq) -> {
            // Needs no order; only logged, with the phone the driver has on file.
            log("%s asks the operator to call %s: %s", s.driver.login, s.driver.phone, rq.getReason());
            return new VoidResult();
        });

        // advance orders
        on("tt.taxi.driver.GetAdvanceOrders", true, GetAdvanceOrdersRqProto.getSchema(), (s, rq) -> advanceOrders(s.driver));
        on("tt.taxi.driver.OrderAcceptAdvance", true, OrderAcceptAdvanceRqProto.getSchema(), (s, rq) -> {
            Order o = advance(rq.getOrderID());
            // Reservations are taken only while the order is PREORDER, so not while a confirmation
            // is pending.
            if (o.state != OrderProto.State.PREORDER)
                throw failed("Предварительный заказ №" + o.id + " уже нельзя забронировать");
            // Reserving twice keeps the first place instead of queuing the driver again.
            if (!o.reservedBy.contains(s.driver.login))
                o.reservedBy.add(s.driver.login);
            log("advance order %d reserved by %s (place %d)", o.id, s.driver.login, o.reservedBy.indexOf(s.driver.login) + 1);
            pushAdvanceOrders();
            return new OrderAcceptAdvanceRsProto(0);
        });
        on("tt.taxi.driver.OrderRejectAdvance", true, OrderRejectAdvanceRqProto.getSchema(), (s, rq) -> {
            Order o = advance(rq.getOrderID());
            // remove returns false when the driver held no reservation, which is refused.
            if (!o.reservedBy.remove(s.driver.login))
                throw failed("Предварительный заказ №" + o.id + " вами не забронирован");
            // If he was the one asked to confirm, the order returns to PREORDER, and
            // confirmAdvance can then ask the new head of reservedBy.
            if (s.driver.login.equals(o.confirmAsked)) {
                o.confirmAsked = null;
                o.state = OrderProto.State.PREORDER;
            }
            log("advance order %d: %s gave it up", o.id, s.driver.login);
            pushAdvanceOrders();
            return new OrderRejectAdvanceRsProto(0);
        });
        on("tt.taxi.driver.OrderConfirmAdvance", true, OrderConfirmAdvanceRqProto.getSchema(), (s, rq) -> {
            Order o = advance(rq.getOrderID());
            // Only the driver named by confirmAdvance, and only while the order waits for him.
            if (o.state != OrderProto.State.PREORDER_CONFIRM_WAIT || !s.driver.login.equals(o.confirmAsked))
                throw failed("Предварительный заказ №" + o.id + " не ждёт вашего подтверждения");
            if (current(s.driver) != null)
                throw failed("У вас есть незавершённый заказ");
            // Confirmation turns the advance order into an ordinary assigned one. From now on
            // current() and the order-state methods treat it like an accepted order, and its
            // planned start stays plannedStart.
            o.reservedBy.clear();
            o.confirmAsked = null;
            o.driver = s.driver.login;
            o.found = System.currentTimeMillis();
            o.state = OrderProto.State.ASSIGNED;
            log("advance order %d confirmed by %s", o.id, s.driver.login);
            pushAdvanceOrders();
            pushInfo(o.driver);
            return new VoidResult();
        });

        // tariffs, city
        on("tt.taxi.driver.GetClientTariffs", true, GetClientTariffsRqProto.getSchema(), (s, rq) -> {
            GetClientTariffsRsProto rs = new GetClientTariffsRsProto();
            rs.setTariffsList(clientTariffs());
            // Besides the full list, the tariff of the driver's current order, if any, is sent
            // separately.
            Order o = current(s.driver);
            if (o != null)
                rs.addOrderTariffs(clientTariff(data.clientTariffs.get(o.tariffId)));
            return rs;
        });
        // Needs no session; the polygon comes straight from the data.
        on("tt.taxi.common.GetCityBounds", false, GetCityBoundsRqProto.getSchema(), (s, rq) -> new GetCityBoundsRsProto(polygon(data.cityBounds)));
        on("tt.taxi.driver.GetDriverTariffs", true, GetDriverTariffsRqProto.getSchema(), (s, rq) -> {
            GetDriverTariffsRsProto rs = new GetDriverTariffsRsProto();
            // The driver's own tariff becomes the active one and every other tariff an option,
            // with the minutes left before he may change.
            for (DriverTariff t : data.driverTariffs.values()) {
                if (t.id == s.driver.tariffId)
                    rs.setActiveTariff(driverTariff(t));
                else
                    rs.addTariffsToChange(driverTariff(t));
            }
            rs.setEmbargoTime(embargoMinutes(s.driver));
            return rs;
        });
        on("tt.taxi.driver.ChangeDriverTariff", true, ChangeDriverTariffRqProto.getSchema(), (s, rq) -> {
            DriverTariff t = data.driverTariffs.get(rq.getTariffId());
            if (t == null)
                throw failed("Нет такого тарифа");
            long embargo = embargoMinutes(s.driver);
            // With tariffEmbargo at 60 and a change 15 minutes ago, the driver is refused with 45
            // minutes left.
            if (embargo > 0)
                throw failed(String.format("Сменить тариф можно будет через %d мин.", embargo));
            s.driver.tariffId = t.id;
            // Recording the time starts a new embargo for the next change.
            s.driver.tariffChanged = System.currentTimeMillis();
            log("%s changed the driver tariff to %s", s.driver.login, t.title);
            return new VoidResult();
        });

        // addresses
        on("tt.taxi.driver.FindAddress", true, FindAddressRqProto.getSchema(), (s, rq) -> {
            FindAddressRsProto rs = new FindAddressRsProto();
            // A case-insensitive substring match on the title; a missing filter matches every
            // address.
            String filter = rq.getFilter() == null ? "" : rq.getFilter().toLowerCase(Locale.ROOT);
            for (Address a : data.addresses.values()) {
                // The limit counts matches and is checked before each address, so a limit of 0
                // returns nothing.
                if (rq.getLimit() != null && rs.getDataCount() >= rq.getLimit())
                    break;
                if (a.title().toLowerCase(Locale.ROOT).contains(filter)) {
                    AddressProto p = new AddressProto(a.id);
                    p.setStreet(a.street);
                    p.setHouseNum(a.house);
                    p.setCoords(geo(a.coords));
                    rs.addData(p);
                }
            }
            return rs;
        });
        on("tt.taxi.driver.SetCurrentAddress", true, SetCurrentAddressRqProto.getSchema(), (s, rq) -> {
            Address a = address(rq.getAddressId());
            s.driver.currentAddressId = a.id;
            // wantHome is false unless the request says true.
            s.driver.wantHome = Boolean.TRUE.equals(rq.getWantHome());
            log("%s is at %s%s", s.driver.login, a.title(), s.driver.wantHome ? ", wants home" : "");
            return new VoidResult();
        });
        on("tt.taxi.driver.GetCurrentAddress", true, GetCurrentAddressRqProto.getSchema(), (s, rq) -> {
            GetCurrentAddressRsProto rs = new GetCurrentAddressRsProto();
            // With no current address set, only wantHome is sent.
            if (s.driver.currentAddressId != null)
                rs.setAddress(point(data.addresses.get(s.driver.currentAddressId)));
            rs.setWantHome(s.driver.wantHome);
            return rs;
        });

        // profile, shifts, accounting
        on("tt.taxi.driver.GetProfile", true, GetProfileRqProto.getSchema(), (s, rq) -> profile(s.driver));
        on("tt.taxi.driver.UpdateProfile", true, UpdateProfileRqProto.getSchema(), (s, rq) -> {
            // Null fields keep the stored values.
            if (rq.getEmail() != null)
                s.driver.email = rq.getEmail();
            if (rq.getPhone() != null)
                s.driver.phone = rq.getPhone();
            return new VoidResult();
        });
        on("tt.taxi.driver.GetShifts", true, GetShiftsRqProto.getSchema(), (s, rq) -> {
            GetShiftsRsProto rs = new GetShiftsRsProto();
            // Only closed shifts (end set) overlapping the requested range are listed; the open
            // shift is left out.
            for (Shift sh : s.driver.shifts)
                if (sh.end != null && overlaps(sh.begin, sh.end, rq.getBeginDate(), rq.getEndDate()))
                    rs.addData(new DriverShiftProto(sh.begin, sh.end));
            return rs;
        });
        on("tt.taxi.driver.GetDoneOrders", true, GetDoneOrdersRqProto.getSchema(), (s, rq) -> {
            GetDoneOrdersRsProto rs = new GetDoneOrdersRsProto();
            for (Done d : s.driver.done) {
                // A done record is a single moment, so it counts when its date lies within the
                // range. Trips made without an order are included with isBorder true.
                if (overlaps(d.date, d.date, rq.getBeginDate(), rq.getEndDate())) {
                    DoneOrderProto p = new DoneOrderProto(d.date, d.isBorder);
                    p.setPrice(d.price);
                    rs.addData(p);
                }
            }
            return rs;
        });
        on("tt.taxi.driver.GetAccount", true, GetAccountRqProto.getSchema(), (s, rq) -> {
            Driver d = s.driver;
            double price = data.driverTariffs.get(d.tariffId).price;
            double balance = balance(d);
            // The second value is how many tariff payments the balance covers, rounded down and
            // never negative. For example, a balance of 250 and a price of 100 give 2; a balance
            // of -30 gives 0; a free tariff gives 0.
            GetAccountRsProto rs = new GetAccountRsProto(balance, price > 0 ? (int) Math.max(0, Math.floor(balance / price)) : 0,
                    advanceAllowed(d));
            for (Operation o : d.operations) {
                if (overlaps(o.time, o.time, rq.getBeginDate(), rq.getEndDate())) {
                    AccOperationProto p = new AccOperationProto(o.time);
                    p.setAmount(o.amount);
                    p.setCommentary(o.commentary);
                    rs.addHistory(p);
                }
            }
            return rs;
        });
        on("tt.taxi.driver.AdvancePayment", true, AdvancePaymentRqProto.getSchema(), (s, rq) -> {
            Driver d = s.driver;
            // A refused advance is not an error: the answer says false and explains whether the
            // advance was already taken or the balance is enough.
            if (!advanceAllowed(d)) {
                AdvancePaymentRsProto rs = new AdvancePaymentRsProto(false);
                rs.setMessageText(d.advanceTaken ? "Аванс уже был выдан" : "Аванс не нужен: средств на счёте хватает");
                return rs;
            }
            double price = data.driverTariffs.get(d.tariffId).price;
            // The advance credits exactly one tariff price. advanceTaken then blocks any second
            // advance.
            operation(d, price, "Аванс");
            d.advanceTaken = true;
            log("%s took an advance of %.2f", d.login, price);
            AdvancePaymentRsProto rs = new AdvancePaymentRsProto(true);
            rs.setMessageText(String.format(Locale.ROOT, "Зачислен аванс %.2f руб.", price));
            return rs;
        });

        // photo report
        on("tt.taxi.driver.IsPhotoRequired", true, IsPhotoRequiredRqProto.getSchema(), (s, rq) -> new IsPhotoRequiredRsProto(s.driver.photoRequired));
        on("tt.taxi.driver.SendPhoto", true, SendPhotoRqProto.getSchema(), (s, rq) -> {
            if (rq.getPhoto() == null || rq.getPhoto().getData() == null)
                throw failed("Нет фотографии");
            // Only the size is kept. A non-null photoBytes marks a report waiting for the
            // operator's answerPhoto.
            s.driver.photoBytes = rq.getPhoto().getData().size();
            log("photo report from %s, %d bytes: answer with 'photo %s ok' or 'photo %s reject <text>'",
                    s.driver.login, s.driver.photoBytes, s.driver.login, s.driver.login);
            return new SendPhotoRsProto();
        });

        // alarms
        on("tt.taxi.driver.AlarmRaise", true, AlarmRaiseRqProto.getSchema(), (s, rq) -> {
            // Coordinates from the request win; otherwise the driver's last known position is
            // used, which may be null.
            raise(s.driver, rq.getCoords() == null ? s.driver.coords : new Point(rq.getCoords().getLat(), rq.getCoords().getLon()));
            return new VoidResult();
        });
        on("tt.taxi.driver.AlarmCancel", true, AlarmCancelRqProto.getSchema(), (s, rq) -> {
            // Cancels the driver's own alarm. raise keeps at most one per driver, so the first
            // match is the only one.
            for (Alarm a : alarms.values()) {
                if (a.driver == s.driver) {
                    cancel(a);
                    return new VoidResult();
                }
            }
            throw failed("Нет активной тревоги");
        });

        // chat
        on("tt.core.messages.GetContacts", true, GetContactsRqProto.getSchema(), (s, rq) -> {
            GetContactsRsProto rs = new GetContactsRsProto();
            String filter = rq.getFilter() == null ? "" : rq.getFilter().toLowerCase(Locale.ROOT);
            List<ContactDescProto> all = new ArrayList<>();
            for (ContactDescProto c : contacts(s.driver))
                if (c.getName().toLowerCase(Locale.ROOT).contains(filter))
                    all.add(c);
            // Pages are taken after filtering, with page numbers starting at 0. With 25 matches,
            // 10 per page and page 2, items 20 to 24 are returned. A missing page size puts every
            // match on one page.
            int size = rq.getItemsPerPage() == null ? all.size() : rq.getItemsPerPage();
            int first = rq.getPage() == null ? 0 : rq.getPage() * size;
            for (int i = first; i < all.size() && i < first + size; i++)
                rs.addContacts(all.get(i));
            return rs;
        });
        on("tt.core.messages.GetContactsByIdList", true, GetContactsByIdListRqProto.getSchema(), (s, rq) -> {
            GetContactsByIdListRsProto rs = new GetContactsByIdListRsProto();
            // A missing id list returns no contacts.
            for (ContactDescProto c : contacts(s.driver))
                if (rq.getContactIdsList() != null && rq.getContactIdsList().contains(c.getId()))
                    rs.addContacts(c);
            return rs;
        });
        on("tt.core.messages.GetHistory", true, GetHistoryRqProto.getSchema(), (s, rq) -> {
            long me = s.driver.id;
            long other = rq.getContactID();
            List<MessageDescProto> list = new ArrayList<>();
            for (Chat c : chats) {
                // Messages in either direction between the two count, unless this driver deleted
                // them or they were sent outside the range.
                boolean between = (c.sender == me && c.receivers.contains(other)) || (c.sender == other && c.receivers.contains(me));
                if (between && !c.deletedFor.contains(me) && overlaps(c.dateSend, c.dateSend, rq.getFromDate(), rq.getToDate()))
                    list.add(message(c));
            }
            // The limit keeps the newest entries: with 30 matches and a limit of 10, the last 10
            // remain.
            if (rq.getLimit() != null && list.size() > rq.getLimit())
                list = list.subList(list.size() - rq.getLimit(), list.size());
            GetHistoryRsProto rs = new GetHistoryRsProto();
            // Copied because subList is only a view of the larger list.
            rs.setMessagesList(new ArrayList<>(list));
            return rs;
        });
        on("tt.core.messages.Send", true, SendRqProto.getSchema(), (s, rq) -> {
            MessageDescProto m = rq.getMessage();
            if (m == null || m.getReceiversList() == null || m.getReceiversList().isEmpty())
                throw failed("Нет получателя");
            // Every receiver must be a known contact or driver. One unknown id refuses the whole
            // send before anything is stored.
            for (Long r : m.getReceiversList())
                if (contactName(r) == null)
                    throw failed("Нет такого контакта: " + r);
            Chat c = send(s.driver.id, new ArrayList<>(m.getReceiversList()), m.getMessage(), Boolean.TRUE.equals(m.getConfirmation()));
            SendRsProto rs = new SendRsProto();
            rs.setId(c.id);
            return rs;
        });
        on("tt.core.messages.GetMessages", true, GetMessagesRqProto.getSchema(), (s, rq) -> {
            GetMessagesRsProto rs = new GetMessagesRsProto();
            for (Chat c : chats)
                if (c.receivers.contains(s.driver.id) && !c.receivedBy.contains(s.driver.id) && !c.deletedFor.contains(s.driver.id))
                    rs.addMessages(message(c));
            return rs;
        });
        on("tt.core.messages.SetReceived", true, ListRqProto.getSchema(), (s, rq) -> {
            for (Chat c : chats(rq.getMessagesList())) {
                // The add returns false on a repeated acknowledgement. The null check keeps
                // dateReceived at the first receiver's acknowledgement.
                if (c.receivers.contains(s.driver.id) && c.receivedBy.add(s.driver.id) && c.dateReceived == null)
                    c.dateReceived = System.currentTimeMillis();
            }
            return new ListRsProto();
        });
        on("tt.core.messages.Delete", true, ListRqProto.getSchema(), (s, rq) -> {
            for (Chat c : chats(rq.getMessagesList()))
                if (c.sender == s.driver.id || c.receivers.contains(s.driver.id))
                    c.deletedFor.add(s.driver.id);
            return new ListRsProto();
        });
    }

    // ---- sessions, drivers ----

    private Message<?> login(Session s, LoginRqProto rq) throws Refusal {
        Driver d = data.drivers.get(rq.getLogin());
        // The table keeps the plain password; the app sends its SHA-256 as lower-case hex, which
        // is what sha256 produces.
        if (d == null || !sha256(d.password).equals(rq.getPasswordHash()))
            throw new Refusal(ErrorCode.AUTH_FAIL, "Неверный логин или пароль", true);
        // Iterates over a copy because matching sessions are removed in the loop.
        for (Session other : new ArrayList<>(sessions.values())) {
            if (other.driver != d)
                continue;
            // Another session that is still connected elsewhere from a different device blocks the
            // login. A session from the same device, or one without a live connection, is simply
            // replaced.
            if (other.connection != null && other.connection != s.connection && !Objects.equals(other.deviceId, rq.getDeviceId()))
                throw new Refusal(ErrorCode.AUTH_FAIL_UNIQUE_SESSION, "Водитель " + d.login + " уже работает на другом устройстве", true);
            sessions.remove(other.sid);
        }
        Session n = new Session();
        // Each login gets a new random sid, so any older sid of this driver stops working.
        n.sid = UUID.randomUUID().toString();
        n.driver = d;
        n.deviceId = rq.getDeviceId();
        n.connection = s.connection;
        sessions.put(n.sid, n);
        // The app version is recorded on every login.
        d.appVersion = rq.getMpVersion();
        log("%s logged in (device %s, app version %s)", d.login, n.deviceId, d.appVersion);
        return new LoginRsProto(n.sid);
    }

    private Message<?> createDemoDriver(CreateDemoDriverRqProto rq) {
        // The same device id always gets the demo driver already made for it, with the same
        // credentials.
        for (Driver d : data.drivers.values())
            if (rq.getDeviceId().equals(d.demoDeviceId))
                return new CreateDemoDriverRsProto(d.login, d.password);
        Driver d = new Driver();
        d.demoDeviceId = rq.getDeviceId();
        // The new id is one above the largest driver id, and at least 1.
        d.id = 1;
        for (Driver other : data.drivers.values())
            d.id = Math.max(d.id, other.id + 1);
        d.login = "demo" + d.id;
        // The password is the first 8 characters of the hash the app sent, and it is returned to
        // the app as is.
        d.password = rq.getPasswordHash().substring(0, 8);
        d.callsign = "Д" + d.id;
        d.lastName = "Демо";
        d.firstName = "Водитель";
        d.middleName = "";
        // Demo drivers get the first driver tariff in table order.
        d.tariffId = data.driverTariffs.keySet().iterator().next();
        data.drivers.put(d.login, d);
        log("demo driver %s created for device %s", d.login, d.demoDeviceId);
        return new CreateDemoDriverRsProto(d.login, d.password);
    }

    private Message<?> setState(Driver d, DriverInfoProto.State state) throws Refusal {
        // A state the request could not name arrives as null and is refused.
        if (state == null)
            throw failed("Неизвестное состояние");
        boolean onShift = d.state != DriverInfoProto.State.NOT_ACTIVE;
        // Closing a shift is refused while an order is active. It ends the last shift and takes
        // the driver off his parking queue.
        if (state == DriverInfoProto.State.NOT_ACTIVE && onShift) {
            if (current(d) != null)
                throw failed("Нельзя закрыть смену: есть незавершённый заказ");
            // The last shift is the open one, because opening a shift always appends a new one.
            d.shifts.get(d.shifts.size() - 1).end = System.currentTimeMillis();
            if (d.parkingId != null) {
                leaveParking(d);
                pushParkings();
            }
            log("%s closed the shift", d.login);
        } else if (state != DriverInfoProto.State.NOT_ACTIVE && !onShift) {
            if (d.photoRequired)
                throw failed("Для открытия смены нужен фотоотчёт");
            Shift sh = new Shift();
            sh.begin = System.currentTimeMillis();
            d.shifts.add(sh);
            log("%s opened the shift", d.login);
        }
        d.state = state;
        return new SetStateRsProto(state);
    }

    private GetInfoRsProto info(Driver d, boolean withDriver, boolean withOrders) {
        GetInfoRsProto rs = new GetInfoRsProto();
        if (withDriver) {
            DriverInfoProto i = new DriverInfoProto(data.organizationName, data.serviceName, d.fullName(), d.state,
                    DriverInfoProto.ServiceMode.valueOf(data.serviceMode), d.id);
            i.setParkingPointID(d.parkingId);
            // Changing tariffs is offered only when there is more than one.
            i.setAllowDriverChangeTariff(data.driverTariffs.size() > 1);
            rs.setDriverInfo(i);
        }
        if (withOrders) {
            List<OrderProto> list = new ArrayList<>();
            for (Order o : orders.values())
                if (visible(o, d))
                    list.add(proto(o, d));
            // The counts are the orders listed for this driver and the PREORDER orders he has not
            // reserved.
            OrderInfoProto oi = new OrderInfoProto(list.size(), (long) toReserve(d));
            oi.setOrdersList(list);
            rs.setOrderInfo(oi);
            rs.setAdvanceOrdersInfo(queues(d));
        }
        return rs;
    }

    private GetProfileRsProto profile(Driver d) {
        DriverProfileProto p = new DriverProfileProto();
        p.setPhone(d.phone);
        p.setEmail(d.email);
        p.setFirstName(d.firstName);
        p.setLastName(d.lastName);
        p.setMiddleName(d.middleName);
        p.setCallsign(d.callsign);
        p.setLicense(d.license);
        // A weighted mean of the marks scaled by 20: marks 4 with weight 2 and 5 with weight 1
        // give 13 / 3 ≈ 4.33, which becomes 86.67 and rounds to 87.
        double sum = 0;
        int weights = 0;
        GetProfileRsProto rs = new GetProfileRsProto(p);
        for (Rating r : d.ratings) {
            RatingParamProto rp = new RatingParamProto(r.name, r.type, r.weight);
            rp.setValue(r.value);
            rs.addRatingParams(rp);
            sum += r.weight * r.value;
            weights += r.weight;
        }
        // the total is on the app's 0..100 scale (its rating bar's maximum); marks are 0..5
        p.setRating(weights == 0 ? 0 : (int) Math.round(sum / weights * 20));
        CarProfileProto car = new CarProfileProto();
        car.setModel(d.carModel);
        car.setColor(d.carColor);
        car.setNumber(d.carNumber);
        rs.setCar(car);
        return rs;
    }

    private static double balance(Driver d) {
        // Rounded to two decimals after summing. For example, 100.0 and -33.333 give 66.67.
        double sum = 0;
        for (Operation o : d.operations)
            sum += o.amount;
        return Math.round(sum * 100) / 100.0;
    }

    private boolean advanceAllowed(Driver d) {
        double price = data.driverTariffs.get(d.tariffId).price;
        // Allowed for a paid tariff, once, while the balance is below one price: with price 100, a
        // balance of 40 allows it and 100 does not.
        return price > 0 && !d.advanceTaken && balance(d) < price;
    }

    private void operation(Driver d, double amount, String commentary) {
        Operation o = new Operation();
        o.time = System.currentTimeMillis();
        // Positive amounts credit and negative ones charge, such as commissions. Each is rounded
        // to two decimals before it is stored.
        o.amount = Math.round(amount * 100) / 100.0;
        o.commentary = commentary;
        d.operations.add(o);
    }

    private long embargoMinutes(Driver d) {
        if (d.tariffChanged == null)
            return 0;
        // Whole minutes that have passed, rounded down. With tariffEmbargo at 60 and a change 90
        // seconds ago, 1 minute has passed and 59 remain.
        long passed = (System.currentTimeMillis() - d.tariffChanged) / 60000;
        return Math.max(0, data.setting("tariffEmbargo") - passed);
    }

    // ---- parkings ----

    private GetParkingPointsRsProto parkings(Driver viewer, boolean borders) {
        // For each parking: the count of free orders on it, the queue length, the viewer's 1-based
        // place (unset when he is not queued or there is no viewer), and the border only when
        // asked.
        GetParkingPointsRsProto rs = new GetParkingPointsRsProto();
        for (Parking p : data.parkings.values()) {
            ParkingPointProto pp = new ParkingPointProto(p.id, p.name);
            pp.setNote(p.note);
            long free = 0;
            for (Order o : orders.values())
                if (isFree(o) && Objects.equals(o.parkingId, p.id))
                    free++;
            pp.setFreeOrdersCount(free);
            pp.setDriversCount((long) p.queue.size());
            int place = viewer == null ? -1 : p.queue.indexOf(viewer.login);
            if (place >= 0)
                pp.setPlace(place + 1);
            if (borders)
                pp.setBorder(polygon(p.border));
            pp.setLastChange(p.lastChange);
            rs.addPoints(pp);
        }
        return rs;
    }

    /** Puts the driver at the end of the parking's queue, or takes him off his queue for a null id. */
    private void register(Driver d, Long parkingId) throws Refusal {
        if (parkingId != null) {
            Parking p = parking(parkingId);
            // Only drivers on shift can join a queue.
            if (d.state == DriverInfoProto.State.NOT_ACTIVE)
                throw failed("Откройте смену, чтобы встать на стоянку");
            // Choosing the parking he already stands on keeps his place and sends no push.
            if (parkingId.equals(d.parkingId))
                return;
            if (d.parkingId != null)
                leaveParking(d);
            p.queue.add(d.login);
            p.lastChange = System.currentTimeMillis();
            d.parkingId = p.id;
            log("%s is on parking %s, place %d", d.login, p.name, p.queue.size());
            // With the longer queue, each free order of this parking is offered again. distribute
            // picks the first eligible driver in the queue, who need not be the newcomer.
            for (Order o : new ArrayList<>(orders.values()))
                if (isFree(o) && Objects.equals(o.parkingId, p.id))
                    distribute(o);
        } else if (d.parkingId != null) {
            // A null id only takes the driver off his current queue.
            leaveParking(d);
        }
        pushParkings();
    }

    private void leaveParking(Driver d) {
        // Expects d.parkingId to be set, and pushes nothing itself; its callers push the parkings.
        Parking p = data.parkings.get(d.parkingId);
        p.queue.remove(d.login);
        p.lastChange = System.currentTimeMillis();
        d.parkingId = null;
        log("%s left parking %s", d.login, p.name);
    }

    private Parking parking(Long id) throws Refusal {
        Parking p = id == null ? null : data.parkings.get(id);
        if (p == null)
            throw failed("Нет такой стоянки");
        return p;
    }

    // ---- orders ----

    private static boolean isFree(Order o) {
        // Free means being distributed and offered to nobody. An order under an offer is reserved
        // for that driver and missing from free lists and counts.
        return o.state == OrderProto.State.DISTRIB && o.offeredTo == null;
    }

    private Order current(Driver d) {
        // accept and advance confirmation refuse a driver who already has an active order, so at
        // most one is found; it is the first in id order.
        for (Order o : orders.values())
            if (d.login.equals(o.driver) && ACTIVE.contains(o.state))
                return o;
        return null;
    }

    /** The driver's current order, which must have the given id (when there is one) and be in one of the states. */
    private Order current(Driver d, Long id, OrderProto.State... states) throws Refusal {
        Order o = current(d);
        // A null id accepts whatever the current order is.
        if (o == null || (id != null && o.id != id))
            throw failed(id == null ? "У вас нет текущего заказа" : "Заказ №" + id + " не ваш текущий заказ");
        // The order must be in one of the listed states, or the request is refused.
        if (!Arrays.asList(states).contains(o.state))
            throw failed("Заказ №" + o.id + " в другом состоянии");
        return o;
    }

    private Order order(Long id) throws Refusal {
        Order o = id == null ? null : orders.get(id);
        if (o == null)
            throw failed("Нет заказа №" + id);
        return o;
    }

    private Order advance(Long id) throws Refusal {
        // Advance-order calls refuse immediate orders.
        Order o = order(id);
        if (o.type != OrderProto.Type.ADVANCE)
            throw failed("Заказ №" + id + " не предварительный");
        return o;
    }

    private boolean visible(Order o, Driver d) {
        // A distributing order appears in GetInfo only for the driver it is offered to; free ones
        // come through the lists. Active orders appear only for their driver.
        if (o.state == OrderProto.State.DISTRIB)
            return d.login.equals(o.offeredTo);
        if (ACTIVE.contains(o.state))
            return d.login.equals(o.driver);
        // PREORDER orders are shown to everyone, and waiting confirmations to the drivers who
        // reserved them. DONE, cancelled and failed orders are shown to nobody.
        return o.state == OrderProto.State.PREORDER
                || (o.state == OrderProto.State.PREORDER_CONFIRM_WAIT && o.reservedBy.contains(d.login));
    }

    private int toReserve(Driver d) {
        int n = 0;
        for (Order o : orders.values())
            if (o.state == OrderProto.State.PREORDER && !o.reservedBy.contains(d.login))
                n++;
        return n;
    }

    /**
     * Offers the order to the first driver of its parking's queue who is ready, has no order and has
     * not refused it; with nobody there it stays free (on its parking, or for everybody).
     */
    private void distribute(Order o) {
        // Remembers the previous addressee, so he can be told if the offer moves away from him.
        String before = o.offeredTo;
        // Resetting to DISTRIB lets OrderFail bring an order back from an active state.
        o.state = OrderProto.State.DISTRIB;
        o.offeredTo = null;
        o.offerDate = null;
        Parking p = o.parkingId == null ? null : data.parkings.get(o.parkingId);
        if (p != null) {
            for (String login : p.queue) {
                Driver d = data.drivers.get(login);
                // The driver must be READY, have no active order, not have refused this order, and
                // hold no other offer, so each driver has at most one offer at a time.
                if (d.state == DriverInfoProto.State.READY && current(d) == null && !o.rejectedBy.contains(login) && !hasOffer(d)) {
                    offer(o, d);
                    break;
                }
            }
            // The parking's change time moves even when nobody was found.
            p.lastChange = System.currentTimeMillis();
        }
        if (o.offeredTo == null)
            log("order %d is free%s", o.id, p == null ? "" : " on parking " + p.name);
        // When the offer moved away or ended, the former addressee's GetInfo no longer lists the
        // order.
        if (before != null && !before.equals(o.offeredTo))
            pushInfo(before);
        pushParkings();
    }

    private boolean hasOffer(Driver d) {
        for (Order o : orders.values())
            if (o.state == OrderProto.State.DISTRIB && d.login.equals(o.offeredTo))
                return true;
        return false;
    }

    private void offer(Order o, Driver d) {
        // Sets the addressee and pushes GetInfo to him. Every mode but OPEN also schedules a
        // timeout.
        o.offeredTo = d.login;
        o.offerDate = System.currentTimeMillis();
        log("order %d offered to %s", o.id, d.login);
        pushInfo(d.login);
        if (!"OPEN".equals(data.serviceMode))
            offerTimer.schedule(new TimerTask() {
                public void run() {
                    offerTimedOut(o, d);
                }
            }, data.setting("acceptTimeout") * 1000L);
    }

    /** An order still offered to the driver when its accept timeout runs out counts as refused by him. */
    private synchronized void offerTimedOut(Order o, Driver d) {
        // Runs on the timer thread. Being synchronized makes it wait for any request in handle,
        // and it flushes its own pushes because no request will.
        if (o.state == OrderProto.State.DISTRIB && d.login.equals(o.offeredTo)) {
            o.rejectedBy.add(d.login);
            log("order %d not answered by %s in time", o.id, d.login);
            distribute(o);
            flush();
        }
    }

    private GetOrderOfferStatusRsProto offerStatus(Driver d, Long id) {
        Order o = orders.get(id);
        GetOrderOfferStatusRsProto rs;
        // A missing order, or one past distribution, gets a custom message.
        if (o == null || o.state != OrderProto.State.DISTRIB) {
            rs = new GetOrderOfferStatusRsProto(OrderOfferStatus.SHOW_CUSTOM_MESSAGE);
            rs.setReason(o == null ? "Нет заказа №" + id : "Заказ №" + id + " уже недоступен");
        } else if (d.login.equals(o.offeredTo)) {
            rs = new GetOrderOfferStatusRsProto(OrderOfferStatus.WAIT_FOR_OFFER);
        } else if (o.offeredTo != null || ahead(o, d)) {
            rs = new GetOrderOfferStatusRsProto(OrderOfferStatus.SHOW_MESSAGE_WAIT);
            rs.setReason("Заказ сейчас предлагается другому водителю");
        } else {
            rs = new GetOrderOfferStatusRsProto(OrderOfferStatus.SHOW_OFFER);
        }
        return rs;
    }

    /** Whether another driver stands before this one in the queue of the order's parking. */
    private boolean ahead(Order o, Driver d) {
        // An order with no parking, or an empty queue, puts nobody ahead.
        Parking p = o.parkingId == null ? null : data.parkings.get(o.parkingId);
        return p != null && !p.queue.isEmpty() && !p.queue.get(0).equals(d.login);
    }

    private OrderAcceptRsProto accept(Driver d, Long id, Integer arriveTime) throws Refusal {
        Order o = order(id);
        if (o.state != OrderProto.State.DISTRIB)
            throw failed("Заказ №" + o.id + " уже взят другим водителем");
        // An offered order may be accepted only by its addressee; a free one by anyone with nobody
        // ahead in its parking's queue.
        if (o.offeredTo != null ? !o.offeredTo.equals(d.login) : ahead(o, d))
            throw failed("Заказ №" + o.id + " предлагается другому водителю");
        if (d.state == DriverInfoProto.State.NOT_ACTIVE)
            throw failed("Заказы выдаются только водителям на смене");
        if (current(d) != null)
            throw failed("У вас есть незавершённый заказ");
        o.driver = d.login;
        o.offeredTo = null;
        o.found = System.currentTimeMillis();
        o.arriveTime = arriveTime;
        o.state = OrderProto.State.ASSIGNED;
        log("order %d accepted by %s, arrives in %s min", o.id, d.login, arriveTime);
        // Accepting takes the driver off his parking queue, so the next driver moves up.
        if (d.parkingId != null)
            leaveParking(d);
        pushParkings();
        pushInfo(d.login);
        OrderAcceptRsProto rs = new OrderAcceptRsProto(0);
        // The answer carries every client tariff plus the order's own.
        rs.setServiceTariffsList(clientTariffs());
        rs.addOrderTariffs(clientTariff(data.clientTariffs.get(o.tariffId)));
        return rs;
    }

    private OrderDoneRsProto done(Driver d, OrderDoneRqProto rq) throws Refusal {
        Done done = new Done();
        // The done date comes from the app when given, else now.
        done.date = rq.getDoneDate() != null ? rq.getDoneDate() : System.currentTimeMillis();
        done.price = rq.getPrice();
        done.distance = rq.getDistance();
        done.time = rq.getTime();
        // A trip without an order id is recorded as a border trip, without commission or state
        // change.
        if (rq.getOrderID() == null) {
            done.isBorder = true;
            log("%s finished a trip without an order: %s rub", d.login, rq.getPrice());
        } else {
            Order o = orders.get(rq.getOrderID());
            // A repeated report for an order this driver already finished is answered OK without
            // adding a second record.
            if (o != null && o.state == OrderProto.State.DONE && d.login.equals(o.driver))
                return new OrderDoneRsProto();
            o = current(d, rq.getOrderID(), ACTIVE.toArray(new OrderProto.State[0]));
            o.state = OrderProto.State.DONE;
            double percent = data.driverTariffs.get(d.tariffId).percent;
            // The commission is the tariff percent of the price: a price of 500 at 10 percent
            // books -50.
            if (percent > 0 && rq.getPrice() != null)
                operation(d, -rq.getPrice() * percent / 100, "Комиссия за заказ №" + o.id);
            log("order %d done by %s: %s rub, %s m, %s s", o.id, d.login, rq.getPrice(), rq.getDistance(),
                    rq.getTime() == null ? null : rq.getTime() / 1000);
            pushInfo(d.login);
        }
        // Border trips and completed orders both add a record for GetDoneOrders.
        d.done.add(done);
        return new OrderDoneRsProto();
    }

    private OrderProto proto(Order o, Driver viewer) {
        // Builds the order as one viewer sees it: the functions, distances, offer fields and
        // recommended time differ per driver. An accepted order with found at 12:00 and arriveTime
        // 7 is planned for 12:07.
        OrderProto p = new OrderProto(o.state, o.type, date(o.created), o.id);
        p.setFunctionsList(functions(o, viewer));
        // An accepted order is planned for its driver's arrival (the app counts down to it).
        p.setDatePlannedStart(date(o.plannedStart != null || o.found == null || o.arriveTime == null ? o.plannedStart
                : Long.valueOf(o.found + o.arriveTime * 60000L)));
        p.setDateDriverFound(date(o.found));
        p.setDateDriverAccept(date(o.found));
        p.setDateWaitForClient(date(o.waitForClient));
        p.setDateInProgress(date(o.inProgress));
        p.setFromPoint(point(o.from));
        p.setToPoint(point(o.to));
        p.setClientName(o.clientName);
        p.setClientPhone(o.clientPhone);
        p.setArriveTime(o.arriveTime);
        // Straight distance from the viewer's last position to the pickup. It is null when either
        // position is unknown, as with addresses that lookUp could not find.
        Double distanceTo = viewer.coords == null || o.from.coords == null ? null : meters(viewer.coords, o.from.coords);
        p.setDistanceTo(distanceTo);
        if (o.state == OrderProto.State.DISTRIB) {
            List<Integer> intervals = new ArrayList<>();
            // The intervals setting is a comma-separated list of minutes, and the estimate is
            // distance over the speed setting in km/h.
            for (String m : data.settings.get("arriveIntervals").split(","))
                intervals.add(Integer.parseInt(m.trim()));
            p.setArriveIntervalsList(intervals);
            int recommended = intervals.get(intervals.size() - 1);
            double minutes = distanceTo == null ? 0 : distanceTo / 1000 / data.setting("speed") * 60;
            // The loop runs backwards, so it ends on the first interval in list order that is at
            // least the estimate; if none is, the last one stays. With intervals 5,10,15,20 and 6
            // km at 40 km/h (9 min), 10 is recommended.
            for (int i = intervals.size() - 1; i >= 0; i--)
                if (intervals.get(i) >= minutes)
                    recommended = intervals.get(i);
            p.setRecommendedTime(recommended);
            // Only the addressee gets the offer date. He also gets the timeout, but only outside
            // OPEN mode, matching when offer starts a timer.
            if (viewer.login.equals(o.offeredTo)) {
                p.setOfferDate(o.offerDate);
                if (!"OPEN".equals(data.serviceMode))
                    p.setAcceptTimeout(data.setting("acceptTimeout"));
            }
        }
        p.setWaitForClientTime(data.setting("waitForClient"));
        ClientTariff t = data.clientTariffs.get(o.tariffId);
        p.setTariffId(t.id);
        p.setFixedPrice(false);
        if (o.from.coords != null && o.to.coords != null) {
            double distance = meters(o.from.coords, o.to.coords);
            p.setDistance(distance);
            // Boarding plus the per-km price times the distance, at least the minimum, rounded to
            // whole units. With boarding 50, 20 per km and 7.3 km the cost is 196. It needs
            // coordinates at both ends.
            p.setCost((double) Math.round(Math.max(t.minimum, t.boarding + t.perKm * distance / 1000)));
        }
        p.setServiceName(data.serviceName);
        p.setIsCash(true);
        p.setIsContract(false);
        return p;
    }

    private List<OrderProto.Functions> functions(Order o, Driver viewer) {
        switch (o.state) {
            case DISTRIB:
                // The addressee of an offer may accept or reject. Other drivers, who see free
                // orders through the lists, may only accept.
                return viewer.login.equals(o.offeredTo)
                        ? new ArrayList<>(Arrays.asList(OrderProto.Functions.ACCEPT, OrderProto.Functions.REJECT))
                        : new ArrayList<>(Arrays.asList(OrderProto.Functions.ACCEPT));
            case ASSIGNED:
                return new ArrayList<>(Arrays.asList(OrderProto.Functions.WAIT_FOR_CLIENT, OrderProto.Functions.FAIL));
            case CLIENT_NOTIFIED:
                return new ArrayList<>(Arrays.asList(OrderProto.Functions.IN_PROGRESS, OrderProto.Functions.FAIL));
            case IN_PROGRESS:
                return new ArrayList<>(Arrays.asList(OrderProto.Functions.DONE));
            case PREORDER:
                // A PREORDER order offers reservation or, to a driver who already reserved it,
                // giving it up.
                return new ArrayList<>(Arrays.asList(o.reservedBy.contains(viewer.login)
                        ? OrderProto.Functions.REJECT_ADVANCE : OrderProto.Functions.ACCEPT_ADVANCE));
            case PREORDER_CONFIRM_WAIT:
                return new ArrayList<>(Arrays.asList(OrderProto.Functions.REJECT_ADVANCE));
            default:
                return new ArrayList<>();
        }
    }

    private GetAdvanceOrdersRsProto advanceOrders(Driver d) {
        List<OrderProto> list = new ArrayList<>();
        for (Order o : orders.values())
            if (o.type == OrderProto.Type.ADVANCE && !ACTIVE.contains(o.state) && visible(o, d))
                list.add(proto(o, d));
        OrderInfoProto oi = new OrderInfoProto(list.size(), (long) toReserve(d));
        oi.setOrdersList(list);
        GetAdvanceOrdersRsProto rs = new GetAdvanceOrdersRsProto();
        rs.setOrderInfo(oi);
        rs.setAdvanceOrdersInfo(queues(d));
        return rs;
    }

    private AdvanceOrdersInfoProto queues(Driver d) {
        AdvanceOrdersInfoProto rs = new AdvanceOrdersInfoProto();
        for (Order o : orders.values()) {
            if (o.type == OrderProto.Type.ADVANCE && !ACTIVE.contains(o.state) && visible(o, d)) {
                // The second value is the number of reservations, and the viewer's 1-based place
                // is set only when he holds one.
                AdvanceOrderInfoProto i = new AdvanceOrderInfoProto(o.id, (long) o.reservedBy.size());
                int pos = o.reservedBy.indexOf(d.login);
                if (pos >= 0)
                    i.setDriverPos((long) pos + 1);
                rs.addOrders(i);
            }
        }
        return rs;
    }

    // ---- tariffs ----

    private List<ClientTariffProto> clientTariffs() {
        List<ClientTariffProto> list = new ArrayList<>();
        // Tariffs are listed in table order.
        for (ClientTariff t : data.clientTariffs.values())
            list.add(clientTariff(t));
        return list;
    }

    /** Boarding and minimum prices; per minute below the waiting speed, per kilometre otherwise. */
    private ClientTariffProto clientTariff(ClientTariff t) {
        ClientTariffProto p = new ClientTariffProto();
        p.setId(t.id);
        p.setTitle(t.title);
        p.setIsDefault(t.isDefault);
        ClientTariffProto.Minimals m = new ClientTariffProto.Minimals();
        m.addBoardingPrices(new ClientTariffProto.ConditionalCost(t.boarding));
        m.addMinimalPrices(new ClientTariffProto.ConditionalCost(t.minimum));
        p.setMinimals(m);
        ClientTariffProto.Segment waiting = new ClientTariffProto.Segment("Ожидание");
        ClientTariffProto.Condition slow = new ClientTariffProto.Condition();
        ClientTariffProto.PartialCondition below = new ClientTariffProto.PartialCondition(ClientTariffProto.TripParameter.speed,
                ClientTariffProto.ConditionalOperator.lower);
        // The waiting segment applies while speed is below the waitingSpeed setting, passed as the
        // setting's text. The city segment has no condition and serves as the default.
        below.addValues(data.settings.get("waitingSpeed"));
        slow.addConditions(below);
        waiting.setCondition(slow);
        waiting.addPrices(new ClientTariffProto.Price(ClientTariffProto.TripParameter.time, t.perMinute));
        p.addSegments(waiting);
        ClientTariffProto.Segment driving = new ClientTariffProto.Segment("Город");
        driving.addPrices(new ClientTariffProto.Price(ClientTariffProto.TripParameter.distance, t.perKm));
        p.setDefaultSegment(driving);
        return p;
    }

    private static DriverTariffInfoProto driverTariff(DriverTariff t) {
        DriverTariffInfoProto p = new DriverTariffInfoProto();
        p.setTariffId(t.id);
        p.setTitle(t.title);
        p.setPrice(t.price);
        // Each description item is a pair of title and text.
        for (String[] item : t.desc) {
            DriverTariffInfoDescProto d = new DriverTariffInfoDescProto();
            d.setTitle(item[0]);
            d.setDescription(item[1]);
            d.setIsForList(true);
            p.addDesc(d);
        }
        return p;
    }

    // ---- chat ----

    private List<ContactDescProto> contacts(Driver me) {
        List<ContactDescProto> list = new ArrayList<>();
        // First the data's contacts, always shown as online, then every other driver in the
        // driversGroup group, named by callsign and full name and online while he has a session.
        for (Contact c : data.contacts.values())
            list.add(new ContactDescProto(c.id, c.group, c.name, true));
        for (Driver d : data.drivers.values())
            if (d != me)
                list.add(new ContactDescProto(d.id, (long) data.setting("driversGroup"), d.callsign + " " + d.fullName(), !sessionsOf(d).isEmpty()));
        return list;
    }

    private String contactName(long id) {
        // Contact ids are tried before driver ids, so a driver sharing an id with a contact
        // resolves to the contact's name. An unknown id gives null.
        Contact c = data.contacts.get(id);
        if (c != null)
            return c.name;
        Driver d = driver(id);
        return d == null ? null : d.callsign + " " + d.fullName();
    }

    private Driver driver(long id) {
        for (Driver d : data.drivers.values())
            if (d.id == id)
                return d;
        return null;
    }

    private List<Chat> chats(List<Long> ids) {
        List<Chat> list = new ArrayList<>();
        // A missing id list selects nothing.
        for (Chat c : chats)
            if (ids != null && ids.contains(c.id))
                list.add(c);
        return list;
    }

    private Chat send(long sender, List<Long> receivers, String text, boolean confirmation) {
        Chat c = new Chat();
        c.id = ++lastChatId;
        c.sender = sender;
        c.receivers = receivers;
        c.text = text;
        c.confirmation = confirmation;
        chats.add(c);
        // Receivers who are drivers get a GetMessages push with just this message. Other contacts
        // have no app, so the message is only logged for the operator.
        for (Long r : receivers) {
            Driver d = driver(r);
            if (d != null) {
                GetMessagesRsProto push = new GetMessagesRsProto();
                push.addMessages(message(c));
                for (Session s : sessionsOf(d))
                    push(s, "tt.core.messages.GetMessages", push);
            } else {
                log("message %d from %s to %s: %s", c.id, contactName(sender), contactName(r), text);
            }
        }
        return c;
    }

    private static MessageDescProto message(Chat c) {
        MessageDescProto m = new MessageDescProto(c.text, c.confirmation);
        m.setReceiversList(new ArrayList<>(c.receivers));
        m.setSenderID(c.sender);
        m.setMessageID(c.id);
        m.setDateSend(c.dateSend);
        m.setDateReceived(c.dateReceived);
        return m;
    }

    // ---- alarms ----

    private Alarm raise(Driver d, Point coords) {
        Alarm a = null;
        // A driver has at most one alarm. Raising again reuses it, keeping its id and begin time
        // and moving only its coordinates.
        for (Alarm existing : alarms.values())
            if (existing.driver == d)
                a = existing;
        if (a == null) {
            a = new Alarm();
            a.id = ++lastAlarmId;
            a.driver = d;
            alarms.put(a.id, a);
        }
        a.coords = coords;
        log("ALARM %d from %s %s at %s", a.id, d.callsign, d.fullName(), nearest(coords) == null ? "?" : nearest(coords).title());
        // Every session subscribed to "alarm" is told, including the raising driver's own if it
        // subscribed.
        for (Session s : sessions.values())
            if (s.subscriptions.contains("alarm"))
                push(s, "tt.taxi.driver.AlarmRaisePush", alarmPush(a));
        return a;
    }

    private void cancel(Alarm a) {
        // Removed before pushing, so later Subscribe replays no longer include it.
        alarms.remove(a.id);
        log("alarm %d of %s cancelled", a.id, a.driver.login);
        AlarmCancelPushProto push = new AlarmCancelPushProto();
        push.setId(a.id);
        for (Session s : sessions.values())
            if (s.subscriptions.contains("alarm"))
                push(s, "tt.taxi.driver.AlarmCancelPush", push);
    }

    private AlarmRaisePushProto alarmPush(Alarm a) {
        Driver d = a.driver;
        AlarmProto p = new AlarmProto(d.id, a.begin);
        p.setId(a.id);
        p.setCoords(geo(a.coords));
        // The nearest table address supplies street and house. With no coordinates there is no
        // nearest address, and they stay unset.
        Address near = nearest(a.coords);
        if (near != null) {
            p.setStreet(near.street);
            p.setHouseNum(near.house);
        }
        p.setDriverFirstName(d.firstName);
        p.setDriverMiddleName(d.middleName);
        p.setDriverLastName(d.lastName);
        p.setCallsign(d.callsign);
        p.setCarModel(d.carModel);
        p.setCarColor(d.carColor);
        p.setCarNumber(d.carNumber);
        AlarmRaisePushProto push = new AlarmRaisePushProto();
        push.setData(p);
        return push;
    }

    // ---- the operator's side ----

    /**
     * Adds an order from one address to another (text looked up in the address table). The target
     * is a driver's login (offered to that driver), "parking:<id>" (distributed on that parking) or
     * "free" (open to every driver). Returns the order's id.
     */
    public synchronized long addOrder(String target, String from, String to, String clientName, String clientPhone) {
        // A new id is taken even if the target then proves invalid. An unknown parking or driver
        // throws IllegalArgumentException, and a non-numeric parking id throws
        // NumberFormatException.
        Order o = newOrder(from, to, clientName, clientPhone);
        if (target.startsWith("parking:")) {
            Parking p = data.parkings.get(Long.parseLong(target.substring("parking:".length())));
            if (p == null)
                throw new IllegalArgumentException("no parking " + target);
            o.parkingId = p.id;
        } else if (!target.equals("free")) {
            Driver d = data.drivers.get(target);
            if (d == null)
                throw new IllegalArgumentException("no driver " + target);
            // A driver target gets the offer directly, whatever his state, queue or other orders,
            // and the order has no parking.
            orders.put(o.id, o);
            offer(o, d);
            flush();
            return o.id;
        }
        orders.put(o.id, o);
        // "free" leaves parkingId null, so distribute finds no queue and the order stays open to
        // everyone.
        distribute(o);
        flush();
        return o.id;
    }

    /** Adds an advance order starting the given minutes from now; drivers may reserve it. */
    public synchronized long addAdvanceOrder(int minutes, String from, String to, String clientName, String clientPhone) {
        Order o = newOrder(from, to, clientName, clientPhone);
        o.type = OrderProto.Type.ADVANCE;
        o.state = OrderProto.State.PREORDER;
        // Computed in long to avoid int overflow: 90 minutes are 5,400,000 ms from now.
        o.plannedStart = System.currentTimeMillis() + minutes * 60000L;
        orders.put(o.id, o);
        log("advance order %d at %s", o.id, new Date(o.plannedStart));
        pushAdvanceOrders();
        flush();
        return o.id;
    }

    /** The operator cancels an order: its driver (or the driver it is offered to) gets OrderChangePush. */
    public synchronized void cancelOrder(long id) {
        Order o = orders.get(id);
        // DONE, every CANCELLED* state and every FAILED* state count as closed; they are matched
        // by name prefix.
        if (o == null || o.state == OrderProto.State.DONE || o.state.name().startsWith("CANCELLED") || o.state.name().startsWith("FAILED"))
            throw new IllegalArgumentException("no open order " + id);
        o.state = OrderProto.State.CANCELLED_OP;
        log("order %d cancelled", id);
        // Both the assigned driver and the driver holding the offer, when there is one, get the
        // changed order and a fresh GetInfo.
        for (String login : Arrays.asList(o.driver, o.offeredTo)) {
            Driver d = login == null ? null : data.drivers.get(login);
            if (d != null) {
                for (Session s : sessionsOf(d))
                    push(s, "tt.taxi.driver.OrderChangePush", proto(o, d));
                pushInfo(login);
            }
        }
        if (o.type == OrderProto.Type.ADVANCE)
            pushAdvanceOrders();
        pushParkings();
        flush();
    }

    /** Asks the first driver of an advance order's queue to confirm it (ConfirmPreorder). */
    public synchronized void confirmAdvance(long id) {
        Order o = orders.get(id);
        // Needs a PREORDER advance order with at least one reservation.
        if (o == null || o.type != OrderProto.Type.ADVANCE || o.state != OrderProto.State.PREORDER || o.reservedBy.isEmpty())
            throw new IllegalArgumentException("no reserved advance order " + id);
        o.state = OrderProto.State.PREORDER_CONFIRM_WAIT;
        // The head of the reservation queue is asked. If he gives the order up, it returns to
        // PREORDER and this can be called again for the next driver.
        o.confirmAsked = o.reservedBy.get(0);
        Driver d = data.drivers.get(o.confirmAsked);
        log("advance order %d: asking %s to confirm", id, d.login);
        for (Session s : sessionsOf(d))
            push(s, "tt.taxi.driver.ConfirmPreorder", new ConfirmPreorderProto(proto(o, d), o.plannedStart));
        pushAdvanceOrders();
        flush();
    }

    /** A chat message from the operator (the first contact of the data) to a driver. Returns its id. */
    public synchronized long chat(String login, String text) {
        Driver d = knownDriver(login);
        // The operator speaks as the first contact in table order.
        Chat c = send(data.contacts.keySet().iterator().next(), new ArrayList<>(Arrays.asList(d.id)), text, false);
        flush();
        return c.id;
    }

    /** Whether the driver's app has acknowledged the message (SetReceived). */
    public synchronized boolean isReceived(long messageId) {
        for (Chat c : chats)
            if (c.id == messageId)
                return !c.receivedBy.isEmpty();
        return false;
    }

    /** The texts between a driver and a contact that the driver still sees, oldest first. */
    public synchronized List<String> chatHistory(String login, long contactId) {
        // The same selection as GetHistory, without a range or limit, giving texts only.
        long me = knownDriver(login).id;
        List<String> texts = new ArrayList<>();
        for (Chat c : chats)
            if (!c.deletedFor.contains(me) && ((c.sender == me && c.receivers.contains(contactId))
                    || (c.sender == contactId && c.receivers.contains(me))))
                texts.add(c.text);
        return texts;
    }

    /**
     * Sends a NotificationPush to the driver's live sessions. Nothing is kept for a driver who is
     * not connected, and an unknown login throws IllegalArgumentException.
     */
    public synchronized void notify(String login, String text) {
        Driver d = knownDriver(login);
        for (Session s : sessionsOf(d))
            push(s, "tt.taxi.driver.NotificationPush", new NotificationPushProto(text));
        flush();
    }

    /** Raises an alarm for a driver at his last known coordinates. Returns the alarm's id. */
    public synchronized long raiseAlarm(String login) {
        Driver d = knownDriver(login);
        // Uses the last position sent through SetLastCoords, which may be null.
        Alarm a = raise(d, d.coords);
        flush();
        return a.id;
    }

    /** Where the driver's active alarm was raised; null when he has none (or its place is unknown). */
    public synchronized Point alarmOf(String login) {
        // Returns null both when there is no alarm and when the alarm has no coordinates.
        Driver d = knownDriver(login);
        for (Alarm a : alarms.values())
            if (a.driver == d)
                return a.coords;
        return null;
    }

    public synchronized void cancelAlarm(long id) {
        // An unknown id throws IllegalArgumentException; otherwise subscribed sessions get the
        // cancel push.
        Alarm a = alarms.get(id);
        if (a == null)
            throw new IllegalArgumentException("no alarm " + id);
        cancel(a);
        flush();
    }

    /** Answers a driver's photo report; an approved report lets him open shifts again. */
    public synchronized void answerPhoto(String login, boolean approved, String message) {
        Driver d = knownDriver(login);
        // Works only while a report waits. Answering clears it, and a rejection leaves
        // photoRequired set, so the driver must send again.
        if (d.photoBytes == null)
            throw new IllegalArgumentException(login + " sent no photo report");
        d.photoBytes = null;
        if (approved)
            d.photoRequired = false;
        RespondToPhotoPushProto push = new RespondToPhotoPushProto(approved);
        push.setMessage(message);
        for (Session s : sessionsOf(d))
            push(s, "tt.taxi.operator.RespondToPhoto", push);
        flush();
    }

    private Driver knownDriver(String login) {
        // Operator methods throw IllegalArgumentException for a login that is not in the table.
        Driver d = data.drivers.get(login);
        if (d == null)
            throw new IllegalArgumentException("no driver " + login);
        return d;
    }

    private Order newOrder(String from, String to, String clientName, String clientPhone) {
        Order o = new Order();
        o.id = ++lastOrderId;
        o.from = lookUp(from);
        o.to = lookUp(to);
        o.clientName = clientName;
        o.clientPhone = clientPhone;
        // The first tariff is taken while tariffId is still 0, then any default tariff replaces
        // it. With tariffs A, B (default) and C (default) the result is C; with no default it
        // stays A.
        for (ClientTariff t : data.clientTariffs.values())
            if (t.isDefault || o.tariffId == 0)
                o.tariffId = t.id;
        return o;
    }

    /** The first address of the table whose title contains the text, else the text alone (no coordinates). */
    private Address lookUp(String text) {
        // The first address in table order whose title contains the text, ignoring case.
        for (Address a : data.addresses.values())
            if (a.title().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                return a;
        // An address that cannot be found keeps the text as its street and has no coordinates, so
        // proto leaves out its distances and cost.
        Address a = new Address();
        a.street = text;
        a.house = "";
        return a;
    }

    // ---- geometry and formats ----

    /** The address of the table nearest to the point, or null when there is none (or no point). */
    public synchronized Address nearest(Point p) {
        // A null point gives null, as does an empty address table.
        Address best = null;
        for (Address a : data.addresses.values())
            if (p != null && (best == null || meters(p, a.coords) < meters(p, best.coords)))
                best = a;
        return best;
    }

    public String city() {
        return data.city;
    }

    public int speed() {
        // The average speed in km/h that proto uses to estimate arrival minutes.
        return data.setting("speed");
    }

    /** Great-circle distance in metres. */
    public static double meters(Point a, Point b) {
        // The haversine formula on a sphere of radius 6371 km. A difference of 0.01° in latitude
        // is about 1112 m.
        double r = 6371000;
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private static boolean inside(Point p, List<Point> polygon) {
        // Ray casting on latitude and longitude treated as a plane: each edge crossed by the ray
        // east of the point flips the result, and an odd count means inside. An empty polygon
        // gives false.
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i);
            Point b = polygon.get(j);
            // The edge must straddle the point's latitude, which also keeps the divisor from being
            // zero. The crossing's longitude must lie east of the point.
            if ((a.lat > p.lat) != (b.lat > p.lat) && p.lon < (b.lon - a.lon) * (p.lat - a.lat) / (b.lat - a.lat) + a.lon)
                in = !in;
        }
        return in;
    }

    private static boolean overlaps(long begin, long end, Long from, Long to) {
        // Both ends are inclusive and a null bound is open: a record at 10 falls in [10, 20], and
        // with both bounds null everything passes.
        return (from == null || end >= from) && (to == null || begin <= to);
    }

    private static GeoPointProto geo(Point p) {
        // The proto takes longitude first, then latitude. A null point gives null.
        return p == null ? null : new GeoPointProto(p.lon, p.lat);
    }

    private static GeoPolygonProto polygon(List<Point> points) {
        GeoPolygonProto p = new GeoPolygonProto();
        for (Point point : points)
            p.addVertices(geo(point));
        return p;
    }

    private OrderProto.Point point(Address a) {
        OrderProto.Point p = new OrderProto.Point(a.street, a.house);
        // Every order point carries the data's city; an address without coordinates gets none.
        p.setCity(data.city);
        p.setCoords(geo(a.coords));
        return p;
    }

    /** Order dates as the app reads them: "yyyy-MM-dd HH:mm:ss" in UTC. */
    private static String date(Long millis) {
        if (millis == null)
            return null;
        // A new formatter for each call, since SimpleDateFormat holds mutable state.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Lower-case hex of the UTF-8 bytes, 64 characters; login compares it with the app's
            // hash.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Refusal failed(String message) {
        // FAILED with the text marked for display, so the app shows the reason to the driver.
        return new Refusal(ErrorCode.FAILED, message, true);
    }

    private Address address(Long id) throws Refusal {
        // A null or unknown id is refused with a message the app shows.
        Address a = id == null ? null : data.addresses.get(id);
        if (a == null)
            throw failed("Нет такого адреса");
        return a;
    }
}
