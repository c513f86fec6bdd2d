/*
 * Value holder for one parking point, with a comparator that sorts by name. Only freeOrdersCount
 * and timestamp can change after construction.
 */
package ru.tt.taxionline.services.parking;

import java.util.Comparator;

public class Parking {

	public final long id;

	public final String name;

	public final String note;

	public int freeOrdersCount;

	public final int driversCount;

	/**
	 * May be null; ParkingService picks the active parking by this being non-null.
	 */
	public final Integer place;

	/**
	 * Время постановки в очередь.
	 */
	public Long timestamp;

	public Parking(long id, String name, String note, int freeOrdersCount,
			int driversCount, Integer place, Long timestamp) {
		super();
		this.id = id;
		this.name = name;
		this.note = note;
		this.freeOrdersCount = freeOrdersCount;
		this.driversCount = driversCount;
		this.place = place;
		this.timestamp = timestamp;
	}

	public static class ParkingComparatorByName implements Comparator<Parking> {

		public static ParkingComparatorByName createComparator() {
			return new ParkingComparatorByName();
		}

		@Override
		public int compare(Parking object1, Parking object2) {
			return object1.name.compareTo(object2.name);
		}
	}
}
