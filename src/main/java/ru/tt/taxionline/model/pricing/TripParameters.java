/*
 * Lists the trip quantities that segment conditions and per-unit prices can refer to.
 */
package ru.tt.taxionline.model.pricing;

public enum TripParameters
{
	Distance,
	Time,
	Speed,
	Daytime,
	City;
}
