/*
 * Immutable log entry that holds either a TripPoint or a Trip.State; type records which
 * constructor built it, and the other field is null. toString prints the held value with a
 * "point:" or "state:" prefix, as TripLog.dumpToString uses it.
 */
package ru.tt.taxionline.model.pricing.log;

import java.io.Serializable;

import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.TripPoint;

public class TripLogEvent implements Serializable {

  private static final long serialVersionUID = 1071056622631164878L;
	
  public static enum Type {
    StateChange, Point
  }

  public final Type type;
  public final TripPoint point;
  public final Trip.State state;

  public TripLogEvent(TripPoint point) {
    type = Type.Point;
    this.point = point;
    state = null;
  }

  public TripLogEvent(Trip.State state) {
    type = Type.StateChange;
    point = null;
    this.state = state;
  }

  @Override
  public String toString() {
  	String s;
    switch (type) {
      case Point:
      	s = String.format("point: %s", point.toString());
        break;
      case StateChange:
      	s = String.format("state: %s", state.toString());
        break;
      default:
      	s = super.toString();
        break;
    }
    return s;
  }
  
}
