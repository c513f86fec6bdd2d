/*
 * Fixed set of states a driver can be in; the values carry no data.
 */
package ru.tt.taxionline.model;

public enum DriverStates {
	NotActive, Ready, PendingOrder, Busy,
	NotReady,
}
