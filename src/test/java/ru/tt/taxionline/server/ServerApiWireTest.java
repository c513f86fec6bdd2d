/*
 * Tests ServerApi's wire protocol against Peer, a loopback WebSocket server that decodes each
 * binary frame as a length-delimited ApiHeaderRqProto followed by a delimited body, and answers in
 * the same layout. Peer records the headers and login bodies it sees, opens session S1 on Login,
 * and answers GetTime with the sent time plus 500 unless an error header is queued in timeErrors.
 * Result collects one request's outcome, and waitFor idles the main looper until a condition holds
 * or ten seconds pass. ServerApiDispatchTest also uses AcraApplication, Result and waitFor.
 */
package ru.tt.taxionline.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.ProtobufIOUtil;
import com.dyuproject.protostuff.Schema;
import com.solroNia.ApiHeaderRqProto;
import com.solroNia.ApiHeaderRsProto;
import com.solroNia.ApiHeaderRsProto.ErrorCode;
import com.tt.taxi.proto.driver.GetTimeRqProto;
import com.tt.taxi.proto.driver.GetTimeRsProto;
import com.tt.taxi.proto.driver.LoginRqProto;
import com.tt.taxi.proto.driver.LoginRsProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ServerApi against a dispatch-server peer on a loopback WebSocket: requests leave as binary
 * frames (delimited header + body) and the answers come back to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApiWireTest.AcraApplication.class)
public class ServerApiWireTest {

