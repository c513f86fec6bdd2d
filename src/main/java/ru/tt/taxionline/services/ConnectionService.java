/*
 * Keeps the app's server connection and session alive. On start it listens for server API state
 * changes and network connectivity events, then runs a self-rescheduling check loop on a Handler
 * that connects, logs in or reports a reconnection, depending on the current state. Connecting and
 * logging in run as at most one ConnectTask and one LoginTask at a time, started through the task
 * service; their progress and errors go out as Intent broadcasts using the Action_ constants.
 * Connection-state changes, logins and reconnections reach registered Listener objects through
 * eventStarter. A separate ping loop sends coordinates or a time update after 20 seconds with no
 * incoming message, and connect failures rotate through the profile's server list.
 */
package ru.tt.taxionline.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solroNia.ApiHeaderRsProto;
import com.tt.taxi.proto.driver.LoginRsProto;

import java.net.URI;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.model.ServerConnectionState;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.server.ServerApiStateProvider;
import ru.tt.taxionline.server.State;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Log2File;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.NetworkStateReceiver;
import ru.tt.taxionline.utils.PingUtils;

public class ConnectionService extends Service {
    /**
     * Connection-tracking logger; whether it also writes connect.log depends on
     * Environment.enableConnectionTrackingLog2File. It is separate from the per-instance log
     * below.
     */
    private final Logger logger = Logger.getLogger("connection tracking",
            true,
            "connect.log",
            Environment.enableConnectionTrackingLog2File);

    private final Logger log = Logger.getLogger(this);

    /**
     * запущена попытка соединения
     */
    public final static String Action_ConnectProgress = "ru.tt.taxionline.services.ConnectionService.Action_ConnectProgress";

    /**
     * Благополучное присоединение
     */
    public final static String Action_ConnectComplete = "ru.tt.taxionline.services.ConnectionService.Action_ConnectComplete";

    /**
     * Ошибка присоединения
     */
    public final static String Action_ConnectError = "ru.tt.taxionline.services.ConnectionService.Action_ConnectError";

    /**
     * Попытка логина закончилась неудачей
     */
    public final static String Action_LoginError = "ru.tt.taxionline.services.ConnectionService.Action_LoginError";

    /**
     * Логин прошел успешно
     */
    public final static String Action_LoginComplete = "ru.tt.taxionline.services.ConnectionService.Action_LoginComplete";

    /**
     * текущий запрос логина продолжается слишком долго
     */
    public final static String Action_LoginLongExecution = "ru.tt.taxionline.services.ConnectionService.Action_LoginLongRequest";

    /**
     * нет подключения к интернету
     */
    public final static String Action_NoInternetConnection = "ru.tt.taxionline.services.ConnectionService.Action_NoInternetConnection";

    /**
     * Текст ошибки соединения
     */
    public final static String Extra_LoginErrorMessage = "ru.tt.taxionline.services.ConnectionService.Extra_LoginError";

    /**
     * Extras that ConnectTask.notify attaches to every connect broadcast: the current attempt
     * number (int) and the URL being tried.
     */
    public final static String Param_ConnectTryCount = "ru.tt.taxionline.services.ConnectionService.Param_ConnectTryCount";
    public final static String Param_ConnectUrl = "ru.tt.taxionline.services.ConnectionService.Param_ConnectUrl";

    /**
     * Milliseconds without an incoming message before the ping loop pings; also the default delay
     * between ping checks.
     */
    private final static int MaxInactivityTimeInMillisToPing = 20000;
    /**
     * Connect attempts allowed on one address before selectServiceUrl moves to the next entry of a
     * profile with several servers.
     */
    private static final int MaxConnectTriesForOneServiceAddress = 3;

