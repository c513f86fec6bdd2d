/*
 * Keeps one server WebSocket connected and passes its traffic to a MessageHandler. Socket events
 * arrive through the SocketListener methods from the SocketHandler that the constructor registers
 * with. These events move the shared ServerApiStateProvider between Starting, Started, Disconnect,
 * Closing and Closed, and raise its events. An unexpected close, or an error while Starting, marks
 * Disconnect and posts a reconnect ten seconds later. close() sets the closing flag first, so the
 * close that follows ends in Closed instead.
 */
package ru.tt.taxionline.server;

import android.os.Handler;
import android.os.SystemClock;

import java.net.URI;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.utils.ByteUtils;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.Logger;

class WebSocketServerClient implements SocketListener {

	private final Logger logger = Logger.getLogger(
			"Server api", Environment.isDebugMode(), "server_io.log", false);
	
	private final Logger connectionLogger = Logger.getLogger(
			"connection tracking", true, "connect.log", Environment.enableConnectionTrackingLog2File);
	
	public static interface MessageHandler {				
		void proceedMessage(String message);
		void proceedMessage(byte[] payload);
		void cancelActiveRequestes();
		void startRequestes();
	}
	
	protected final SocketHandler socketHandler;
	protected MessageHandler messageHandler = null;
	/**
	 * Elapsed-realtime milliseconds of the last text or binary message; 0 until one arrives.
	 */
	protected long lastIncomingMessageTime = 0;	
	protected ServerApiStateProvider state = null;	
	/**
	 * Set by close() and cleared by onStartConnecting. It decides whether a socket close is final
	 * or leads to a reconnect.
	 */
	protected boolean closing = false;		
	/**
	 * Bound to the constructing thread's Looper. It holds the delayed reconnect, which is
	 * cancelled on open and on close().
	 */
	protected final Handler reconnectHandler = new Handler(); 	
	
	public static interface SocketHandler {
		void send(String message);
		void send(byte[] message);
		void close();
		void tryConnect();	
		void setSocketListener(SocketListener listener);
	}
	
	public WebSocketServerClient(
			URI serverUri, SocketHandler socketHandler, boolean disableHttpKeepAlive) {
				
		this.socketHandler = socketHandler;
		// Sets the process-wide http.keepAlive system property, so it affects every HTTP
		// connection in the process, not just this client.
		System.setProperty("http.keepAlive", disableHttpKeepAlive ? "false" : "true");
		socketHandler.setSocketListener(this);
	}		

	
	public MessageHandler getMessageHandler() {
		return messageHandler;
	}
	
	public void setMessageHandler(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}	
	
	public ServerApiStateProvider getStateProvider() {
		return state;
	}
	
	public void setStateProvider(ServerApiStateProvider stateProvider) {
		this.state = stateProvider;
	}	
	
	/**
	 * 10 * 1000 ms is a ten-second delay. Repeated posts are not merged, but tryConnect's state
	 * check makes a run that finds the state Starting or Started do nothing.
	 */
	protected void postReconnect() {
		reconnectHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				tryConnect();				
			}
		}, 10 * 1000);
	}	
	
	@Override
	public void onClose() {
		logger.log("WebSocketServerClient.onClose");
		connectionLogger.log("web sockets closed");
		// With no state provider the close is not tracked and no reconnect is posted, but pending
		// requests are still cancelled below.
		if (state != null) {
			if (closing) {
				state.setState(State.Closed);
			} else {
				state.getEventLauncher().onDisconnect();
				state.setState(State.Disconnect);
				postReconnect(); 
			}
		}
		
		if (messageHandler != null) {
			messageHandler.cancelActiveRequestes();
		}

	}

	@Override
	public void onError(Exception error) {
		logger.log("WebSocketServerClient.onError");		
		error.printStackTrace();
		
		// Errors during or after close(), or with no state provider, are only printed. Outside
		// Starting the error is only stored as the last error, and no reconnect is posted here.
		if (closing || state == null) {
			return;
		}

		connectionLogger.log("web socket error: %s", error.getMessage());
		state.setLastError(new ServerApiRequestes.Error(error));		
		if (state.getState() == State.Starting) {
			state.getEventLauncher().onConnectFailed(error);
			state.setState(State.Disconnect);
			postReconnect(); 
		}
	}

	@Override
	public void onMessage(String message) {		
		logger.log("On server message: %s", message);
		markTimeForIncomingMessageArrival();
		if (messageHandler != null) {
			messageHandler.proceedMessage(message);
		}
	}

	private void markTimeForIncomingMessageArrival() {
		lastIncomingMessageTime = SystemClock.elapsedRealtime();
	}
	
	@Override
	public void onMessage(final byte[] payload) {		
		logger.log("readed binary message tstamp=%d", SystemClock.elapsedRealtime());
				
		logBinaryMessage(payload);
		markTimeForIncomingMessageArrival();

		if (messageHandler != null) {			
			messageHandler.proceedMessage(payload);
		}
	}

	public void logBinaryMessage(final byte[] payload) {
		// The hex and raw-string text is built inside Funcs given to postLog rather than before
		// the call. Each is followed by a timestamp line.
		logger.postLog(new Func<Void, String>() {
			@Override
			public String run(Void arg) {
				return String.format("On server bin message: %s", ByteUtils.bytesToHex(payload));
			}
		});
		logger.log("tstamp=%d", SystemClock.elapsedRealtime());

		logger.postLog(new Func<Void, String>() {
			@Override
			public String run(Void arg) {
				return String.format("On server bin message as str: %s", ByteUtils.bytesToRawString(payload));
			}
		});
		logger.log("tstamp=%d", SystemClock.elapsedRealtime());
		connectionLogger.log("web sockets: get %d bytes", payload.length);
	}

	@Override
	public void onOpen() {
		logger.log("WebSocketServerClient.onOpen");		
		if (state != null) {
			state.setState(State.Started);
			state.getEventLauncher().onConnected();
		}		

		// Drops any reconnect still queued, so a late timer does not call tryConnect once the
		// connection is up.
		reconnectHandler.removeCallbacksAndMessages(null);
	}
		
	
	public void close() {
		logger.log("WebSocketServerClient.close");
		connectionLogger.log("called close() method for web sockets");
		reconnectHandler.removeCallbacksAndMessages(null);
		// closing must be true before socketHandler.close(), so that onClose and onError from that
		// close are handled as a deliberate shutdown.
		closing = true;
		if (state != null) {
			state.setState(State.Closing);
		}		
		socketHandler.close();
	}

	public void tryConnect() {		
		if (state != null) {		
			State currentState = state.getState();
			// Connects only from Closed or Disconnect; Starting, Started, Closing and Banned are
			// left alone. Without a state provider nothing happens.
			if (currentState != State.Closed && currentState != State.Disconnect) {
				return;				
			}
			socketHandler.tryConnect();
		}
	}	
	
	public void send(String message) {
		socketHandler.send(message);
	}	
	
	public void send(byte[] message) {
		socketHandler.send(message);
	}


	@Override
	public void onStartConnecting() {
		// Called by the socket handler once connect has started. Clearing closing here means that
		// after a close() and a new connect, later drops reconnect again.
		state.getEventLauncher().onStartConnect();
		closing = false;
        state.setState(State.Starting);		
	}
}
