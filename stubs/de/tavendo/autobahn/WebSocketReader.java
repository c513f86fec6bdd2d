// Stand-in for Autobahn's de.tavendo.autobahn.WebSocketReader (not served by any registry): the
// receiving side of one connection, built on Java-WebSocket's client. It runs the socket on its own
// thread and hands every event to its WebSocketConnection.
package de.tavendo.autobahn;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketReader extends WebSocketClient {

	private final WebSocketConnection connection;

	WebSocketReader(URI uri, WebSocketConnection connection) {
		super(uri);
		this.connection = connection;
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		connection.onOpen();
	}

	@Override
	public void onMessage(String message) {
		connection.onTextMessage(message);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		byte[] payload = new byte[bytes.remaining()];
		bytes.get(payload);
		connection.onBinaryMessage(payload);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		connection.onClose(toHandlerCode(code), reason);
	}

	/**
	 * Java-WebSocket follows every error with onClose, which reports it.
	 */
	@Override
	public void onError(Exception ex) {
		ex.printStackTrace();
	}

	/**
	 * Turns a WebSocket close code into one of the ConnectionHandler codes.
	 */
	static int toHandlerCode(int code) {
		switch (code) {
		case CloseFrame.NORMAL:
		case CloseFrame.GOING_AWAY:
		case CloseFrame.NOCODE:
			return WebSocket.ConnectionHandler.CLOSE_NORMAL;
		case CloseFrame.NEVER_CONNECTED:
			return WebSocket.ConnectionHandler.CLOSE_CANNOT_CONNECT;
		case CloseFrame.ABNORMAL_CLOSE:
			return WebSocket.ConnectionHandler.CLOSE_CONNECTION_LOST;
		case CloseFrame.PROTOCOL_ERROR:
		case CloseFrame.REFUSE:
		case CloseFrame.NO_UTF8:
		case CloseFrame.POLICY_VALIDATION:
		case CloseFrame.TOOBIG:
		case CloseFrame.EXTENSION:
		case CloseFrame.BUGGYCLOSE:
		case CloseFrame.FLASHPOLICY:
			return WebSocket.ConnectionHandler.CLOSE_PROTOCOL_ERROR;
		default:
			return WebSocket.ConnectionHandler.CLOSE_INTERNAL_ERROR;
		}
	}
}
