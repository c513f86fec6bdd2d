/*
 * Tracks outgoing API requests to the server, sends each as a serialized header followed by a
 * serialized body, and routes each incoming response to the pending request whose id matches the
 * response guid. execute creates a Request and wraps its listener, so results update the shared
 * ServerApiStateProvider and reach the caller through a Handler. It then stores the request in the
 * shared collection and sends it at once only when the API state is Started. startRequestes later
 * sends requests that are still Ready and starts a timer that drops requests left in progress too
 * long, while cancelActiveRequestes and stop halt that timer.
 */
package ru.tt.taxionline.server;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.dyuproject.protostuff.Schema;
import com.solroNia.ApiHeaderRqProto;
import com.solroNia.ApiHeaderRsProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.NotYetConnectedException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.IdUtil;
import ru.tt.taxionline.utils.Logger;

public class ServerApiRequestes
{
    /**
     * A request in Progress whose activeTime exceeds this value, 30 000 ms, is removed by
     * purgeObsoleteRequests. Because the purge runs every 60 s, a request can stay for roughly 90
     * s before it is removed.
     */
    private static final int OBSOLETE_REQUEST_TIME_IN_MS = 30 * 1000;

    protected final Logger logger = Logger.getLogger("connection tracking", true, "connect.log", Environment.enableConnectionTrackingLog2File);

    /**
     * Must be set before execute or startRequestes, because both read its state and the listener
     * wrapper writes the last error and the long-request flag into it.
     */
    protected ServerApiStateProvider apiState = null;
    public ServerApiStateProvider getApiStateProvider() { return apiState; }
    public void setApiStateProvider(ServerApiStateProvider apiState) { this.apiState = apiState; }

    /**
     * Holds every request that has been created and not yet answered, failed, purged or cleared;
     * every loop over it goes through a copy.
     */
    protected final RequestCollection requestes = new RequestCollection();
    /**
     * Bound to the Looper of the thread that constructs this object, so user callbacks posted
     * through ListenerWrapper run on that thread.
     */
    protected final Handler handler = new Handler();
    /**
     * Non-null only between startObsoleteRequestTracking and stopObsoleteRequestTracking.
     */
    protected Timer purgeObsoleteRequestTimer;

    /**
     * Callbacks for one request: onComplete with the parsed response, onError for a server error
     * code or a send failure, and onLongRequest at the 5 s and 15 s marks without an answer.
     */
    public static interface Listener<T>
    {
        void onComplete(T p);
        void onError(Error error);
        void onLongRequest(LongRequestTime time);
    }

    public static enum LongRequestTime
    {
        Time5Seconds,
        Time15Seconds
    }

    /**
     * Either serverCode and serverMessage are set, when the server returned a non-OK code, or
     * exception is set, when sending failed; in the exception case serverCode stays null and
     * toString prints "null" for it.
     */
    public static class Error implements Serializable
    {
        private static final long serialVersionUID = 4506026042700768573L;

        // ошибка от сервера получена
        public Integer serverCode;
        public String serverMessage;
        public boolean displayErrorMessage = false;
        // в случае получения исключения

