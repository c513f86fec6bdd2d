/*
 * Collects trip points and state changes as TripLogEvent entries in a serializable list, but only
 * in debug mode; otherwise add and clear do nothing and the list stays empty. dumpToString renders
 * the entries one per line between header and footer lines, and dump sends that text to the debug
 * log.
 */
package ru.tt.taxionline.model.pricing.log;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.TripPoint;

public class TripLog implements Serializable {

 	private static final long serialVersionUID = -2600901641217689231L;
	/**
	 * Read once when the class loads.
	 */
	private static final boolean enabled = Environment.isDebugMode();

	protected List<TripLogEvent> events = new ArrayList<TripLogEvent>();
	
	public void addPoint(TripPoint tripPoint) {
		if (enabled) {
			events.add(new TripLogEvent(tripPoint));
		}
	}

	public void addState(Trip.State state) {
		if (enabled) {
			events.add(new TripLogEvent(state));
		}
	}

	public void clear() {
		if (enabled) {
			events.clear();
		}
	}

	public String dumpToString() {
		StringBuilder sb = new StringBuilder();

		sb.append("---trip log---\n");
    for (TripLogEvent event : events) {
    	sb.append(event.toString());
      sb.append("\n");
    }
    sb.append("---end---\n\n");

		return sb.toString();
	}

	public void dump() {
		Log.d("TripLog", dumpToString());
	}
	
}
