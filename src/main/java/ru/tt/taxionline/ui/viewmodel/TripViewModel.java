/*
 * Snapshot of a trip for display. Cost comes from the trip's sum, while time and distance are
 * taken from its totals accumulator in that accumulator's own units.
 */
package ru.tt.taxionline.ui.viewmodel;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.impl.TripImpl;

public class TripViewModel extends ViewModel {
	
	public BigDecimal cost = new BigDecimal(0);
	public BigDecimal time = new BigDecimal(0);
	public BigDecimal distance = new BigDecimal(0);
	
	public static final ViewModelFactory.Constructor<TripImpl> constructor = new ViewModelFactory.Constructor<TripImpl>() {
		@Override
		public ViewModel create(TripImpl trip) {
			TripViewModel viewModel = new TripViewModel();
			
			TripValuesAccumulator accumulator = trip.getTotals();
			
			viewModel.cost = trip.getSum();
			viewModel.time = accumulator.time;
			viewModel.distance = accumulator.distance;
					
			return viewModel;
		}
	};

}