    protected final Context context;
    protected final Listeners<Listener> listeners = new Listeners<Listener>();
    /**
     * Set by a login error or a ban and cleared only by a clean Started state; while set,
     * checkConnectionAndLogin returns at once unless waitForConnection is set.
     */
    private boolean isOfflineMode = false;
    /**
     * Set only by setWaitingForConnection and never cleared here, so once set, offline mode no
     * longer stops the check loop.
     */
    private boolean waitForConnection = false;
    /**
     * Set whenever a check finds no network, no connection or no login, so the next fully
     * connected check fires onReconnected and the RecreateTabs broadcast exactly once.
     */
    private boolean reconnection = false;

    public ConnectionService(Services services, Context context) {
        super(services);
        this.context = context;
    }

    public ServerConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Runs when the device loses its network: stops the server API and forces the visual-mode
     * service into its offline display.
     */
    protected void stopServerConnectionnAndNotify() {
        getServerApi().stop();
        getServices().getConnectionVisualModeService().forceOfflineMode();
    }

    protected void setConnectionState(ServerConnectionState connectionState) {
        // Only real transitions are applied, so the debug sound and the listeners fire once per
        // change and not on every updateState call.
        if (this.connectionState != connectionState) {
            this.connectionState = connectionState;
            eventStarter.onConnectionStateChanged();
        }
    }

    /**
     * Registered in start(): losing the network tears the server connection down, and regaining it
     * runs a connect/login check at once instead of waiting for the next scheduled one.
     */
    private NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver() {
        @Override
        public void onNetworkConnectionLost() {
            stopServerConnectionnAndNotify();
        }

        @Override
        public void onNetworkConnectionEstablished() {
            checkConnectionAndLogin();
        }
    };

    @Override
    public void start() {
        super.start();
        // Registered before the first check, so state changes caused by the connect that check
        // starts are seen.
        getServerApi().addStateListener(stateListener);
        networkStateReceiver.register(context);
        // The first check runs after 10 seconds and then reschedules itself; the ping loop runs
        // independently of it.
        scheduleNextCheck(10);
        schedulePing();

    }

    @Override
    public void stop() {
        super.stop();
        // Re-arms the one-time update check for the next session.
        checkForUpdate = true;
        getServerApi().removeStateListener(stateListener);
        networkStateReceiver.unregister();

        // Passing null removes every pending check, ping and update runnable on this handler,
        // which ends both loops.
        handler.removeCallbacksAndMessages(null);

        // Logout failures are only logged, so stop always finishes.
        try {
            logout();
        } catch (Exception ex) {
            Log.e("Connection Service", "supressed exception during logout", ex);
        }
    }

    public ServiceProfile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Maps the server API State onto ServerConnectionState, and for Started and Banned also
     * changes offline mode.
     */
    protected void updateState() {
        State state = getServerApi().getState();
        switch (state) {
            case Closed:
            case Disconnect:// и любое состояние, что закрытие соединения не было запланированным (вызов stop)
            case Closing:
                // Closed, Disconnect and Closing fall through into Starting, so all four report
                // Disconnected, which the next check treats as a cue to connect again.
                debugPing();
                // уходим на переподключение
            case Starting:
                setConnectionState(ServerConnectionState.Disconnected);
                break;

            case Started:
                // Started still counts as ConnectedWithTroubles while the last request failed, no
                // session id exists or a request runs long; only a clean Started clears offline
                // mode.
                if (hasProblemsWithConnection())
                    setConnectionState(ServerConnectionState.ConnectedWithTroubles);
                else {
                    setConnectionState(ServerConnectionState.Connected);
                    isOfflineMode = false;
                }
                break;

            // Banned means another session took these credentials. Offline mode then stops the
            // check loop from reconnecting until setWaitingForConnection is called.
            case Banned:
                setConnectionState(ServerConnectionState.Disconnected);

                notifyUserThatConnectionBanned();

                setOfflineMode(true);
                break;
        }
    }

    /**
     * Right after connecting but before login there is no session id, so the state is
     * ConnectedWithTroubles rather than Disconnected; that is what sends checkConnectionAndLogin
     * on to its login branch.
     */
    public boolean hasProblemsWithConnection() {
        return getServerApi().isLastRequestFailed() || !getServerApi().hasSessionId() || getServerApi().isLongRequest();
    }

