/*
 * Runs the client side of the server API over a websocket. It combines a WebSocketServerClient for
 * transport, ServerApiRequestes for matching requests to answers, ServerApiPushes for
 * server-initiated messages, and one ServerApiStateProvider shared by the client and the requests.
 * start stores the URL, builds the client and connects, and each incoming text or binary message
 * goes first to the requests, then to the pushes. Requests send through requestServerHandler,
 * which also lets them read the session and device ids, reset the session, purge the connection or
 * ban. stop and purge detach and close the client and set the state to Closed.
 */
package ru.tt.taxionline.server;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.dyuproject.protostuff.Schema;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.acra.ACRA;

import ru.tt.taxionline.server.ServerApiPushes.PushListener;
import ru.tt.taxionline.server.ServerApiRequestes.Error;
import ru.tt.taxionline.server.ServerApiRequestes.Listener;
import ru.tt.taxionline.server.ServerApiRequestes.Request;
import ru.tt.taxionline.server.ServerApiRequestes.Request.ServerHandler;
import ru.tt.taxionline.server.ServerApiStateProvider.StateListener;
import ru.tt.taxionline.server.WebSocketServerClient.MessageHandler;
import ru.tt.taxionline.server.WebSocketServerClient.SocketHandler;

public class ServerApiBase {
	
	protected final ServerApiRequestes requestes = new ServerApiRequestes();
	protected final ServerApiPushes pushes = new ServerApiPushes();
	protected final ServerApiStateProvider state = new ServerApiStateProvider();
		
	protected WebSocketServerClient serverClient;
	protected String serverUrl = null;
	protected String deviceId;

	private String sessionId = null;
	
	private final boolean disableHttpKeepAlive;
	
	public ServerApiBase(String deviceId,boolean disableKeepAlive) {
		// On the emulator product named google_sdk, Java networking is told to use IPv4 only.
		if ("google_sdk".equals(Build.PRODUCT)){
			System.setProperty("java.net.preferIPv6Addresses", "false");
			System.setProperty("java.net.preferIPv4Stack" , "true");
		}
		
		this.deviceId = deviceId;
		requestes.setApiStateProvider(state);
		disableHttpKeepAlive = disableKeepAlive;
	}

