/*
 * Display model for a trip calculation: an ordered list of rows, each holding a segment id, an
 * icon resource id and a preformatted value string.
 */
package ru.tt.taxionline.ui.viewmodel;

import java.util.ArrayList;
import java.util.List;

public class TripCalculationViewModel extends ViewModel {
	
	public static class Item {
		public String id;
		public int iconResId;
		public String value;

		public Item(String id, int iconResid, String value) {
			this.id = id;
			this.iconResId = iconResid;
			this.value = value;
		}
	}
	
	public final List<Item> items = new ArrayList<Item>();
}
