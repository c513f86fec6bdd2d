/*
 * Drives the parking spinner above the offers list. Position 0 is a synthetic all-parkings item
 * with id -1, followed by the parking service's parkings sorted by name. The chosen parking id is
 * stored in the OfferUiController as the last selected id and restored from there when the aspect
 * starts. A one-shot notify flag, set by onUserInput or setNotifyParkingSelected, decides whether
 * the next selection reaches onParkingSelected; any other selection only records the id.
 * Subclasses supply getOffersCount for the collapsed view.
 */
package ru.tt.taxionline.ui.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.utils.SmartSpinner;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.ResourceHelper;

public abstract class OffersFragment_Filter extends FragmentAspect implements SmartSpinner.SmartOnItemSelectedListener {

	private final Logger log = Logger.getLogger(OffersFragment_Filter.class);
	
	protected final Parking.ParkingComparatorByName parkingComparator = Parking.ParkingComparatorByName.createComparator();
	
	private class SpinnerAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// One row per parking plus the all-parkings row, and no rows at all without services.
			return hasServices() 
					? getServices().getParkingService().getParkings().size() + 1 // + 1 for AllParking item 
					: 0;
		}
		
		/**
		 * Sorts by name on every call, so positions follow name order. Example: parkings B and A
		 * give 0 = all parkings, 1 = A, 2 = B, and position 3 falls back to the all-parkings item.
		 */
		protected Parking getItemInternal(int i) {
			List<Parking> parkings = getParkings();
			
			Collections.sort(parkings, parkingComparator);
			return i == 0 
					? allParkingsItem 
					: parkings.size() > i - 1 
						? parkings.get(i-1) // - 1 for AllParking item
						: allParkingsItem;
		}

		@Override
		public Object getItem(int i) {
			return getItemInternal(i);
		}

		@Override
		public long getItemId(int i) {
			return getItemInternal(i).id;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			view = view == null ? inflateView(R.layout.spinner_collapsed) : view;
			updateView(view, getItemInternal(position));
			return view;
		}

		private void updateView(View view, Parking parking) {
			
			TextView title = (TextView)view.findViewById(R.id.spinner_collapsed_text);
			title.setText(parking.name);
			
			TextView offersCount = (TextView)view.findViewById(R.id.spinner_collapsed_offers_count);; 
			// The collapsed view shows the service's total free offers for the all-parkings item,
			// and otherwise the number of orders in the offers list.
			offersCount.setText(String.format("%d", isAllParkings(parking) ? getTotalFreeOffersCount() : getOffersCount()));
			
			ImageView expander = (ImageView)view.findViewById(R.id.spinner_expander);
			updateExpanderState(expander);
		}

		private void updateExpanderState(ImageView expander) {
			expander.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Dropdown rows instead show each parking's own freeOrdersCount.
		 */
		private void updateOffersCount(TextView offersCount, Parking parking) {
			if (isAllParkings(parking)) {
				offersCount.setText("" + getTotalFreeOffersCount());
			} else {
				offersCount.setText(String.format("%d", parking.freeOrdersCount));
			}
		}

		/**
		 * 0 when services are not active.
		 */
		private int getTotalFreeOffersCount() {
			
			return !hasActiveServices() 
					? 0 
					: getServices().getParkingService().getTotalFreeOffersCount();
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup viewGroup) {
			view = view == null ? inflateView(R.layout.spinner_item) : view;
			updateDropDownView(view, getItemInternal(position));
			return view;
		}

		private void updateDropDownView(View view, Parking parking) {
			
			TextView title = (TextView)view.findViewById(R.id.spinner_item_title);
			title.setText(parking.name);
			
			TextView offersCount = (TextView)view.findViewById(R.id.spinner_item_value); 
			updateOffersCount(offersCount, parking);
			
			// Highlighting follows the id stored in the controller, which onItemSelected updates
			// before it redraws.
			if (isSelected(parking)) {
				setTextColorAsSelected(title);
				setTextColorAsSelected(offersCount);
			} else {
				setTextColorAsNotSelected(title);
				setTextColorAsNotSelected(offersCount);
			}
		}

		private void setTextColorAsNotSelected(TextView titleTextView) {
			titleTextView.setTextColor(
					ResourceHelper.getThemeAttributeColor(
							R.styleable.TaxiOnlineTheme_drawer_text_color_normal,
							R.style.TaxiOnlineTheme,
							R.styleable.TaxiOnlineTheme,
							android.R.color.white));
		}

		private void setTextColorAsSelected(TextView titleTextView) {
			titleTextView.setTextColor(
					ResourceHelper.getThemeAttributeColor(
							R.styleable.TaxiOnlineTheme_drawer_text_color_selected,
							R.style.TaxiOnlineTheme,
							R.styleable.TaxiOnlineTheme,
							android.R.color.white));
		}

		private boolean isSelected(Parking parking) {
			return getLastSelectedParkingId() == parking.id;
		}

		protected View inflateView(int layoutRes) {
			LayoutInflater inflater = getContext().getLayoutInflater(null);
			return inflater.inflate(layoutRes, null);
		}

		/**
		 * Linear scan over adapter positions; a null result means the id is not present.
		 */
		public Integer getPositionForParkingById(long parkingId) {
			
			for (int position = 0, c = getCount(); position < c; ++position) {
				if (getItemInternal(position).id == parkingId)
					return position;
			}
			
			return null;
		}
		
	};
	
	private static final long allParkingsItemId = -1;
	private SmartSpinner spinner;
	
	private boolean notify = false;
	/**
	 * Built with id -1 and a localized name, with "All parkings" as the fallback.
	 */
	private Parking allParkingsItem = new Parking(allParkingsItemId, ResourceHelper.getString(R.string.all_parkings, "All parkings"), null, 0, 0, 0, 0L);
	
	private SpinnerAdapter adapter = new SpinnerAdapter();
	
	public Parking getSelectedParking() {
		// Maps the spinner's current position the same way as the adapter, so an out-of-range
		// position yields the all-parkings item.
		return adapter.getItemInternal(spinner.getSelectedItemPosition());
	}
	
	protected List<Parking> getParkings() {
		return hasServices() ? getServices().getParkingService().getParkings() : new ArrayList<Parking>();
	}
	
	@Override
	protected void init() {

		spinner = (SmartSpinner)getViewById(R.id.parking_filter);
		spinner.setOnItemSelectedListener(this);
		
	}

	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		
		spinner.setAdapter(adapter);
		// Selection is restored right after the adapter is set, and the all-parkings timestamp is
		// copied back from the controller.
		restoreLastSelectionState();

		allParkingsItem.timestamp = getTaxiApplication().getOfferUiController().
				getAllParkinksItemTimestamp();
	}
	
	public void onUserInput() {
		notify = true;
	}
	
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		
		Parking parking = adapter.getItemInternal(position);
		
		log.log("item selected (pos=%d, id=%d, notify=%s)", position, parking.id, notify);
		
		// The flag is consumed here, so one user action triggers at most one onParkingSelected.
		if (notify) {
			onParkingSelected(parking);
			notify = false;
		}
		
		// Every selection, notified or not, is recorded, and the adapter is redrawn so highlights
		// and counts follow it.
		setLastSelectedParkingId(parking.id);
		
		adapter.notifyDataSetChanged();
	}

	public void setNotifyParkingSelected(boolean notify) {
        this.notify  = notify;
	}

	private void setLastSelectedParkingId(long lastSelectedParkingId) {
		getTaxiApplication().getOfferUiController().setLastSelectedParkingId(lastSelectedParkingId);
	}
	
	protected void onParkingSelected(Parking parking) {
		setLastSelectedParkingId(parking.id);
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {
		Toast.makeText(getContext().getActivity(), "nothing", Toast.LENGTH_LONG).show();
	}
	
	public void setFilterToAllParkings() {
		setSelectedParkingById(allParkingsItemId);
	}

	public void updateParkings() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Acts only when the id is found and differs from the current position. The parking is stored
	 * as the controller's filter parking before setSelection, which fires onItemSelected.
	 */
	public void setSelectedParkingById(long parkingId) {
		
		Integer position = adapter.getPositionForParkingById(parkingId); 
		if (position != null && spinner.getSelectedItemPosition() != position && position != null) {
			Parking parking = adapter.getItemInternal(position);
			getContext().getTaxiApplication().getOfferUiController().setCurrentParkingForOfferFilter(parking);
			spinner.setSelection(position, true);
		}
	}

	
	public boolean isAllParkings(Parking parking) {
		return parking.id == allParkingsItemId;
	}

	/**
	 * Also stored in the controller, so a recreated filter copies it back when it starts.
	 */
	public void setAllParkingsItemTimeStamp(long newestChangeTime) {
		allParkingsItem.timestamp = newestChangeTime;
		
		getTaxiApplication().getOfferUiController().setAllParkinksItemTimestamp(
				newestChangeTime);
	}	
	
	public void restoreLastSelectionState() {
		// The id is read now but applied later through scheduleOnStart.
		final long id = getLastSelectedParkingId();
		log.log("restored parking id = %d", id);
		
		scheduleOnStart(new Runnable() {
			public void run() {
				setSelectedParkingById(id);
			}
		});
		
	}
	
	private long getLastSelectedParkingId() {
		return getTaxiApplication().getOfferUiController().getLastSelectedParkingId();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Toast.makeText(getContext().getActivity(), "nothing", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Count shown in the collapsed spinner when a single parking is selected.
	 */
	protected abstract int getOffersCount();
	
}