    private void notifyUserThatConnectionBanned() {
        // пользователь с таким же логером присоединился к нам, можно только выйти из программы
        Dialog dlg = Dialog.createInfinite(
                "user_kicked_off_by_another",
                getString(R.string.error),
                getString(R.string.another_user_connected_with_your_credentials));

        // Returns to the main menu with a cleared back stack, but only when no trip is running, so
        // an active trip screen stays.
        dlg.positiveButtonAction = new Action<Context>() {
            @Override
            public void action(Context context) {
                if (!getServices().getTripService().hasRunningTrip())
                    Navigator.showMainMenuWithStackClearing(context);
            }
        };

        Navigator.showDialog(getServices(), dlg);
    }

    /**
     * Starts as Disconnected, so the first check tries to connect.
     */
    protected ServerConnectionState connectionState = ServerConnectionState.Disconnected;
    /**
     * A long-request notice is handled like a state change, because isLongRequest feeds
     * hasProblemsWithConnection and can switch Connected to ConnectedWithTroubles.
     */
    private final ServerApiStateProvider.StateListener stateListener = new ServerApiStateProvider.StateListenerBase() {
        @Override
        public void onStateChanged() {
            updateState();
        }

        @Override
        public void onLongRequest() {
            updateState();
        }
    };

    /**
     * Body of the check loop; each run posts itself again through scheduleNextCheck, except when
     * offline or without a profile, which ends the loop until the network receiver or
     * setWaitingForConnection calls the check again.
     */
    private final Runnable checkStateRunnable = new Runnable() {
        @Override
        public void run() {
            checkConnectionAndLogin();
        }
    };


    /**
     * Callbacks dispatched through eventStarter to everything registered with addListener.
     */
    public static interface Listener {
        public void onConnectionStateChanged();

        public void onLoginError(ServerApiRequestes.Error error);

        public void onLogin();

        public void onReconnected();
    }

    /**
     * Empty implementations, so a subscriber overrides only the callbacks it needs.
     */
    public static class ListenerBase implements Listener {
        @Override
        public void onConnectionStateChanged() {
        }

        @Override
        public void onLoginError(ServerApiRequestes.Error error) {
        }

        @Override
        public void onLogin() {
        }

        @Override
        public void onReconnected() {
        }
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * A session id held by the server API is what counts as logged in.
     */
    public boolean isLoggedIn() {
        return getServerApi().hasSessionId();
    }

    protected void sendBroadcast(String action) {
        getTaxiApplication().sendBroadcast(new Intent(action));
    }

    public Task connectWithProfile() {
        return connectWithProfile(currentProfile);
    }

    /**
     * Таск инициализации
     */
    protected ConnectTask connectTask = null;

    private int connectTryNumber = 0;
    private String connectUrl = "";

    /**
     * Without network it broadcasts Action_NoInternetConnection, marks a reconnection and returns
     * null without starting a task. Otherwise a running ConnectTask is reused, so repeated calls
     * share one attempt. The profile must be non-null here, because its servers field is read.
     */
    public Task connectWithProfile(final ServiceProfile profile) {
        if (!isInternetConnectionAvailable()) {
            logger.log("cannot connect: no internet connection");

            Intent intent = new Intent(Action_NoInternetConnection);
            context.sendBroadcast(intent);

            reconnection = true;

            return null;
        }

        if (connectTask == null) {
            log.log("create new connection task");
            // The address is chosen only when a new task is created, so the failover decision
            // happens once per task.
            selectServiceUrl(profile.servers, profile.serverUrl);
            connectTask = new ConnectTask(this.connectUrl);
            getServices().getTaskService().startTask(connectTask);
        }
        return connectTask;
    }

