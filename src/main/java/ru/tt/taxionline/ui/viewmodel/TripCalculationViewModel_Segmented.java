/*
 * Turns a segmented trip calculation into taximeter rows, one per segment whose UI view is time,
 * distance or stop time, kept in segment order.
 */
package ru.tt.taxionline.ui.viewmodel;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.TripSegment;
import ru.tt.taxionline.model.pricing.calculation.SegmentedTripCalculation;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.utils.Measures;

public class TripCalculationViewModel_Segmented extends TripCalculationViewModel {
		
	public TripCalculationViewModel_Segmented(SegmentedTripCalculation calculation) {
		
		this.items.clear();
		
		for (TripSegment segment : calculation.getSegments()) {
			
			String value = null;
			int iconResId = R.drawable.taximeter_icon_stop;

			// Time and stop-time rows both show the segment time through Format.formatHMS and
			// differ only in icon, while distance shows whole kilometres from
			// Measures.toKilometer. Any other view leaves value null and the segment is skipped,
			// so segments of Time, Distance and some other view give two rows.
			switch (segment.getUiView()) {
			case Time:
				value = Format.formatHMS(segment.getValues().time);
				iconResId = R.drawable.taximeter_icon_time;
				break;
			case Distance:
				value = Integer.toString(Measures.toKilometer(segment.getValues().distance));
				iconResId = R.drawable.taximeter_icon_distance;
				break;
			case TimeStop:
				value = Format.formatHMS(segment.getValues().time);
				iconResId = R.drawable.taximeter_icon_stop;
				break;
			default:
				break;
			}
			if (value != null) {
				items.add(new Item(segment.getId(), iconResId, value));
			}
		}
	}
	
	public static final ViewModelFactory.Constructor<SegmentedTripCalculation> constructor = new ViewModelFactory.Constructor<SegmentedTripCalculation>() {

		@Override
		public ViewModel create(SegmentedTripCalculation calculation) {
			return new TripCalculationViewModel_Segmented(calculation);
		}
	};
}