    /** ServerApi reports to ACRA, which has to be initialised; reports would go to loopback. */
    @ReportsCrashes(formKey = "", formUri = "http://127.0.0.1:9/acra")
    public static class AcraApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Robolectric creates the application for each test, so every test starts with ACRA
            // set up.
            ACRA.init(this);
        }
    }

    /** The server's side: Login opens session "S1"; GetTime answers with the next queued result. */
    static class Peer extends WebSocketServer {
        /**
         * These lists are written on the server's socket thread and read on the test thread, hence
         * the concurrent collections.
         */
        final List<ApiHeaderRqProto> headers = new CopyOnWriteArrayList<>();
        final List<LoginRqProto> logins = new CopyOnWriteArrayList<>();
        final Queue<ApiHeaderRsProto> timeErrors = new ConcurrentLinkedQueue<>();

        Peer() {
            // With port 0 the real port is known only after start binds it, which connect waits
            // for.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer frame) {
            try {
                // Copies the frame's remaining bytes, because the stream reads below need a byte
                // array.
                byte[] bytes = new byte[frame.remaining()];
                frame.get(bytes);
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                ApiHeaderRqProto h = new ApiHeaderRqProto();
                // The header is read first because its method decides which message type the rest
                // of the stream holds.
                ProtobufIOUtil.mergeDelimitedFrom(in, h, ApiHeaderRqProto.getSchema());
                headers.add(h);
                if (h.getMethod().equals("tt.taxi.driver.Login")) {
                    LoginRqProto login = new LoginRqProto();
                    ProtobufIOUtil.mergeDelimitedFrom(in, login, LoginRqProto.getSchema());
                    logins.add(login);
                    conn.send(answer(h, new LoginRsProto("S1"), LoginRsProto.getSchema()));
                } else if (h.getMethod().equals("tt.taxi.driver.GetTime")) {
                    GetTimeRqProto rq = new GetTimeRqProto();
                    ProtobufIOUtil.mergeDelimitedFrom(in, rq, GetTimeRqProto.getSchema());
                    // Each queued error answers one GetTime, in queue order; with the queue empty
                    // the normal answer is sent.
                    ApiHeaderRsProto error = timeErrors.poll();
                    if (error != null) {
                        // The error takes the request's guid so the client can match it to the
                        // pending request.
                        error.setGuid(h.getGuid());
                        // Only the header goes out, with no body after it.
                        conn.send(delimited(error, ApiHeaderRsProto.getSchema()));
                    } else {
                        // Adding 500 to the client's time marks the answer as computed by the peer
                        // from the request.
                        conn.send(answer(h, new GetTimeRsProto(rq.getTime() + 500), GetTimeRsProto.getSchema()));
                    }
                }
            } catch (IOException e) {
                // IO errors become unchecked because onMessage cannot throw IOException.
                throw new RuntimeException(e);
            }
        }

        static <T> byte[] answer(ApiHeaderRqProto rq, T body, Schema<T> schema) throws IOException {
            // The body is encoded first because the header carries its byte length.
            byte[] b = delimited(body, schema);
            ApiHeaderRsProto h = new ApiHeaderRsProto(rq.getGuid(), ErrorCode.OK, b.length);
            // The answer echoes the request's method as well as its guid.
            h.setMethod(rq.getMethod());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The frame is the delimited header followed by the delimited body, sent as one binary
            // message.
            out.write(delimited(h, ApiHeaderRsProto.getSchema()));
            out.write(b);
            return out.toByteArray();
        }

        static <T> byte[] delimited(T message, Schema<T> schema) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A new 256-byte buffer is allocated on each call and serves as protostuff's starting
            // buffer.
            ProtobufIOUtil.writeDelimitedTo(out, message, schema, LinkedBuffer.allocate(256));
            return out.toByteArray();
        }

        /**
         * Open, close, errors and text frames need no reply from the peer.
         */
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
    }

    /**
     * Holds one request's outcome. The test polls done and then reads response or error; both
     * callbacks run while waitFor idles the main looper on the test's thread.
     */
    static class Result<T> extends ServerApiRequestes.ListenerBase<T> {
        T response;
        ServerApiRequestes.Error error;

        @Override public void onComplete(T p) { response = p; }
        @Override public void onError(ServerApiRequestes.Error e) { error = e; }
        boolean done() { return response != null || error != null; }
    }

    private Peer peer;
    private ServerApi api;

    @Before
    public void connect() throws Exception {
        peer = new Peer();
        peer.start();
        // getPort stays 0 until the server has bound.
        waitFor(() -> peer.getPort() > 0);
        api = new ServerApi("D1", false);
        // The URL carries the real bound port.
        assertTrue(api.start("ws://127.0.0.1:" + peer.getPort()));
        waitFor(() -> api.getState() == State.Started);
    }

    @After
    public void disconnect() throws Exception {
        api.stop();
        // Java-WebSocket 1.3.0's stop() can deadlock with a close still in progress.
        waitFor(() -> peer.connections().isEmpty());
        peer.stop();
    }

    private void login() throws InterruptedException {
        Result<LoginRsProto> login = new Result<>();
        api.login("driver1", "secret", login);
        waitFor(login::done);
        // Every test that calls this starts from the open session S1.
        assertEquals("S1", login.response.getSid());
    }

    @Test
    public void loginOpensSessionThatLaterRequestsCarry() throws Exception {
        login();
        assertEquals("S1", api.getSessionId());
        LoginRqProto sent = peer.logins.get(0);
        assertEquals("driver1", sent.getLogin());
        // The login carries a password hash that is checked against a fixed value, so any change
        // in how it is derived shows up here.
        assertEquals("2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411", sent.getPasswordHash());
        assertEquals("D1", sent.getDeviceId());
        // Login is sent before any session exists, so its header has no sid.
        assertNull(peer.headers.get(0).getSid());

        Result<GetTimeRsProto> time = new Result<>();
        long before = System.currentTimeMillis();
        api.requestServerTime(time);
        waitFor(time::done);
        // Peer answers with the sent time plus 500, so a result of at least before + 500 shows the
        // client sent a time taken after before.
        assertTrue(time.response.getTime() >= before + 500);
        ApiHeaderRqProto h = peer.headers.get(1);
        assertEquals("tt.taxi.driver.GetTime", h.getMethod());
        // The second header is the GetTime, which now carries session S1 and device D1.
        assertEquals("S1", h.getSid());
        assertEquals("D1", h.getDeviceId());
    }

    @Test
    public void serverErrorsReachOnErrorAndCode3DropsTheSession() throws Exception {
        login();
        // The guid is left null here; Peer fills it in from the request it answers.
        ApiHeaderRsProto failed = new ApiHeaderRsProto(null, ErrorCode.FAILED, 0);
        failed.setErrMsg("busy");
        failed.setDisplayErrorMessage(true);
        ApiHeaderRsProto expired = new ApiHeaderRsProto(null, ErrorCode.SESSION_INVALID_ALLOW_RECONNECT, 0);
        expired.setErrMsg("expired");
        peer.timeErrors.add(failed);
        peer.timeErrors.add(expired);

        Result<GetTimeRsProto> first = new Result<>();
        api.requestServerTime(first);
        waitFor(first::done);
        assertNull(first.response);
        // FAILED arrives as code 2 with its message and display flag, and the session survives it.
        assertEquals(Integer.valueOf(2), first.error.serverCode);
        assertEquals("busy", first.error.serverMessage);
        assertTrue(first.error.displayErrorMessage);
        assertEquals("S1", api.getSessionId());

        Result<GetTimeRsProto> second = new Result<>();
        api.requestServerTime(second);
        waitFor(second::done);
        assertEquals(Integer.valueOf(3), second.error.serverCode);
        assertEquals("expired", second.error.serverMessage);
        // SESSION_INVALID_ALLOW_RECONNECT arrives as code 3 and clears the session id.
        assertFalse(api.hasSessionId());
    }

    @Test
    public void aTextPushWithoutGuidLeavesTheAnswersComing() throws Exception {
        login();
        // Peer has just this one connection. The text frame carries no guid and must not hold up
        // the answers that follow.
        peer.connections().iterator().next().send("{\"res\":1,\"contentLength\":0,\"method\":\"tt.taxi.driver.NotificationPush\"}");

        Result<GetTimeRsProto> time = new Result<>();
        api.requestServerTime(time);
        waitFor(time::done);
        // A real GetTime answer still gets through after the text frame.
        assertTrue(time.response.getTime() > 0);
    }

    /** Runs the main looper, where the socket's events and the listeners are delivered. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop fails the test after ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Delivers whatever the socket thread posted to the main looper before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // A short sleep gives the socket threads time between checks.
            Thread.sleep(10);
        }
    }
}
