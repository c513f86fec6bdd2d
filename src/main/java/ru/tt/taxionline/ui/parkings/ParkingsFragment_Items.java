/*
 * Fills a GridView with parking cells from the parking service and keeps it in step with the
 * service's listener callbacks. On start the aspect subscribes, asks for a refresh and applies the
 * column setting. Every callback calls update, which reloads and sorts the list and then rebinds
 * the adapter. The parkings list is shared by update, both click handlers and the adapter, and all
 * of them index it by the same grid position. A tap opens the orders for that parking, while a
 * long press registers the driver on it and vibrates.
 */
package ru.tt.taxionline.ui.parkings;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.FragmentAspect;

public class ParkingsFragment_Items extends FragmentAspect implements ParkingService.Listener {
	
    protected ParkingService getService() {
    	return getServices().getParkingService();   	
    }
	
	protected final Handler handler = new Handler();

	/**
	 * Null until the first update, and the adapter's getCount treats null as an empty grid.
	 */
	protected List<Parking> parkings;  	 

	protected GridView grid;
	protected TextView state;
    
	@Override
	protected void init() {    	
    	grid = (GridView)getViewById(R.id.parkings_items);
    	state = (TextView)getViewById(R.id.parkings_state);
    	
    	grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View clickedView, int arg2, long arg3) {
				// The grid position indexes the same sorted list the adapter draws, so it picks
				// the parking that was pressed.
				Parking parking = parkings.get(arg2);
				getTaxiApplication().getParkingsUiController().registerOnParking(parking);
				getServices().getSoundsAndVibro().makeVibro(getServices().getSettings().enableVibroAtEvents);
				return true;
			} 	
		});
    	
    	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View clickedView, int arg2, long arg3) {
				// The clicked view is the ParkingItemView returned by getView, so its parking is
				// read straight from the cell.
				ParkingItemView itemView = (ParkingItemView)clickedView;
				showOffersByParking(itemView.parking);				
			}  	
		});
    }
    
    
    protected void showOffersByParking(Parking parking){
    	getContext().getTaxiApplication().getOfferUiController().showOrderListForParking(getContext().getActivity(), parking);
    }
    
    @Override
    public void onStartAndAttachedToServices() {
    	super.onStartAndAttachedToServices();
    	
    	getService().addListener(this);
    	// Subscribing before the refresh lets the callbacks the refresh triggers reach update.
    	getService().refresh();
    	adjustColumnCount();
    }

	private void adjustColumnCount() {
		Integer columnCount = getServices().getSettings().parkingItemsOnGridCount.getValue();
		// A missing value or one below 2 keeps the layout's own column count. For example, 1 is
		// ignored and 3 gives three columns.
		if (columnCount != null && columnCount >= 2) {
			grid.setNumColumns(columnCount);
		}		
	}

    @Override
    public void onStop() {
    	// A null token removes every pending callback and message posted to this handler.
    	handler.removeCallbacksAndMessages(null);
    	
    	super.onStop();
    }

    @Override
    public void detachServices() {    	
    	super.detachServices();
    	
    	getService().removeListener(this);
    }


    protected final Parking.ParkingComparatorByName parkingComparator = Parking.ParkingComparatorByName.createComparator();    

    
	@Override
	public void onParkingChanged() {
		update();
	}
	@Override
	public void onParkingRefreshError() {
		update();
	}
	@Override
    public void onParkingActiveChanged(final Long parkingId){
	    update();
	}
	
	@Override
	public void onParkingActiveError() {
		update();
		Navigator.showUrgentMessage(getContext().getActivity(), getServices(), "ru.tt.taxionline.ui.parkings.onParkingRegistrationFailed", getString(R.string.parkings), getString(R.string.parking_registration_failed));
	}

	@Override
	public void update() {
		// Does nothing when there is no context or it is not running, so callbacks that arrive
		// after stop leave the views alone.
		if(getContext() != null && getContext().isRunning()){			
			super.update();
	    	if (hasActiveServices()) {
	    		parkings = getService().getParkings();
	            // Sorting by the name comparator fixes the order that clicks and the adapter share
	            // by position.
	            Collections.sort(parkings, parkingComparator);
	            fillGrid();

	            String stateText = "";
	            // The label reads "refresh" while the service is refreshing, and is empty
	            // otherwise.
	            if(getService().isRefreshing())
	            	stateText = "refresh";
	            state.setText(stateText);
	    	}    	   
		}
    }

	protected void fillGrid() {
		// The adapter is created once, and later updates only notify it to redraw from the current
		// list.
		if (grid.getAdapter() == null) {
    		grid.setAdapter(new ParkingsGridAdapter());
    	} else {
    		((BaseAdapter)grid.getAdapter()).notifyDataSetChanged();
    	}
        getContext().registerForContextMenu(grid);
	}
	  
    protected class ParkingsGridAdapter extends BaseAdapter implements AutoMeasureGridView.CustomAdapter {

		@Override
		public int getCount() {
			return parkings == null ? 0 : parkings.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used: cells read their parking directly from parkings by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {		
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParkingItemView newParkingView;
			// Recycled cells are reused. setParking runs before setActive because setActive's
			// redraw reads the parking.
			if (convertView == null)
				newParkingView = new ParkingItemView(getContext().getActivity());
			else 
				newParkingView = (ParkingItemView)convertView;
			
			newParkingView.setParking(parkings.get(position));
			newParkingView.setActive(getService().isActiveParking(newParkingView.getParking()));
			
			return newParkingView;
		}

		/**
		 * Measures a throwaway cell for each parking so ParkingItemView's shared maximum height is
		 * updated, the parkings off the screen too.
		 */
		@Override
		public void measureItems(int measuredColumnWidth) {
			ParkingItemView parkingItem = new ParkingItemView(getContext().getActivity());
			
            // An exact column width with unbounded height makes each throwaway cell report its
            // natural height. requestLayout before each measure makes the cell measure again for
            // its new content.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredColumnWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			
			for (int position = 0; position < parkings.size(); position++) {
                parkingItem.setParking(parkings.get(position));
                parkingItem.requestLayout();
                parkingItem.measure(widthSpec, heightSpec);    
			}
		}  	
    }
}
