package ru.tt.taxionline.server;

/**
 * Callbacks a socket handler uses to report connection life-cycle events and incoming messages.
 */
public interface SocketListener {
	public void onOpen();
	public void onMessage(String message);
	public void onMessage(byte[] bytes);
	public void onError(Exception error);
	public void onClose();
	public void onStartConnecting();
}