    /**
     * Example: servers [A, B, C], connectUrl B and connectTryNumber 3 give index 2, so C is
     * chosen, the server API is stopped and the counter reset; from C the index wraps to A. With
     * fewer than 3 tries, B is kept. A single server, or a connectUrl not in the list, selects the
     * first entry; a null or empty list falls back to serverUrl.
     */
    private void selectServiceUrl(ArrayList<String> servers, String url) {


        if (servers != null &&
                servers.size() >= 1) {

            if (servers.size() < 2 ||
                    servers.indexOf(connectUrl) == -1) {
                this.connectUrl = servers.get(0);
            } else {
                if (this.connectTryNumber >= MaxConnectTriesForOneServiceAddress) {
                    int i = servers.indexOf(connectUrl) + 1;
                    if (i >= servers.size())
                        i = 0;

                    log.log("use next server from list " + servers.get(i));

                    this.connectUrl = servers.get(i);
                    // Drops the connection to the old address before the new task connects to the
                    // next one.
                    getServerApi().stop();
                    this.connectTryNumber = 0;
                }

            }
        } else {
            log.log("no servers urls found in profile. Possible old app version is used");
            this.connectUrl = url;

        }
    }

    public Task loginWithProfile() {
        return loginWithProfile(currentProfile);
    }

    /**
     * Таск логина
     */
    protected LoginTask loginTask = null;

    /**
     * At most one login runs at a time; LoginTask.onStop clears the field so a later call can
     * start another.
     */
    public Task loginWithProfile(ServiceProfile profile) {
        if (loginTask == null) {
            loginTask = new LoginTask(profile);
            getServices().getTaskService().startTask(loginTask);
        }
        return loginTask;
    }

    /**
     * Writes the field directly, so no onConnectionStateChanged fires and the server API is not
     * stopped.
     */
    public void close() {
        currentProfile = null;
        connectionState = ServerConnectionState.Disconnected;
    }

    /**
     * The connect task used by the check loop. Each tryConnect raises the outer connectTryNumber,
     * which counts across tasks and drives both the progress text and the server failover.
     */
    protected class ConnectTask extends ConnectTaskBase {
        protected ConnectTask(String url) {
            super(url);
        }

        @Override
        protected void onConnected() {

            // Resetting on success means failover counts only consecutive failures.
            connectTryNumber = 0;
            notify(Action_ConnectComplete);
            log.log("ConnectTask: onConnected");
            // If a session id survived the reconnect, an update is requested at once instead of
            // logging in again.
            if (isLoggedIn()) {
                logger.log("ConnectTask: connected, try to call update with current session id after reconnect");
                getServices().getUpdateService().callUpdate();
            }
            // The base onConnected calls complete, which stops the task; onStop then clears
            // connectTask.
            super.onConnected();
        }

        @Override
        protected void tryConnect() {
            connectTryNumber++;
            super.tryConnect();
        }

        @Override
        protected void onStartConnect() {
            // Produces text such as "<try string> №2" from the try_ resource and the attempt
            // number.
            message = String.format("%s №%d", getString(R.string.try_), connectTryNumber);
            logger.log(message);
            notify(Action_ConnectProgress);
        }


        protected void notify(String action) {
            Intent intent = new Intent(action);
            intent.putExtra(Param_ConnectTryCount, connectTryNumber);
            intent.putExtra(Param_ConnectUrl, url);
            context.sendBroadcast(intent);
        }

        /**
         * Stops the task after a failed attempt; the next scheduled check creates a fresh task,
         * which may switch servers.
         */
        @Override
        protected void onConnectFailed(Throwable t) {
            message = String.format("%s №%d. %s", getString(R.string.try_), connectTryNumber, getString(R.string.connection_error));
            logger.log(message);
            notify(Action_ConnectError);
            stop();
        }

        @Override
        protected void fail() {
            super.fail();
            notify(Action_ConnectError);
        }

