/*
 * Shows the running taximeter for the current trip: the cost, a currency icon and a row of info
 * tiles for time, distance and each item from the trip calculation view model. Tiles are keyed by
 * a string id and reused across updates. Each update refreshes or creates the tiles it needs, then
 * removes any tile that was not produced in that pass. While the fragment is resumed, a Handler
 * reruns update once per second through a callback that reposts itself, and onPause removes the
 * pending callback to end the loop. update relies on init having found the host, cost and currency
 * views.
 */
package ru.tt.taxionline.ui.trip;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.viewmodel.TripCalculationViewModel;
import ru.tt.taxionline.ui.viewmodel.TripCalculationViewModel.Item;
import ru.tt.taxionline.ui.viewmodel.TripViewModel;
import ru.tt.taxionline.ui.viewmodel.ViewModelFactory;
import ru.tt.taxionline.utils.Measures;

public class TripFragment_Trip extends FragmentAspect {

	/**
	 * Links a tile's id to its inflated views so a later update can find the tile and rewrite its
	 * icon and value in place.
	 */
	protected static class InfoItem {
		public String id;
		public ViewGroup view;
		public ImageView icon;
		public TextView viewValue;

		public void update(int iconResId, String value) {
			icon.setImageResource(iconResId);
			viewValue.setText(value);
		}
	}

	protected final List<InfoItem> infoItems = new ArrayList<InfoItem>();

	protected InfoItem addItem(String id) {
		// The tile is inflated without a parent, so its size is set only by the layout params
		// passed to addView below.
		LinearLayout view = (LinearLayout)(((LayoutInflater)getContext().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.trip_info_item, null));

		ImageView viewIcon = (ImageView)view.findViewById(R.id.trip_info_item_icon);

		TextView viewValue = (TextView)view.findViewById(R.id.trip_info_item_value);

		
		// Width 0 with weight 1 makes the tiles share the host width equally; for example, four
		// tiles each get a quarter of it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,  1.0f);
		infoItemsHost.addView(view, layoutParams);
		
		InfoItem item = new InfoItem();
		item.id = id;
		item.view = view;
		item.icon = viewIcon;
		item.viewValue = viewValue;
		infoItems.add(item);
		return item;
	}

	/**
	 * Linear search by id where the first match wins; if the items list holds two entries with the
	 * same id, both write to one tile and the later value remains.
	 */
	protected InfoItem getOrCreateItem(String id) {
		for (InfoItem item : infoItems) {
			if (item.id.equals(id))
				return item;
		}
		return addItem(id);
	}

	protected void removeItem(InfoItem item) {
		infoItems.remove(item);
		infoItemsHost.removeView(item.view);
	}

	protected void removeItems(List<InfoItem> forRemove) {
		for (InfoItem item : forRemove) {
			removeItem(item);
		}
	}

	/**
	 * Tiles to drop are gathered into a separate list first, because removing from infoItems while
	 * iterating it would throw ConcurrentModificationException.
	 */
	protected void removeUnusedItems(List<InfoItem> usedItems) {
		List<InfoItem> forRemove = new ArrayList<InfoItem>();
		for (InfoItem item : infoItems) {
			if (!usedItems.contains(item))
				forRemove.add(item);
		}
		removeItems(forRemove);
	}

	protected LinearLayout infoItemsHost;
	protected TextView cost;
	protected ImageView currency;

	@Override
	protected void init() {
		cost = (TextView) getViewById(R.id.trip_cost);
		infoItemsHost = (LinearLayout) getViewById(R.id.trip_info_items);
		currency = (ImageView) getViewById(R.id.trip_currency);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the once-per-second refresh loop; the first scheduled refresh runs one second
		// after resume.
		postUpdate();
	}
	
	@Override
	public void onPause() {
		// The pending callback is removed so the loop stops while paused; otherwise it would keep
		// reposting itself and updating a hidden view.
		handler.removeCallbacks(updateCallback);
		super.onPause();
	}

	// Refreshes the view and schedules the next refresh
	protected final Runnable updateCallback = new Runnable() {
		@Override
		public void run() {
			update();
			postUpdate();
		}
	};
	
	protected void postUpdate() {
		handler.postDelayed(updateCallback, 1000L);
	}
	
	/**
	 * A Handler built with no arguments posts to the looper of the thread that created this
	 * object, so updateCallback runs on that thread.
	 */
	protected final Handler handler = new Handler();

	@Override
	public void update() {
		super.update();
		Trip trip = getServices().getTripService().getCurrentTrip();
		if (trip != null) {
			TripViewModel tripVM = ViewModelFactory.createTripViewModel(trip);
			TripCalculationViewModel calcVM = ViewModelFactory.createTripCalculationViewModel(trip.getCalculation());
			final List<Item> items = new ArrayList<Item>();
			items.add(new Item("time", R.drawable.taximeter_icon_time,
					Format.formatHMS(tripVM.time)));
			// Distance is converted to meters, then to kilometers with two decimals; for example,
			// 1500 m gives 1.5 and is shown as 1.50 followed by the short km label.
			final int m = Measures.toMeter(tripVM.distance);
			final float km = m / 1000f;
			items.add(new Item("distance",
					R.drawable.taximeter_icon_distance,
					String.format("%.2f %s", km,
							getString(R.string.measures_short_km))));
			items.addAll(calcVM.items);

			// Collects every tile touched in this pass, so removeUnusedItems can drop tiles whose
			// ids the view models no longer produce.
			List<InfoItem> used = new ArrayList<InfoItem>();
			for (Item item : items) {
				InfoItem infoItem = getOrCreateItem(item.id);
				infoItem.update(item.iconResId, item.value);
				used.add(infoItem);
			}
			removeUnusedItems(used);

			// The cost uses the tariff's rounding pattern, matching the price formatting used in
			// the tariff list.
			cost.setText(Format.formatPriceWithPattern(tripVM.cost,
					trip.getTariff().getRoundingPattern()));
			
			currency.setImageResource(getCurrencyIcon());
		}
	}

	/**
	 * Returns the ruble icon in every case.
	 */
	private int getCurrencyIcon() {
		return R.drawable.currency_rub;
	}

}
