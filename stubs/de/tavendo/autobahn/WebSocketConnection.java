// Stand-in for Autobahn's de.tavendo.autobahn.WebSocketConnection (not served by any registry): a
// WebSocket client connection on top of Java-WebSocket. Frames go both ways for real; every event
// reaches the ConnectionHandler on the main thread, as Android's UI code expects.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

	protected WebSocketReader mReader;
	protected WebSocketWriter mWriter;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private URI mWsUri;
	private WebSocket.ConnectionHandler mWsHandler;

	/**
	 * Starts connecting to a ws:// address and returns at once; the handler hears onOpen or
	 * onClose(CLOSE_CANNOT_CONNECT, ...) later. Each call opens a new socket.
	 */
	public void connect(String wsUri, WebSocket.ConnectionHandler wsHandler) throws WebSocketException {
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSocket URI: " + wsUri);
		}
		if (!"ws".equals(uri.getScheme()) || uri.getHost() == null) {
			throw new WebSocketException("unsupported WebSocket URI: " + wsUri);
		}
		mWsUri = uri;
		mWsHandler = wsHandler;
		createReader();
		createWriter();
		mReader.connect();
	}

	/**
	 * Closes the socket with a normal closing handshake. The handler then hears onClose.
	 */
	public void disconnect() {
		if (mReader != null) {
			mReader.close();
		}
	}

	public void sendTextMessage(String payload) {
		mWriter.sendText(payload);
	}

	public void sendBinaryMessage(byte[] payload) {
		mWriter.sendBinary(payload);
	}

	protected void createReader() {
		mReader = new WebSocketReader(mWsUri, this);
	}

	protected void createWriter() {
		mWriter = new WebSocketWriter(mReader);
	}

	void onOpen() {
		final WebSocket.ConnectionHandler handler = mWsHandler;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onOpen();
			}
		});
	}

	void onClose(final int code, final String reason) {
		final WebSocket.ConnectionHandler handler = mWsHandler;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onClose(code, reason);
			}
		});
	}

	void onTextMessage(final String payload) {
		final WebSocket.ConnectionHandler handler = mWsHandler;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onTextMessage(payload);
			}
		});
	}

	void onBinaryMessage(final byte[] payload) {
		final WebSocket.ConnectionHandler handler = mWsHandler;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onBinaryMessage(payload);
			}
		});
	}
}