        @Override
        protected void onUserNotify() {
            // Uses the connection-error text while the API is in Disconnect and the connecting
            // text otherwise, with url passed as the format argument.
            message = String.format(getServerApi().getState() == State.Disconnect ?
                    getString(R.string.connection_with_server_error) : getString(R.string.connecting), url);
            notify(Action_ConnectProgress);
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void onStop() {
            // Cleared before the base cleanup, so connectWithProfile can start a new task right
            // away.
            connectTask = null;
            super.onStop();
        }

        /**
         * Last progress or failure text, shown through getMessage; null until the first callback
         * sets it.
         */
        String message;
    }

    /**
     * Shared connect flow: while running it listens to the server API and routes its connect
     * callbacks to the subclass hooks. Both complete and fail end in stop, which unregisters and
     * updates the state.
     */
    protected abstract class ConnectTaskBase extends Task {

        public ConnectTaskBase(String url) {
            this.url = url;
        }

        protected abstract void onConnectFailed(Throwable t);

        protected abstract void onStartConnect();

        protected abstract void onUserNotify();

        protected void onConnected() {
            logger.log("ConnectTask: connected");
            complete();
        }

        protected void complete() {
            stop();
        }

        protected void fail() {
            log.log("Error during connection to " + url);
            stop();
        }

        @Override
        public void onStart() {
            logger.log("ConnectTask: start connecting to url %s", url);
            getServerApi().addStateListener(serverListener);
            tryConnect();
        }

        /**
         * If the API is already Started, the task succeeds at once. From Closed it calls
         * start(url), and from Disconnect it calls restart(). For any other state it only waits
         * for listener callbacks or the long-execution timeout.
         */
        protected void tryConnect() {
            log.log("Connecting to " + url);

            State state = getServerApi().getState();
            if (state == State.Started) {
                onConnected();
                return;
            }
            onUserNotify();

            if (getServerApi().getState() == State.Closed) {
                if (!getServerApi().start(url))
                    fail();
            } else {
                if (getServices().getServerApi().getState() == State.Disconnect
                        && !getServices().getServerApi().restart())
                    fail();
            }
        }

        /**
         * Unless the connection reached Started, purge is called on the server API; updateState
         * then publishes the result.
         */
        @Override
        public void onStop() {
            getServerApi().removeStateListener(serverListener);
            logger.log("ConnectTask.onStop, current connection state=%s", getServerApi().getState());
            if (getServerApi().getState() != State.Started) {
                android.util.Log.d("ConnectionService", "connect task purge");
                getServices().getServerApi().purge();
            }
            updateState();
        }

        /**
         * A connect that runs too long stops the task; the next check starts another attempt.
         */
        @Override
        protected boolean onLongExecution() {
            log.log("ConnectTask: failed, too long");
            logger.log("ConnectTask: timed out");
            stop();

            return true;
        }

        protected final String url;

        /**
         * Registered in onStart and removed in onStop, so callbacks reach only a running task.
         */
        protected ServerApiStateProvider.StateListener serverListener = new ServerApiStateProvider.StateListenerBase() {
            @Override
            public void onConnected() {
                ConnectTaskBase.this.onConnected();
            }

            @Override
            public void onStartConnect() {
                ConnectTaskBase.this.onStartConnect();
            }

            @Override
            public void onConnectFailed(Throwable t) {
                ConnectTaskBase.this.onConnectFailed(t);
            }
        };
    }

    /**
     * Таск логина
     */
    protected class LoginTask extends Task {
        LoginTask(ServiceProfile profile) {
            this.profile = profile;
        }

        @Override
        public String getMessage() {
            return null;
        }

        protected void notify(String action) {
            notify(action, null);
        }


        protected void notify(String action, Bundle keys) {
            Intent intent = new Intent(action);

            if (keys != null)
                intent.putExtras(keys);

            context.sendBroadcast(intent);

        }

        /**
         * Posts the update check, broadcasts success and stops; onStop then clears loginTask and
         * refreshes the state.
         */
        protected void complete() {

            handler.post(checkUpdateRunnable);
            notify(Action_LoginComplete);
            stop();
        }