	public State getState() {
		return state.getState();
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean hasSessionId() {
		// An empty string counts as no session, the same as null.
		return getSessionId() != null && getSessionId().length() > 0;
	}

	protected void createSession(String sessionId) {
		assert sessionId != null && sessionId.length() > 0;
		this.sessionId = sessionId;
		state.getEventLauncher().onCreateSession();
		// The id is set and listeners are told before requests start, so requests started here
		// already see the new id through requestServerHandler.getSessionId.
		requestes.startRequestes();
	}

	protected void closeSession() {
		this.sessionId = null;
		state.getEventLauncher().onCloseSession();
	}
	
	public void resetSession() {
		sessionId = null;
		state.getEventLauncher().onResetSession();
	}
	
	public void debug_breakSession() {
		sessionId = "QQQQ!!!!";		
	}

	public String getDeviceId() {
		return deviceId;
	}

	protected boolean createClient() {
		URI uri;
		try {
			// A malformed URL makes URI.create throw; start and restart then return false, and
			// serverClient is left as it was.
			uri = URI.create(serverUrl);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return false;
		}

		// createSocketHandler is public and can be overridden; the default builds a
		// SocketHandler_Autobahn from the URL string.
		serverClient = new WebSocketServerClient(uri, createSocketHandler(uri),disableHttpKeepAlive);
		serverClient.setStateProvider(state);
		serverClient.setMessageHandler(new MessageHandler() {
			
			@Override
			public void startRequestes()
			{
				requestes.startRequestes();
			}
			
			@Override
			public void proceedMessage(String message) {
				// Every message is offered to both, requests first and then pushes, and the pushes
				// filter by header themselves.
				requestes.proceedAnswer(message);				
				pushes.proceedPushes(message);
			}
			
			@Override
			public void cancelActiveRequestes() {
				requestes.cancelActiveRequestes();
			}
			
			@Override
			public void proceedMessage(byte[] message) {
				requestes.proceedAnswer(message);				
				pushes.proceedPushes(message);		
				
			}
		});
		
		return true;
	}
	
	public SocketHandler createSocketHandler(URI uri) {
		return new SocketHandler_Autobahn(uri.toString());
	}


	public boolean start(String url) {
		assert getState() == State.Closed;
		assert serverClient == null;
		// Records the URL with ACRA so that crash reports show which server was in use.
		ACRA.getErrorReporter().putCustomData("Server url", url);
		serverUrl = url;
		if (!createClient()) {
			return false;
		}
		// Clears any error from an earlier session before connecting.
		state.setLastError(null);
		serverClient.tryConnect();
		return true;
	}
	
	public boolean restart() {
		// Reuses the existing client and builds a new one only after stop or purge dropped it,
		// using the URL saved by start.
		if (serverClient == null) {
			if(!createClient())
				return false;
		}
		serverClient.tryConnect();
		return true;
	}
	
	public void purge() {
		// Acts only in the Started state; unlike stop, it does not call requestes.stop or
		// pushes.reset, and it fires onDisconnect.
		if (state.getState() == State.Started) {
			requestes.cancelActiveRequestes();
			if (serverClient != null) {
				// Handler and state provider are removed before close, so the discarded client is
				// no longer wired to requests, pushes or state.
				serverClient.setMessageHandler(null);
				serverClient.setStateProvider(null);
				serverClient.close();
				serverClient = null;
			}
			state.setState(State.Closed);
			state.getEventLauncher().onDisconnect();
		}
	}
	
	
	public void stop() {
		assert getState() == State.Starting || getState() == State.Started 
				|| getState() == State.Disconnect;
		requestes.cancelActiveRequestes();
		requestes.stop();
		if (serverClient != null) {
			serverClient.setMessageHandler(null);
			serverClient.setStateProvider(null);
			serverClient.close();
		}
		// Cleared even when already null, so a later start passes its assert that no client
		// exists.
		serverClient = null;
		// Drops push deliveries still posted to the pushes handler.
		pushes.reset();
		state.setState(State.Closed);
	}
	
	protected <TRequest,TResponse> void execute(String method, TRequest request, Schema<TRequest> requestSchema,
			Class<?> responseClass, Schema<TResponse> responseSchema, Listener<TResponse> listener)
	{
		// Requests get requestServerHandler so they send through whichever client is current at
		// send time.
		requestes.execute(method,request,requestSchema,responseClass,responseSchema,listener,requestServerHandler);
		
	}

	protected <TMessage> void registerPushListener(String method,
			Class<?> messageClass,
			Schema<TMessage> messageSchema, PushListener<TMessage> listener)
	{
		pushes.registerPushListener(method,messageClass,messageSchema,listener);

	}

	public void unregisterPushListener(PushListener<?> listener) {
		pushes.unregisterPushListener(listener);
		
	}
			
	protected ServerHandler requestServerHandler = new ServerHandler() {
		
		
		@Override
		public void send(ByteArrayOutputStream message) {
			sendBinary(message);
		}

		private void sendBinary(ByteArrayOutputStream message) {

				// Requests go out as binary frames built from the serialized stream.
				serverClient.send(message.toByteArray());
		}
		
		private void sendText(ByteArrayOutputStream message) {
			try {
				String msg;
				msg = message.toString("UTF-8");
				serverClient.send(msg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getSessionId() {
			return ServerApiBase.this.getSessionId();
		}

		@Override
		public String getDeviceId() {
			return ServerApiBase.this.getDeviceId();
		}

		@Override
		public void resetSession() {
			ServerApiBase.this.resetSession();
			
		}

		@Override
		public void purgeServer() {
			ServerApiBase.this.purge();
			
		}

		@Override
		public void ban() {
			ServerApiBase.this.stop();
			// Order matters: stop sets Closed, so Banned must be written after it to stick.
			state.setState(State.Banned);
		}

		@Override
		public long getTimeSinceLastIncomingMessage() {
			return ServerApiBase.this.getTimeSinceLastIncomingMessage();
		}		
		
	};
	
	public boolean isLongRequest() {
		return state.isLongRequest();
	}

	public boolean isLastRequestFailed() {
		return state.isLastRequestFailed();
	}

	public Error getLastError() {
		return state.getLastError();		
	}
	
	public String dumpToString() {
		StringBuilder sb = new StringBuilder();
		sb.append("--- Current requestes ---\n");
		sb.append(String.format("Session id: %s; Device id: %s\n",getSessionId(),getDeviceId()));
		List<Request<?,?>> reqs = requestes.getAllRequestes();
		for (Request<?,?> request : reqs) {
			sb.append(request.toString());
			sb.append("\n");
		}
		sb.append("--- end ---\n");
		return sb.toString();		
	}

	public void dump() {
		Log.d("Server api",dumpToString());
	}

	public void addStateListener(StateListener listener) {
		state.addListener(listener);
	}

	public void removeStateListener(StateListener listener) {
		state.removeListener(listener);
	}

	public long getLastIncomingMessageTime() {
		if (serverClient == null) {
			// With no client it reports the last message as 60 seconds ago, so the time since the
			// last message comes out as 60000 ms.
			return SystemClock.elapsedRealtime() - 60*1000;
		}
		return serverClient.lastIncomingMessageTime;
	}

	public long getTimeSinceLastIncomingMessage() {
		return SystemClock.elapsedRealtime() - getLastIncomingMessageTime();
	}

	public boolean hasUnansweredRequests() {
		return requestes.hasUnansweredRequests();
	}

	public void startUnansweredRequests() {
		// Restarts the queue only when something is still waiting for an answer.
		if (hasUnansweredRequests()) {
			requestes.startRequestes();
		}
		
	}
}
