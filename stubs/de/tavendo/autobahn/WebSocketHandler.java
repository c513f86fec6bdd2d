// Stand-in for Autobahn's de.tavendo.autobahn.WebSocketHandler (not served by any registry): a
// ConnectionHandler that ignores every event, for callers to override the ones they need.
package de.tavendo.autobahn;

public class WebSocketHandler implements WebSocket.ConnectionHandler {

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose(int code, String reason) {
	}

	@Override
	public void onTextMessage(String payload) {
	}

	@Override
	public void onBinaryMessage(byte[] payload) {
	}
}