        /**
         * Sets offline mode, which halts the check loop. With an error, the server code
         * AUTH_FAIL_UNIQUE_SESSION gives the "another user connected" text; otherwise it uses the
         * server's own message when displayErrorMessage is set, or else the generic login_failed
         * text. A null error (no profile) is broadcast without the extra.
         */
        protected void onLoginError(ServerApiRequestes.Error error) {
            isOfflineMode = true;
            Bundle extras = new Bundle();
            if (error != null) {
                ApiHeaderRsProto.ErrorCode result = ApiHeaderRsProto.ErrorCode.valueOf(error.serverCode.intValue());
                String error_message;
                if (result == ApiHeaderRsProto.ErrorCode.AUTH_FAIL_UNIQUE_SESSION)
                    error_message = context.getString(R.string.login_failed_another_connected);
                else
                    error_message = error.displayErrorMessage ? error.serverMessage : context.getString(R.string.login_failed);
                extras.putString(Extra_LoginErrorMessage, error_message);
            }
            notify(Action_LoginError, extras);
            stop();
        }

        protected void onLoginError() {
            this.onLoginError(null);
        }

        @Override
        protected boolean onLongExecution() {
            // A slow login is reported and stopped; the next check starts a new one.
            notify(Action_LoginLongExecution);
            stop();

            return true;
        }

        @Override
        public void onStart() {
            // An existing session id finishes the task at once, without sending a request.
            if (getServices().getConnectionService().isLoggedIn()) {
                complete();
                return;
            }

            if (profile == null) {
                onLoginError();
                return;
            }

            currentProfile = profile;

            // Starts the API on profile.serverUrl (not connectUrl) when it is not yet Started, and
            // sends the login without waiting for the start to finish.
            if (getServerApi().getState() != State.Started)
                getServerApi().start(profile.serverUrl);

            logger.log("LoginTask: start loggining %s", profile.login);
            // On success it records the profile, notifies listeners and the Environment, then
            // completes. On error it clears currentProfile, which makes every later check return
            // early until setProfile supplies a profile again.
            getServerApi().login(profile.login, profile.password, new ServerApiRequestes.ListenerBase<LoginRsProto>() {
                @Override
                public void onComplete(LoginRsProto result) {
                    logger.log("logged in");
                    updateState();
                    currentProfile = profile;
                    eventStarter.onLogin();
                    Environment.onStart();
                    LoginTask.this.complete();
                }

                @Override
                public void onError(ServerApiRequestes.Error error) {
                    logger.log("failed to login: %s", error.serverMessage);
                    updateState();
                    currentProfile = null;
                    eventStarter.onLoginError(error);
                    LoginTask.this.onLoginError(error);
                }
            });
        }

        @Override
        public void onStop() {
            loginTask = null;
            updateState();
        }

        protected final ServiceProfile profile;
    }

    public void logout() {
        getServerApi().logout(null);

    }

    protected ServiceProfile currentProfile = null;
    /**
     * Internal Listener that fans each event out to the registered listeners;
     * ConnectedWithTroubles plays the disconnect debug sound.
     */
    protected final Listener eventStarter = new Listener() {

        @Override
        public void onConnectionStateChanged() {
            getSoundsAndVibro().makeDebugSound(getConnectionState() == ServerConnectionState.Connected ? R.raw.connection_connect : R.raw.connection_disconnect);
            listeners.fire(new Listeners.ListenerLauncher<Listener>() {
                @Override
                public void fireListener(Listener listener) {
                    listener.onConnectionStateChanged();
                }
            });
        }

        @Override
        public void onLoginError(final ServerApiRequestes.Error error) {
            listeners.fire(new Listeners.ListenerLauncher<Listener>() {
                @Override
                public void fireListener(Listener listener) {
                    listener.onLoginError(error);
                }
            });
        }

        @Override
        public void onLogin() {
            listeners.fire(new Listeners.ListenerLauncher<Listener>() {
                @Override
                public void fireListener(Listener listener) {
                    listener.onLogin();
                }
            });
        }

        @Override
        public void onReconnected() {
            listeners.fire(new Listeners.ListenerLauncher<Listener>() {
                @Override
                public void fireListener(Listener listener) {
                    listener.onReconnected();
                }
            });
        }
    };

