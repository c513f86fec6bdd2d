// Stand-in for Autobahn's de.tavendo.autobahn.WebSocketWriter (not served by any registry): the
// sending side of one connection. It writes text and binary frames through Java-WebSocket's
// client, which throws WebsocketNotConnectedException while the socket is not open.
package de.tavendo.autobahn;

import org.java_websocket.client.WebSocketClient;

public class WebSocketWriter {

	private final WebSocketClient socket;

	WebSocketWriter(WebSocketClient socket) {
		this.socket = socket;
	}

	void sendText(String payload) {
		socket.send(payload);
	}

	void sendBinary(byte[] payload) {
		socket.send(payload);
	}
}
