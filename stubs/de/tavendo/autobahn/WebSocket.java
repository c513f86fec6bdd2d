// Stand-in for Autobahn's de.tavendo.autobahn.WebSocket (not served by any registry): only the
// callback interface that WebSocketConnection.connect takes.
package de.tavendo.autobahn;

public interface WebSocket {

	/**
	 * Receives the events of one connection, on the main thread.
	 */
	public interface ConnectionHandler {

		/** The connection was closed as asked, or the peer closed it normally. */
		public static final int CLOSE_NORMAL = 1;
		/** No connection could be made. */
		public static final int CLOSE_CANNOT_CONNECT = 2;
		/** An open connection was lost without a closing handshake. */
		public static final int CLOSE_CONNECTION_LOST = 3;
		/** The peer broke or refused the WebSocket protocol. */
		public static final int CLOSE_PROTOCOL_ERROR = 4;
		/** Any other failure. */
		public static final int CLOSE_INTERNAL_ERROR = 5;

		public void onOpen();

		public void onClose(int code, String reason);

		public void onTextMessage(String payload);

		public void onBinaryMessage(byte[] payload);
	}
}