    public final boolean isOfflineMode() {
        return isOfflineMode;
    }

    /**
     * The checks run in order, and each branch sets the next delay. Example after the network
     * returns: a Disconnected state leads to a connect and a check 2 s later;
     * ConnectedWithTroubles with no session leads to a login and another check 2 s later; once
     * logged in it fires onReconnected and RecreateTabs, then checks every 30 s.
     */
    private void checkConnectionAndLogin() {
        logger.log("checking connection and login");
        if (isOfflineMode && !waitForConnection) {
            logger.log("offine mode: connection cancelled");
            return;
        }

        if (currentProfile == null) {
            logger.log("offline mode: no active profile");
            return;
        }

        if (!isInternetConnectionAvailable()) {
            logger.log("offline mode: no active internet connection");
            scheduleNextCheck(5);
            reconnection = true;
        } else if (getConnectionState() == ServerConnectionState.Disconnected) {
            logger.log("disconnected, try to connect");
            debugPing();
            connectWithProfile();
            scheduleNextCheck(2);
            reconnection = true;
        } else if (!isLoggedIn()) {
            logger.log("connected, but not logged in");
            loginWithProfile();
            scheduleNextCheck(2);
            reconnection = true;
        } else {
            if (reconnection) {
                eventStarter.onReconnected();
                reconnection = false;
                sendBroadcast("ru.tt.taxionline.Actions.RecreateTabs");
            }
            logger.log("connected and logged in");

            scheduleNextCheck(30);
        }
    }

    private void debugPing() {
    }

    /**
     * Writes network diagnostics to a lazily created pings.log; DebugPingTask runs it on a
     * background thread.
     */
    final Runnable debugPingRunnable = new Runnable() {
        private Log2File fileLogger;

        @Override
        public void run() {
            if (!isInternetConnectionAvailable()) {
                log2file("No available internet connections");
            } else {
                // Pings a fixed public host first, then the host part of connectUrl.
                pingUrlAndLogResult("8.8.8.8");
                if (!StringUtils.isEmpty(connectUrl)) {
                    try {
                        // URI.create throws IllegalArgumentException on malformed text, and
                        // getHost may be null for URLs without an authority; isNotEmpty covers the
                        // null case.
                        URI uri = URI.create(connectUrl);
                        String pingUrl = uri.getHost();
                        if (StringUtils.isNotEmpty(pingUrl)) {
                            pingUrlAndLogResult(pingUrl);
                        } else
                            log2file(String.format("no connection url to ping (url: %s)", connectUrl));
                    } catch (IllegalArgumentException ex) {
                        String msg = String.format("Malformed URL for ping: %s", connectUrl);
                        log.log(msg);
                        log2file(msg);
                        ex.printStackTrace();
                    }
                }
            }
        }

        private void pingUrlAndLogResult(String url) {
            assert url != null;

            String pingRes = PingUtils.ping(url);
            String logStr = String.format("Outer ping url=%s \n %s", url, pingRes);
            log.log(logStr);
            log2file(logStr);
        }

        private void log2file(String logStr) {
            if (fileLogger == null)
                fileLogger = new Log2File("pings.log");

            fileLogger.log(logStr);
        }
    };

    /**
     * A null active network, or one not connected, counts as no internet.
     */
    private boolean isInternetConnectionAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getServices().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        log.log("internet connected: %s", (netInfo != null) && netInfo.isConnected());
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Converts seconds to milliseconds. Each call posts the same runnable again without removing
     * copies that are still pending.
     */
    private void scheduleNextCheck(int seconds) {
        handler.postDelayed(checkStateRunnable, seconds * 1000);
    }

    public void setProfile(ServiceProfile currentProfile) {
        this.currentProfile = currentProfile;
    }

