/*
 * Adapts the Autobahn WebSocketConnection to the SocketHandler interface that
 * WebSocketServerClient drives. Sends, close and connect go to the library. The library's open,
 * message and close callbacks arrive in the inner WebSocketHandler, which forwards them to the
 * single SocketListener. setSocketListener has to be called before tryConnect, because both the
 * callbacks and tryConnect use listener without a null check.
 */
package ru.tt.taxionline.server;

import android.util.Log;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class SocketHandler_Autobahn extends WebSocketConnection implements WebSocketServerClient.SocketHandler {
	
	private static final String TAG 
		= SocketHandler_Autobahn.class.getSimpleName();
	
	private SocketListener listener;
	
	private final String uri;
	
	/**
	 * Created once per instance and passed to every connect call. It reads the listener field at
	 * callback time, so events go to whichever listener is current.
	 */
	private final WebSocketHandler handler = new WebSocketHandler() {
		
		@Override
		public void onOpen() {
			listener.onOpen();
		}
		
		@Override
		public void onTextMessage(String payload) {
			listener.onMessage(payload);
		}
		
		@Override
		public void onClose(int code, String reason) {
			// close codes 5 and 4 are reported as errors
			if (code == 5 ||
				code == 4) {
				listener.onError(new Exception("Socket closed, reason: " + reason));
			}
			// onClose is forwarded for every close code, after the error when there is one.
			listener.onClose();
		}
		
		@Override
		public void onBinaryMessage(byte[] payload) {
			listener.onMessage(payload);
		}
	};
	
	public SocketHandler_Autobahn(String uri) {
		this.uri = uri;
	}

	@Override
	public void send(String message) {
		sendTextMessage(message);
	}

	@Override
	public void send(byte[] message) {
		// Only logs the reader and writer for diagnosis; the binary send is attempted either way.
		if (mWriter == null) {
			Log.d(TAG, "Getting exception on data send, writer = " + mWriter 
					+ " reader = " + mReader);
		}
		sendBinaryMessage(message);		
	}

	@Override
	public void close() {
		super.disconnect();
	}

	@Override
	public void tryConnect() {
		try {
			connect(uri, handler);
			// onStartConnecting is reported only if connect does not throw. After a
			// WebSocketException the listener is told of the error and then of the close.
			listener.onStartConnecting();
		} catch (WebSocketException e) {			
			e.printStackTrace();
			listener.onError(e);
			listener.onClose();
		} 
	}

	@Override
	public void setSocketListener(SocketListener listener) {
		this.listener = listener;
	}

	@Override
	protected void createReader() {
		super.createReader();
		Log.d(TAG, "reader instance " + mReader);
	}
	
	@Override
	protected void createWriter() {
		super.createWriter();
		Log.d(TAG, "writer instance " + mWriter);
	}
}
