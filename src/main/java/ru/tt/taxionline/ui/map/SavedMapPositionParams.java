/*
 * Serializable holder for a map position: centre latitude, longitude and zoom level. copyOf
 * returns a new instance with the three fields copied, and throws if it is given null.
 */
package ru.tt.taxionline.ui.map;

import java.io.Serializable;

public class SavedMapPositionParams implements Serializable {

    private static final long serialVersionUID = 1548656886233456961L;
    public double latitude;
	public double longitude;
	public float zoomLevel;
	
	public static SavedMapPositionParams copyOf(SavedMapPositionParams pos) {
		SavedMapPositionParams copy = new SavedMapPositionParams();
		copy.latitude = pos.latitude;
		copy.longitude = pos.longitude;
		copy.zoomLevel = pos.zoomLevel;
		return copy;
	}
	
}