    public void setOfflineMode(boolean isOfflineMode) {
        this.isOfflineMode = isOfflineMode;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the service,
     * which must have a Looper.
     */
    protected final Handler handler = new Handler();

    private static final long CheckForUpdateTimeIntervalMsc = 60000;
    private boolean checkForUpdate = true;
    /**
     * Posted after each login. Once connected with the flag set, it marks a package update as
     * required and clears the flag; in any other case it runs again after 60 s.
     */
    private final Runnable checkUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isConnected() && checkForUpdate) {
                getServices().getPackageUpdateService().setUpdateRequired(true);
                checkForUpdate = false;
            } else
                handler.postDelayed(this, CheckForUpdateTimeIntervalMsc);
        }
    };

    /**
     * Example: with the last incoming message 12000 ms ago, it checks again in 8000 ms; at 25000
     * ms it pings now and checks again in 20000 ms. While Connected with unanswered requests, or
     * while Disconnected or offline, it only reschedules.
     */
    private void pingServerIfNeeded() {
        if (connectionState != ServerConnectionState.Disconnected && isInternetConnectionAvailable()) {

            if (getServerApi().hasUnansweredRequests() && connectionState == ServerConnectionState.Connected) { // подключены, но есть запросы без ответа - не пингуем
                schedulePing(); // а пока планируем следующий пинг
            } else {
                final long millis = getServerApi().getTimeSinceLastIncomingMessage();
                if (millis >= MaxInactivityTimeInMillisToPing) {
                    ping();
                    schedulePing();
                } else {
                    schedulePing(MaxInactivityTimeInMillisToPing - millis);
                }
            }
        } else
            schedulePing();
    }

    /**
     * Sending coordinates also works as a keepalive; when they can't be sent, a time update is
     * requested instead.
     */
    private void ping() {
        if (!getServices().getLocationNotifier().sendCoordsAndReschedule()) // если не смогли отправить координаты, поднимаем время сами
            getServices().getTimeService().updateTime();
    }

    private void schedulePing() {
        schedulePing(MaxInactivityTimeInMillisToPing);
    }

    private void schedulePing(long millisToNextPossiblePing) {
        // A negative delay is clamped to 100 ms.
        if (millisToNextPossiblePing < 0)
            millisToNextPossiblePing = 100;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pingServerIfNeeded();

            }
        }, millisToNextPossiblePing);
    }

    /**
     * Removes the offline-mode guard for good and runs a check at once.
     */
    public void setWaitingForConnection(){
        waitForConnection = true;
        checkConnectionAndLogin();
    }

    public boolean isConnected() {
        return getConnectionState() == ServerConnectionState.Connected;
    }

    /**
     * Cancels the pending update runnable and clears both the local flag and the update service's
     * flag.
     */
    public void stopUpdateChecking() {
        handler.removeCallbacks(checkUpdateRunnable);
        checkForUpdate = false;
        getServices().getPackageUpdateService().setUpdateRequired(false);
    }

    /**
     * Runs a ConnectTaskBase against the given URL, with no broadcasts or attempt counting. action
     * runs after a successful completion; error runs on a connect failure, a failed start or
     * restart, or a timeout. Either callback may be null.
     */
    public void doWithSpecificConnection(String url, final Runnable action, final Runnable error) {
        ConnectTaskBase specificConnection = new ConnectTaskBase(url) {
            @Override
            protected void onConnectFailed(Throwable t) {
                if(error!=null) error.run();
            }

            @Override
            protected void onStartConnect() {
            }

            @Override
            protected void onUserNotify() {
            }

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            protected void complete() {
                super.complete();
                if(action!=null) action.run();
            }

            @Override
            protected void fail() {
                super.fail();
                if(error!=null) error.run();
            }

            @Override
            protected boolean onLongExecution() {
                if(error!=null) error.run();
                return super.onLongExecution();
            }
        };
        getServices().getTaskService().startTask(specificConnection);
    }
}
