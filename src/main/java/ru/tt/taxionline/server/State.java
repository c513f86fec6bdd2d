package ru.tt.taxionline.server;

/**
 * Connection states that WebSocketServerClient moves the server API through.
 */
public enum State {
    Closed,
    Starting,
    Started,
    Disconnect,
    Closing,
    Banned,   
}
