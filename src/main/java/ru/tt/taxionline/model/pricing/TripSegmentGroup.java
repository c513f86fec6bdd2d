/*
 * A trip segment that is made of child segments it can expose.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;

public interface TripSegmentGroup extends TripSegment, Serializable
{
	public TripSegment[] getChildSegments();
}