        public Throwable exception;
        public Error(int responseCode, String message, boolean displayErrorMessage)
        {
            this.serverCode = responseCode;
            this.serverMessage = message;
            this.displayErrorMessage = displayErrorMessage;
        }
        public Error (Throwable exception) { this.exception = exception; }

        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("exception = %s\n", exception == null ? "null" : exception.toString()));
            sb.append(String.format("server message = %s\n", serverMessage));
            sb.append(String.format("server code = %s", serverCode == null ? "null" : serverCode.toString()));
            return sb.toString();
        }
    }

    /**
     * One pending call: holds the request object and its schemas, serializes and sends them
     * through its ServerHandler, schedules the long-request checks and handles the response whose
     * guid equals its id.
     */
    protected static class Request<TRequest, TResponse> extends ServerMessageHandler<TResponse>
    {
        /**
         * Connection operations a request needs: sending bytes, reading the current session and
         * device ids, and reacting to session errors or a stalled connection.
         */
        public static interface ServerHandler
        {
            void send(ByteArrayOutputStream data);
            long getTimeSinceLastIncomingMessage();
            String getDeviceId();
            String getSessionId();
            void resetSession();
            void ban();
            void purgeServer();
        }

        protected ServerHandler server = null;
        public ServerHandler getServerHandler() { return server; }
        public void setServerHandler(ServerHandler server) { this.server = server; }

        /**
         * Moves from Ready to Progress in execute, then to Completed or Error when the response
         * arrives; a send failure other than NotYetConnectedException puts it back to Ready.
         */
        public RequestState state = RequestState.Ready;
        public String id = null;
        public String method = null;
        public TRequest request = null;
        public Schema<TRequest> requestSchema = null;
        public Listener<TResponse> listener = null;

        public Error error = null;

        /**
         * Session id captured at execute time; the long-request callback compares it with the
         * current session, so warnings for requests from an earlier session are dropped.
         */
        public String sid = null;

        private final Logger logger = Logger.getLogger("Server api");

        /**
         * new Handler() throws a RuntimeException on a thread without a Looper; the null returned
         * in that case disables the 5 s and 15 s checks and makes cancelTimeout do nothing.
         */
        static Handler createHandler()
        {
            Handler handler = null;
            try
            {
                handler = new Handler();
            }
            catch (RuntimeException e)
            {
                // must be inside handler thread
            }
            return handler;
        }
        protected final Handler longRequestHandler = createHandler();

        /**
         * Acts only while the request is still in Progress, so a response that arrives before 5 s
         * keeps the warning from being raised.
         */
        protected Runnable checkLongRequest5 = new Runnable()
        {
            @Override
            public void run()
            {
                if (state == RequestState.Progress) {
                    listener.onLongRequest(LongRequestTime.Time5Seconds);
                }
            }
        };

        protected Runnable checkLongRequest15 = new Runnable()
        {
            @Override
            public void run()
            {
                if (state == RequestState.Progress) {
                    listener.onLongRequest(LongRequestTime.Time15Seconds);
                }
            }
        };

        /**
         * Also copies the response class and schema into the inherited fields that parseBody uses,
         * and picks the serializer type once here.
         */
        public Request(String id, String method, TRequest request, Schema<TRequest> requestSchema, Class<?> serverResponseClazz, Schema<TResponse> responseSchema)
        {
            super();
            this.id = id;
            this.method = method;
            this.request = request;
            this.requestSchema = requestSchema;
            this.responseClass = serverResponseClazz;
            this.responseSchema = responseSchema;
            state = RequestState.Ready;
            this.serializator = this.getSerializationType();
        }

        /**
         * elapsedRealtime at the last successful send, or zero until then; activeTime measures
         * from it.
         */
        private long sent = 0;

        public void execute()
        {
            // sid is read before the header is built, so the later session check compares against
            // the session in force when the request went out.
            sid = server.getSessionId();
            // The body is serialized first because the header stores the body's length in bytes.
            ByteArrayOutputStream body = formatBody();
            ByteArrayOutputStream header = formatHeader(body);
            // Progress is set before sending; the long-request runnables act only while this state
            // holds.
            state = RequestState.Progress;

            final ByteArrayOutputStream message = createMessage(header, body);
            logger.log("Send message: %s", message);

            try
            {
                server.send(message);
                if (longRequestHandler != null)
                {
                    // Both checks are posted on each successful send; cancelTimeout removes them
                    // when a matching response arrives.
                    longRequestHandler.postDelayed(checkLongRequest5, 5 * 1000);
                    longRequestHandler.postDelayed(checkLongRequest15, 15 * 1000);
                }
                sent = SystemClock.elapsedRealtime();
            }
            catch (NotYetConnectedException e)
            {
                e.printStackTrace();
                state = RequestState.Error;
                listener.onError(new Error(e));
            }
            catch (Exception ex)
            {
                Log.d("Server api", "unexpected exception on sending message");
                ACRA.getErrorReporter().handleSilentException(new Exception("unexpected exception on sending data", ex));
                ex.printStackTrace();
                state = RequestState.Ready;
            }

        }

        /**
         * Writes the header bytes and then the body bytes into a new stream, the same order in
         * which proceedAnswer reads a binary reply: header first.
         */
        private ByteArrayOutputStream createMessage(ByteArrayOutputStream header, ByteArrayOutputStream body)
        {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try
            {
                header.writeTo(result);
                body.writeTo(result);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Returns the request to Ready so that the next startRequestes sends it again.
         */
        public void reset()
        {
            state = RequestState.Ready;
        }

        protected ByteArrayOutputStream formatBody()
        {
            return ProtoSerializationUtils.Serialize(this.getSerializationType(), request, requestSchema);
        }

        public ProtoSerializationUtils.Serializator getSerializationType() { return ProtoSerializationUtils.Serializator.PROTOSTUFF_NATIVE; }

        /**
         * The header carries the method, the request id as guid and the body length; sid and
         * deviceId are added only when the server handler has them. For example, a 42-byte body
         * gives contentLength 42.
         */
        protected ByteArrayOutputStream formatHeader(ByteArrayOutputStream body)
        {
            ApiHeaderRqProto header = new ApiHeaderRqProto(method);
            header.setGuid(id);
            header.setContentLength(body.size());

            if (server.getSessionId() != null)
                header.setSid(server.getSessionId());
            if (server.getDeviceId() != null)
                header.setDeviceId(server.getDeviceId());

            return ProtoSerializationUtils.Serialize(getSerializationType(), header, ApiHeaderRqProto.getSchema());
        }

        public void onServerMessage(ApiHeaderRsProto header, ByteArrayInputStream is)
        {
            // Responses whose guid differs from this id, compared case-insensitively, are ignored.
            if (header.getGuid().equalsIgnoreCase(this.id))
            {
                // The pending 5 s and 15 s checks are removed first, so no long-request warning
                // follows the answer.
                cancelTimeout();

                if (header.getRes() == ApiHeaderRsProto.ErrorCode.OK) {
                    logger.log("Response for request %s accepted", id);
                    long s = SystemClock.elapsedRealtime();
                    TResponse response = parseBody(is);
                    Log.d("Server api", String.format("message parsed parsing_time: %d ms", SystemClock.elapsedRealtime() - s));
                    state = RequestState.Completed;
                    listener.onComplete(response);
                }
                else
                    {
                    String error = header.getErrMsg();
                    state = RequestState.Error;
                    boolean displayErrorMsg = false;
                    // A missing flag in the header counts as false.
                    if (header.getDisplayErrorMessage() != null)
                        displayErrorMsg = header.getDisplayErrorMessage();
                    listener.onError(new Error(header.getRes().getNumber(), error, displayErrorMsg));
                    // The listener is told of the error before the session is reset or the client
                    // is banned.
                    if (header.getRes() == ApiHeaderRsProto.ErrorCode.SESSION_INVALID_ALLOW_RECONNECT)
                    {
                        server.resetSession();
                    }
                    else if (header.getRes() == ApiHeaderRsProto.ErrorCode.SESSION_INVALID_NO_RECONNECT)
                        server.ban();

                }
            }
        }

        /**
         * Removes every pending callback and message on this request's own handler, which here are
         * the two long-request checks.
         */
        public void cancelTimeout()
        {
            if (longRequestHandler != null)
            {
                longRequestHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public String toString()
        {
            return String.format("request. id: %s, method: %s; state: %s; \n  request: %s; \n response: %s; \n error: %s",
                    this.id,
                    this.method,
                    this.state.toString(),
                    this.request == null ? "null" : this.request.toString(),
                    this.response == null ? "null" : this.response.toString(),
                    this.error == null ? "null" : this.error.toString());
        }

        /**
         * Milliseconds since the last successful send; the obsolete-request purge uses it only for
         * requests in Progress.
         */
        public long activeTime() { return SystemClock.elapsedRealtime() - sent; }
    }

    /**
     * Forwards each callback to innerListener by posting it to the handler, so the caller's code
     * runs on the handler's thread; a null inner listener turns every callback into a no-op.
     */
    protected static class ListenerWrapper<T> implements Listener<T>
    {
        protected final Handler handler;

        protected final Listener<T> innerListener;

        public ListenerWrapper(Listener<T> listener, Handler handler)
        {
            innerListener = listener;
            this.handler = handler;
        }

        public void onComplete(final T p)
        {
            if (innerListener != null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() { innerListener.onComplete(p); }
                });
            }
        }
        public void onLongRequest(final LongRequestTime time)
        {
            if (innerListener != null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() { innerListener.onLongRequest(time); }
                });
            }
        }
        public void onError(final Error error)
        {
            if (innerListener != null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() { innerListener.onError(error); }
                });
            }
        }

        protected void runOnUiThread(Runnable runnable)
        {
            handler.post(runnable);
        }
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class ListenerBase<T> implements Listener<T>
    {
        public void onComplete(T p) { }
        public void onLongRequest(LongRequestTime time) { }
        public void onError(Error error) {}
    }

    // ЛОГИКА

    //region Помощники

    private void doForAllRequests(Action<Request<?,?>> action)
    {
        assert action != null;
        // Looping over a copy lets actions such as purgeObsoleteRequests remove requests from the
        // collection during the loop.
        List<Request<?, ?>> copy = getAllRequestes();
        for (Request<?, ?> request : copy)
        {
            action.action(request);
        }
    }

    public List<Request<?, ?>> getAllRequestes() { return requestes.copy(); }

    //endregion

    public void proceedAnswer(String data)
    {
        // Text form: the message is split into a header string and a body string, and the body
        // becomes the stream passed to the matching request; the stream is not reset afterwards.
        Pair<String, String> msg = ServerMessageHandler.splitServerMessage(data);
        String header = msg.first;
        String body = msg.second;
        ByteArrayInputStream is = ServerMessageHandler.inputStreamFromString(body);

        ApiHeaderRsProto h = ServerMessageHandler.parseHeader(header);
        // A response without a guid is dropped here without logging.
        if (h.getGuid() != null)
            runCallback(h, is, false);
    }

    public void proceedAnswer(byte[] data)
    {
        // Binary form: the header is read from the front of this same stream, which leaves the
        // stream positioned at the body.
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        Log.d("Server api", String.format("binary data readed len:%d", data.length));
        ApiHeaderRsProto h = ServerMessageHandler.parseHeader(is, ProtoSerializationUtils.Serializator.PROTOSTUFF_NATIVE);
        logger.log("header parsed: %s %s", h.getMethod(), h.getRes());
        // Marks the position just after the header; runCallback resets to it once the matching
        // request has read the body. ByteArrayInputStream ignores the readlimit argument.
        is.mark(0);
        if (h.getGuid() != null) {
            runCallback(h, is, true);
        }
        else
        {
            logger.log("got header without guid message");
        }
    }

    /**
     * Delivers the response to the first request whose id equals the guid, ignoring case, and then
     * stops; when nothing matches, nothing happens.
     */
    private void runCallback(ApiHeaderRsProto h, ByteArrayInputStream is, boolean resetStream)
    {
        List<Request<?, ?>> copy = getAllRequestes();
        for (Request<?, ?> request : copy)
        {
            // A null entry is reported to ACRA and skipped rather than failing the loop.
            if (request == null)
            {
                ACRA.getErrorReporter().handleSilentException(new RuntimeException("ServerApiRequestes: got an null in request collection"));
                continue;
            }

            if (h.getGuid().equalsIgnoreCase(request.id)) {
                request.onServerMessage(h, is);
                if (resetStream)
                {
                    is.reset();
                }
                break;
            }
        }
    }

    /**
     * Sends each Ready request only if the API state is Started at that moment, then restarts the
     * obsolete-request timer even when nothing was sent.
     */
    public void startRequestes()
    {
        doForAllRequests(new Action<Request<?, ?>>()
        {
            @Override
            public void action(Request<?, ?> request)
            {
                if (request.state == RequestState.Ready && apiState.getState() == State.Started)
                {
                    request.execute();
                }
            }
        });

        startObsoleteRequestTracking();
    }

    private void startObsoleteRequestTracking()
    {
        // Any previous timer is cancelled first, so repeated starts never leave two timers
        // running; the new one first fires after 60 s and then every 60 s on its own thread.
        stopObsoleteRequestTracking();

        purgeObsoleteRequestTimer = new Timer("ServerApiRequests Timer");
        purgeObsoleteRequestTimer.schedule(new TimerTask()
        {
            @Override
            public void run() { purgeObsoleteRequests(); }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Runs on the Timer thread. For example, a request sent 45 000 ms ago and still in Progress
     * has activeTime 45 000 > 30 000, so it is removed and its listener is not called.
     */
    protected void purgeObsoleteRequests() {
        Log.d("Server api", String.format("start purging obsolete requests requestscount=%d", requestes.size()));
        doForAllRequests(new Action<Request<?, ?>>()
        {
            @Override
            public void action(Request<?, ?> request)
            {
                if (request.state == RequestState.Progress && request.activeTime() > OBSOLETE_REQUEST_TIME_IN_MS)
                {
                    Log.d("Server api", String.format("purging obsolete request id=%s sent=%d", request.id, request.activeTime()));
                    requestes.remove(request);
                }
            }
        });
    }

    /**
     * Stops the purge timer, cancels each request's pending long-request checks and empties the
     * collection without notifying any listener.
     */
    public void cancelActiveRequestes()
    {
        stopObsoleteRequestTracking();

        doForAllRequests(new Action<Request<?, ?>>()
        {
            @Override
            public void action(Request<?, ?> request)
            {
                request.cancelTimeout();
            }
        });

        requestes.clear();
    }

    public <TRequest, TResponse> void execute(String method, TRequest request, Schema<TRequest> schemaRequest, Class<?> serverResponseClazz, Schema<TResponse> schemaResponse, Listener<TResponse> listener, Request.ServerHandler server)
    {
        // The request gets a fresh id from IdUtil.generate and is stored before it is sent, so a
        // request made while the API is not Started waits as Ready for startRequestes.
        final Request<TRequest, TResponse> req = new Request<TRequest, TResponse>(IdUtil.generate(), method, request, schemaRequest, serverResponseClazz, schemaResponse);
        // The overrides run on whichever thread raises the callback and update the collection and
        // apiState right away; super then posts the caller's listener to the handler.
        ListenerWrapper<TResponse> wrapper = new ListenerWrapper<TResponse>(listener, handler)
        {
            @Override
            public void onComplete(TResponse p)
            {
                // The request is removed before the caller is told, so hasUnansweredRequests is
                // already false when the last reply reaches the caller.
                requestes.remove(req);

                apiState.setLastError(null);
                apiState.setLongRequest(false);

                apiState.getEventLauncher().onStateChanged();
                super.onComplete(p);
            }

            @Override
            public void onLongRequest(LongRequestTime time)
            {
                // Warnings count only for the session the request was sent in; after a session
                // change they are dropped.
                if (req.sid != null && req.sid.equals(server.getSessionId()))
                {
                    apiState.setLongRequest(true);

                    apiState.getEventLauncher().onLongRequest();

                    super.onLongRequest(time);

                    // Only the 15 s mark may restart the connection.
                    if (time == LongRequestTime.Time15Seconds)
                        checkReconnectionNeeds();
                }
            }

            private void checkReconnectionNeeds()
            {
                Log.d("ServerApiRequestes", " long request purge method:"+req.method);
                logger.log("no answer for request in 15 secs. request=%s", req.toString());
                long timeSinceLastMessage = server.getTimeSinceLastIncomingMessage();
                logger.log("last message from server was %d ms ago", timeSinceLastMessage);
                // For example, a last incoming message 20 000 ms ago gives 20 000 > 15 000, so the
                // server is purged; at 3 000 ms the connection is left alone.
                if (timeSinceLastMessage > 15 * 1000)
                {
                    logger.log("restart server connection");
                    server.purgeServer();
                }
            }

            @Override
            public void onError(Error error)
            {
                requestes.remove(req);

                // lastError stays set until a later request completes and sets it back to null.
                apiState.setLastError(error);

                apiState.getEventLauncher().onStateChanged();

                super.onError(error);
            }
        };

        req.listener = wrapper;
        req.setServerHandler(server);

        // Stored before execute so that runCallback can find it by id when the reply arrives, and
        // so that startRequestes can send it later if it is not sent now.
        this.requestes.add(req);

        if (apiState.getState() == State.Started)
            req.execute();
    }

    /**
     * Counts requests still Ready as well as those in Progress.
     */
    public boolean hasUnansweredRequests()
    {
        return this.requestes.size() > 0;
    }

    /**
     * Only halts the purge timer; pending requests and their long-request checks stay in place.
     */
    public void stop()
    {
        stopObsoleteRequestTracking();
    }

    private void stopObsoleteRequestTracking()
    {
        if (purgeObsoleteRequestTimer != null)
        {
            // cancel stops future runs, and purge drops the cancelled tasks from the timer's
            // queue.
            purgeObsoleteRequestTimer.cancel();
            purgeObsoleteRequestTimer.purge();
            purgeObsoleteRequestTimer = null;
        }
    }
}
