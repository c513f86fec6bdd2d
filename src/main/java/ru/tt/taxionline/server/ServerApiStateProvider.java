/*
 * Holds the connection state seen by the API layer: the current State, whether a request has run
 * long, and the last request error. Each event method on the launcher returned by getEventLauncher
 * is posted to a Handler. From there it fires to every registered StateListener on that handler's
 * thread, so callers on other threads can raise events. setState raises onStateChanged only when
 * the value actually changes, while the long-request flag and the last error are written without
 * any event. ServerApiRequestes writes these fields through its listener wrapper and then raises
 * the matching events itself.
 */
package ru.tt.taxionline.server;

import android.os.Handler;

import ru.tt.taxionline.utils.Listeners;

public class ServerApiStateProvider
{
    /**
     * Starts as Closed; only subclasses and classes in this package can change it, through
     * setState.
     */
    protected State state = State.Closed;
    /**
     * ServerApiRequestes sets this true from a long-request callback and false when a request
     * completes.
     */
    protected boolean longRequest;
    /**
     * Null means the last finished request did not fail; see isLastRequestFailed.
     */
    protected ServerApiRequestes.Error lastError;

    /**
     * Bound to the Looper of the thread that constructs this provider, so every listener call runs
     * on that thread.
     */
    protected Handler handler = new Handler();
    private void runOnUiThread(Runnable runnable)
    {
        assert runnable != null;
        handler.post(runnable);
    }

    /**
     * Registered listeners; each event reaches all of them through fire.
     */
    protected final Listeners<StateListener> stateListeners = new Listeners<StateListener>();

    /**
     * Each method posts one Runnable that calls the same-named method on every registered
     * listener, so no listener runs inside the caller. For example, onConnectFailed(e) posts, and
     * then on the handler thread every listener gets onConnectFailed with that same e.
     */
    protected final StateListener stateListenerEventLauncher = new StateListener()
    {
        @Override
        public void onStateChanged()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onStateChanged();
                        }
                    });
                }
            });
        }

        @Override
        public void onConnected()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onConnected();
                        }
                    });
                }
            });
        }

        @Override
        public void onCreateSession()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onCreateSession();
                        }
                    });
                }
            });
        }

        @Override
        public void onCloseSession()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onCloseSession();
                        }
                    });
                }
            });
        }

        @Override
        public void onResetSession()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onResetSession();
                        }
                    });
                }
            });
        }

        @Override
        public void onStartConnect()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onStartConnect();
                        }
                    });
                }
            });
        }

        @Override
        public void onConnectFailed(final Throwable e)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onConnectFailed(e);
                        }
                    });
                }
            });
        }

        @Override
        public void onDisconnect()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onDisconnect();
                        }
                    });
                }
            });
        }

        @Override
        public void onLongRequest()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stateListeners.fire(new Listeners.ListenerLauncher<StateListener>()
                    {
                        @Override
                        public void fireListener(StateListener listener)
                        {
                            listener.onLongRequest();
                        }
                    });
                }
            });
        }
    };

    /**
     * Calling methods on the returned launcher only queues the events; listeners run later on the
     * handler's thread.
     */
    public StateListener getEventLauncher() { return this.stateListenerEventLauncher; }

    /**
     * Events about connection, session and request progress; ServerApiRequestes raises
     * onStateChanged after it changes lastError and onLongRequest after it sets the long-request
     * flag.
     */
    public static interface StateListener
    {
        void onStateChanged();

        void onStartConnect();
        void onConnectFailed(Throwable e);
        void onDisconnect();

        void onConnected();
        void onCreateSession();
        void onCloseSession();
        void onResetSession();
        void onLongRequest();
    }

    /**
     * Empty implementations, so a listener overrides only the events it needs.
     */
    public static class StateListenerBase implements StateListener
    {

        @Override
        public void onStateChanged()
        {
            // do nothing
        }

        @Override
        public void onStartConnect()
        {

        }

        @Override
        public void onConnectFailed(Throwable e)
        {

        }

        @Override
        public void onDisconnect()
        {

        }

        @Override
        public void onConnected()
        {

        }

        @Override
        public void onCreateSession()
        {

        }

        @Override
        public void onCloseSession()
        {

        }

        @Override
        public void onResetSession()
        {

        }

        @Override
        public void onLongRequest()
        {
            
        }
    }

    public State getState()
    {
        return state;
    }

    protected void setState(State state)
    {

        // Equal values are ignored; for example, setting Started twice in a row fires
        // onStateChanged once.
        if (this.state != state)
        {
            this.state = state;
            stateListenerEventLauncher.onStateChanged();
        }
    }

    public boolean isLongRequest()
    {
        return longRequest;
    }

    /**
     * No event is fired here; a caller that needs one raises onLongRequest or onStateChanged on
     * the launcher itself.
     */
    public  void setLongRequest(boolean value)
    {
        this.longRequest = value;
    }

    /**
     * True from a failed request until a later request completes and clears lastError.
     */
    public boolean isLastRequestFailed()
    {
        return lastError != null;
    }

    public ServerApiRequestes.Error getLastError()
    {
        return lastError;
    }

    /**
     * Also silent; ServerApiRequestes raises onStateChanged after calling this.
     */
    public void setLastError(ServerApiRequestes.Error error)
    {
        this.lastError = error;
    }

    public void addListener(StateListener listener)
    {
        this.stateListeners.addListener(listener);
    }
    public void removeListener(StateListener listener)
    {
        this.stateListeners.removeListener(listener);
    }
}
