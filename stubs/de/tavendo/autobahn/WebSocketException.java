// Stand-in for Autobahn's de.tavendo.autobahn.WebSocketException (not served by any registry):
// thrown by WebSocketConnection.connect when it cannot start connecting.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
