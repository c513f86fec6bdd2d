/*
 * Serializable address with a short display form and a coordinate pair that stays at -1000 until
 * it is set.
 */
package ru.tt.taxionline.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 7115625425961891388L;
	public String id;
	public String city;
	public String street;
	public String building;
	public String porch;
	public String objectName;

	/**
	 * -1000 marks an unset coordinate, and hasValidCoordinates needs both lat and lon to differ
	 * from it.
	 */
	public double lat = -1000;
	public double lon = -1000;

	public Address(String id, String city, String street, String building, String porch, String objectName) {
		this.id = id;
		this.city = city;
		this.street = street;
		this.building = building;
		this.porch = porch;
		this.objectName = objectName;
	}

	/**
	 * Example: street "Main", building "12" and objectName "Mall" give "Main, 12 (Mall)"; an empty
	 * or null objectName gives "Main, 12". A null street prints as "null".
	 */
	public String getShortAddress() {
		if (!TextUtils.isEmpty(objectName))
			return String.format("%s, %s (%s)", street, building, objectName);
		else
			return String.format("%s, %s", street, building);
	}

	public boolean hasValidCoordinates() {
		return lat != -1000 && lon != -1000;
	}

	@Override
	public String toString() {
		return getShortAddress();
	}

}
