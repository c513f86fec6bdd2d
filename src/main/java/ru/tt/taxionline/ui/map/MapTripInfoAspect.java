/*
 * Shows the current trip's cost and a currency icon on the map, refreshing about once a second
 * while the fragment is resumed. onResume posts updateCallback on the Handler; the callback runs
 * update and then posts itself again, and onPause removes it, which stops the loop. The cost comes
 * from the trip view model and is formatted with the tariff's rounding pattern.
 */
package ru.tt.taxionline.ui.map;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.viewmodel.TripViewModel;
import ru.tt.taxionline.ui.viewmodel.ViewModelFactory;

public class MapTripInfoAspect extends FragmentAspect {
	
	protected TextView cost;

	protected ImageView currency;
	
	protected final Runnable updateCallback = new Runnable(){
		@Override
		public void run() {
			update();
			postUpdate();
		}
	};
	
	protected final Handler handler = new Handler();

	@Override
	protected void init() {
		cost = (TextView) getViewById(R.id.map_trip_cost);
		currency = (ImageView) getViewById(R.id.map_trip_currency);
	}

	@Override
	public void onResume() {
		super.onResume();
		postUpdate();
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(updateCallback);
		super.onPause();
	}
	
	protected void postUpdate() {
		handler.postDelayed(updateCallback, 1000);
	}

	@Override
	public void update() {
		super.update();
		
		Trip trip = getServices().getTripService().getCurrentTrip();
		// With no current trip, the previous text and icon stay as they are.
		if(trip != null){
			TripViewModel tripViewModel = ViewModelFactory.createTripViewModel(trip);
			Tariff currentTariff = trip.getTariff();

			cost.setText(Format.formatPriceWithPattern(tripViewModel.cost, currentTariff.getRoundingPattern()));
			currency.setImageResource(getCurrencyIcon());
		}
	}
	
	/**
	 * Returns the ruble drawable for every trip.
	 */
	private int getCurrencyIcon(){
	    return R.drawable.currency_rub;
	}
	
	@Override
	public void onDestroy() {
		cost = null;
		currency = null;
		super.onDestroy();
	}

}
