/*
 * Server link state, with a middle state for a connection that has troubles.
 */
package ru.tt.taxionline.model;

public enum ServerConnectionState {
	Disconnected,
	Connected,
	ConnectedWithTroubles
}
