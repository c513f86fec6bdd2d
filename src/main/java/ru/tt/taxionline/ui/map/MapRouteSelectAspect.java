/*
 * Lets the user pick a departure and a destination for the map route through two autocomplete
 * fields, and keeps them in step with the map service. Text typed into a field is looked up as
 * streets, and the chosen suggestion, the current order's point or the user's location becomes
 * addressFrom or addressTo, then showRoute is called; clearing a field nulls its point and
 * redraws. Points tapped on the map arrive as a local broadcast sent by sendSelectedCoords and go
 * to the map service for address lookup. When the map service reports changed points, both fields
 * are refilled from its departure and final destination while route updates are blocked. init
 * relies on fromView and toView already having been found by initView.
 */
package ru.tt.taxionline.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.maps.model.LatLng;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.osmdroid.bonuspack.routing.Road;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.services.map.MapService.MapPointInfo;
import ru.tt.taxionline.services.map.MapService.PointTypes;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.controls.ActionsAutocompleteTextView;
import ru.tt.taxionline.utils.Action;

public class MapRouteSelectAspect extends FragmentAspect {

	
	/**
	 * sendSelectedCoords and newCoordsReceiver both use the action name and the extra key, so both
	 * must match for a map tap to reach this aspect.
	 */
	private static final String ACTION_SELECT_COORDS = "ru.tt.taxionline.ui.map.SelectCoords";
	private static final String PARAM_LATLNG = "selected_coords";
	/**
	 * Number of typed characters before the autocomplete filter starts a street lookup.
	 */
	private static final int THRESHOLD = 3;
	/**
	 * Limits each single wait in autocomplete, not the total: after a timeout the loop waits again
	 * until a callback sets the ready flag.
	 */
	private static final long MAX_WAIT_TIME = 5000;
	
	/**
	 * Shared by all instances; onStart raises it and onStop lowers it, so it counts started
	 * aspects with a registered receiver, which sendSelectedCoords checks.
	 */
	private static int runningInstances = 0;

	private ViewGroup parentView;

	private ActionsAutocompleteTextView fromView, toView;

	/**
	 * A null point means the field has no selection. MY_LOCATION is recognised by identity, not by
	 * value.
	 */
	private MapService.MapPointInfo addressFrom, addressTo;

	/**
	 * Registered in onStart and unregistered in onStop, so map taps are only handled while the
	 * aspect is started.
	 */
	private final BroadcastReceiver newCoordsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SELECT_COORDS.equals(intent.getAction())) {
				LatLng point = (LatLng) intent.getParcelableExtra(PARAM_LATLNG);
				onNewCoordsSelectedByUser(point);
			}
		}
	};
	
	
	@Override
	protected void init() {
		// For the departure field, clearing the text drops addressFrom, the order action copies
		// the order's pickup, and the location action sets MY_LOCATION.
		initAutocomplete(fromView, fromAddressSelectedListener, new TextWatcherInner() {
			@Override
			protected void onEmptyText() {
				addressFrom = null;
			}
		}, new OrderPointAction() {
			@Override
			public void performAction(ActionsAutocompleteTextView view) {
				setDepartureFromOrder();
			}
		}, new MyLocationAction() {
		    @Override
		    public void performAction(ActionsAutocompleteTextView actionsAutocompleteTextView) {
		        onDepartureSelected(getServices().getMapService().MY_LOCATION);
		    }
		});
		initAutocomplete(toView, toAddressSelectedListener, new TextWatcherInner() {
			@Override
			protected void onEmptyText() {
				addressTo = null;
			}
		}, new OrderPointAction() {
			@Override
			public void performAction(ActionsAutocompleteTextView view) {
				setDestinationFromOrder();				
			}
			// Besides having an order, the destination action also needs the order to have a
			// destination, because setDestinationFromOrder does nothing otherwise.
			@Override
			public boolean checkEnabled(ActionsAutocompleteTextView view) {
				if(super.checkEnabled(view)){
					Order order = getServices().getCurrentOrders().getCurrentOrder();
					return order != null && order.getTo() != null;
				} else {
					return false;
				}
			}
		}, new MyLocationAction() {
		    @Override
		    public void performAction(ActionsAutocompleteTextView actionsAutocompleteTextView) {
		        onDestinationSelected(getServices().getMapService().MY_LOCATION);
		    }
		});
	}

	/**
	 * When the panel is shown, the focused field picks the role: a focused departure field gives
	 * Departure and any other focus gives Destination, and selectPanel may then move focus. When
	 * the panel is hidden, the role stays Unknown and true is passed as the last argument, the
	 * same flag that updateRoute sends for a hidden panel.
	 */
	protected void onNewCoordsSelectedByUser(LatLng point) {
		PointTypes preferredPoint = PointTypes.Unknown;
		if (isVisible()) {
			if (fromView.hasFocus()) {
				preferredPoint = PointTypes.Departure;
			} else {
				preferredPoint = PointTypes.Destination;
			}
			selectPanel();
		}
		getServices().getMapService().findAddressAndAddToRoute(point, preferredPoint, !isVisible());
	}

	/**
	 * While set, updateRoute does nothing. The fields' text watchers call updateRoute when text
	 * becomes empty, so refilling a field with "" would otherwise send a route back to the map
	 * service.
	 */
	private boolean isRouteUpdateBlocked = false;

	/**
	 * The finally block clears the flag even if the runnable throws, so route updates are never
	 * left blocked.
	 */
	protected void doWithBlockedUpdate(Runnable runnable) {
		isRouteUpdateBlocked = true;
		try {
			runnable.run();
		} finally {
			isRouteUpdateBlocked = false;
		}
	}

	protected void setDestinationFromOrder() {
		Order order = getServices().getCurrentOrders().getCurrentOrder();
		if (order != null && order.getTo() != null) {
			onDestinationSelected(order.getTo());
		}
	}

	protected boolean hasCurrentOrder() {
		return getServices() != null && getServices().getCurrentOrders() != null && getServices().getCurrentOrders().getCurrentOrder() != null;
	}

	protected void setDepartureFromOrder() {
		Order order = getServices().getCurrentOrders().getCurrentOrder();
		if (order != null) {
			onDepartureSelected(order.getFrom());
		}
	}

	/**
	 * If the address cannot be converted to a point, addressTo is left unchanged but the route is
	 * still redrawn.
	 */
	private void onDestinationSelected(Address addr) {
		MapPointInfo point = MapPointInfo.fromAddress(addr);
		if(point != null){
			onDestinationSelected(point);
		} else {
			updateRoute();
		}
	}

	private void onDestinationSelected(MapPointInfo dest) {
	    addressTo = dest;
		restoreTextFromSelectedPoint(toView, addressTo);
		updateRoute();
	}

	protected void onDepartureSelected(Address addr) {
		MapPointInfo point = MapPointInfo.fromAddress(addr);
        if(point != null){
            onDepartureSelected(point);
        } else {
            updateRoute();
        }
	}
	
	private void onDepartureSelected(MapPointInfo dep) {
	    addressFrom = dep;
		restoreTextFromSelectedPoint(fromView, addressFrom);
		updateRoute();
	}

	/**
	 * A null point clears the field, which in turn fires the empty-text watcher. Otherwise the
	 * text is only rewritten when it differs from the point's address, so an unchanged field does
	 * not fire its watchers again.
	 */
	private void restoreTextFromSelectedPoint(AutoCompleteTextView view, MapPointInfo point) {
		if(point == null){
			view.setText("");
		} else if (!view.getText().toString().equals(point.address)) {
			view.setText(point.address);
		}
	}

	/**
	 * Skipped while updates are blocked or when services are not active.
	 */
	private void updateRoute() {
		if (!isRouteUpdateBlocked && hasActiveServices()) {
			getServices().getMapService().showRoute(addressFrom, addressTo, !isVisible());
		}
	}

	@Override
	public void initView(View view, LayoutInflater inflater) {
		super.initView(view, inflater);
		// The fragment layout must contain this placeholder. The route panel is inflated into it
		// and starts hidden.
		parentView = (ViewGroup) view.findViewById(R.id.route_select_placeholder);
		if (parentView == null) {
			throw new RuntimeException("No layout with id.route_select_placeholder in fragment");
		}
		View contentView = inflater.inflate(R.layout.route_select, parentView, true);
		fromView = (ActionsAutocompleteTextView) contentView.findViewById(R.id.from_autocomplete);
		toView = (ActionsAutocompleteTextView) contentView.findViewById(R.id.to_autocomplete);
		parentView.setVisibility(View.GONE);
	}

	/**
	 * The local variable shadows the field. Departure focuses the departure field and any other
	 * type focuses the destination field; focus is only requested when the field does not already
	 * have it.
	 */
	private void setUpFocus(PointTypes pointType) {
		View fromView;
		if (pointType == PointTypes.Departure) {
			fromView = this.fromView;
		} else {
			fromView = this.toView;
		}

		if (!fromView.hasFocus()) {
			fromView.requestFocus();
		}
	}

	private void initAutocomplete(ActionsAutocompleteTextView acView, AdapterView.OnItemClickListener clickLisenet, TextWatcher textWatcher,
	        ActionsAutocompleteTextView.Action... actions) {
		// The clear-text action is always added first, then the extra actions in the order they
		// were passed.
		acView.addAction(acView.ACTION_CLEAR_TEXT);
		if (actions != null) {
			for (ActionsAutocompleteTextView.Action action : actions) {
				acView.addAction(action);
			}
		}
		acView.init();
		acView.setThreshold(THRESHOLD);
		acView.setOnItemClickListener(clickLisenet);
		acView.setDropDownBackgroundResource(R.drawable.spinner_drop_down_back);
		acView.setSelectAllOnFocus(true);
		acView.addTextChangedListener(textWatcher);
	}

	/**
	 * Adapters are created here because filtering calls autocomplete, which needs services. The
	 * text is then refilled with updates blocked, so showing the stored points does not redraw the
	 * route.
	 */
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		fromView.setAdapter(new AddressAutoCompleteAdapter(getContext().getActivity().getApplicationContext(), R.layout.simple_text,
		        R.id.simple_text_content));
		toView.setAdapter(new AddressAutoCompleteAdapter(getContext().getActivity().getApplicationContext(), R.layout.simple_text,
		        R.id.simple_text_content));
		
		restorePointsFromRoute();
		doWithBlockedUpdate(new Runnable() {
			public void run() {
				restoreTextFromSelectedPoint(fromView, addressFrom);
				restoreTextFromSelectedPoint(toView, addressTo);
			}
		});
	}

	@Override
	public void restoreInstanceState(Bundle state) {
		super.restoreInstanceState(state);
		// Uses the same key that saveInstanceState writes; when the key is missing the panel stays
		// hidden.
		if (state.getBoolean("show_route_select", false)) {
			show();
		}
	}

	@Override
	public void saveInstanceState(Bundle state) {
		super.saveInstanceState(state);
		boolean isVisible = isVisible();
		state.putBoolean("show_route_select", isVisible);
	}

	public void toggleShow() {
		// Only GONE counts as hidden here, so a panel in any other state is hidden by this call.
		if (parentView.getVisibility() == View.GONE) {
			show();
		} else {
			hide();
		}
	}

	public boolean isVisible() {
		return parentView != null && parentView.getVisibility() == View.VISIBLE;
	}

	/**
	 * This refill is not wrapped in doWithBlockedUpdate, so emptying a field here can reach
	 * updateRoute.
	 */
	public void show() {
		restorePointsFromRoute();
		restoreTextFromSelectedPoint(fromView, addressFrom);
		restoreTextFromSelectedPoint(toView, addressTo);
		
		parentView.setVisibility(View.VISIBLE);
		selectPanel();
	}

	private void restorePointsFromRoute() {
	    // Without active services the previously held points are kept.
	    if (hasActiveServices()) {
	        MapService mapService = getServices().getMapService();
	        addressFrom = mapService.getDeparture();
	        addressTo = mapService.getFinalDestination();
	    }
	}

	/**
	 * Moves focus to the field that most likely needs input. For example, with no departure the
	 * departure field is focused; with a departure but no destination the destination field is
	 * focused; when the departure is MY_LOCATION the destination field is focused; when only the
	 * destination is MY_LOCATION the departure field is focused; with two real addresses focus is
	 * left as it is.
	 */
	private void selectPanel() {
		PointTypes pointType = PointTypes.Departure;
		boolean needToChange = false;
		if (addressFrom == null) {
			needToChange = true;
		} else if (addressTo == null) {
			needToChange = true;
			pointType = PointTypes.Destination;
		} else if (isMyLocation(addressFrom)) {
			needToChange = true;
			pointType = PointTypes.Destination;
		} else if (isMyLocation(addressTo)) {
			needToChange = true;
		}
		
		if (needToChange) {
			setUpFocus(pointType);
		}
	}

	private boolean isMyLocation(MapPointInfo point) {
	    return getServices().getMapService().MY_LOCATION == point;
    }

    public void hide() {
		parentView.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Adding the map listener waits until services are available; onStop removes it the same
		// way.
		scheduleOnServices(new Runnable() {
			public void run() {
				getServices().getMapService().addListener(mapServiceListener);				
			}
		});
		
		LocalBroadcastManager.getInstance(getTaxiApplication()).registerReceiver(newCoordsReceiver,
				new IntentFilter(ACTION_SELECT_COORDS));
		
		// Raised after the receiver is registered, so sendSelectedCoords only broadcasts when a
		// receiver exists.
		runningInstances ++;
	}


	@Override
	public void onStop() {
		super.onStop();
		
		scheduleOnServices(new Runnable() {
			public void run() {
				getServices().getMapService().removeListener(mapServiceListener);				
			}
		});
		
		runningInstances --;
		LocalBroadcastManager.getInstance(getTaxiApplication()).unregisterReceiver(newCoordsReceiver);
	}

	private final Object lock = new Object();

	/**
	 * Blocking lookup that requests up to 20 streets and waits on lock until the success callback
	 * adds the converted results or the failure callback empties the list. If a callback runs
	 * before the wait, the ready flag is already set and the method does not wait. An interrupt is
	 * printed and the wait continues. A failure returns an empty list.
	 */
	private ArrayList<Address> autocomplete(String input) {
		final boolean[] isReady = { false };
		final ArrayList<Address> resultList = new ArrayList<Address>();
		getServices().getAddresses().requestStreets(input, 20, new Action<List<AddressProto>>() {
			@Override
			public void action(List<AddressProto> parameter) {
				synchronized (lock) {
					resultList.addAll(convertAddresses(parameter));
					isReady[0] = true;
					lock.notifyAll();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					resultList.clear();
					isReady[0] = true;
					lock.notifyAll();
				}
			}
		});

		synchronized (lock) {
			while (!isReady[0]) {
				try {
					lock.wait(MAX_WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return resultList;
		}
	}

	/**
	 * Null or empty input gives an empty list. Addresses that convert to null or have invalid
	 * coordinates are dropped, so the result may be shorter than the input.
	 */
	protected List<Address> convertAddresses(List<AddressProto> addresses) {
		List<Address> result = new ArrayList<Address>();
		if (addresses != null && addresses.size() != 0) {
			final Converter<AddressProto, Address> addressConverter = Converters.getInstance().getConverter(AddressProto.class, Address.class);
			for (AddressProto addr : addresses) {
				Address orderAddr = addressConverter.convert(addr);
				if (orderAddr != null && orderAddr.hasValidCoordinates()) {
					result.add(orderAddr);
				}
			}
		}
		return result;
	}

	/**
	 * The adapter item is cast to Address; a null item is ignored.
	 */
	private AdapterView.OnItemClickListener fromAddressSelectedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			Address selected = (Address) adapter.getItemAtPosition(position);
			if (selected != null) {
				onDepartureSelected(selected);
			}
		}
	};

	private AdapterView.OnItemClickListener toAddressSelectedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			Address selected = (Address) adapter.getItemAtPosition(position);
			if (selected != null) {
				onDestinationSelected(selected);
			}
		}
	};

        
    private MapService.Listener mapServiceListener = new MapService.Listener() {
        
        @Override
        public void onRoadLoaded(Road road) {
            //empty
        }
        
        // Only point changes are handled. The text refill runs with updates blocked, so the map
        // service's own change is not sent back to it.
        @Override
        public void onMapPointsChanged(List<MapPointInfo> points) {
            restorePointsFromRoute();
            doWithBlockedUpdate(new Runnable() {
                @Override
                public void run() {
                    restoreTextFromSelectedPoint(fromView, addressFrom);
                    restoreTextFromSelectedPoint(toView, addressTo);
                }
            });
        }

        @Override
        public void onAddressLoaded(boolean result, MapPointInfo address) {
            //empty method
        }
        
        @Override
        public void clearMap() {
            //empty method
        }
    };

	/**
	 * Keeps its own resultList instead of the ArrayAdapter's storage. getCount returns 0 until the
	 * first results arrive, while getItem expects resultList to be set.
	 */
	private class AddressAutoCompleteAdapter extends ArrayAdapter<Address> implements Filterable {
		private ArrayList<Address> resultList;

		public AddressAutoCompleteAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		@Override
		public int getCount() {
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public Address getItem(int index) {
			return resultList.get(index);
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// A null constraint returns empty results with a count of 0.
					if (constraint != null) {
						// Retrieve the autocomplete results.
						ArrayList<Address> list = autocomplete(constraint.toString());
						// Assign the data to the FilterResults
						filterResults.values = list;
						filterResults.count = list.size();
					}
					return filterResults;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Results with null values keep the previous list. A count of 0 calls
					// notifyDataSetInvalidated instead of notifyDataSetChanged.
					if (results != null && results.values != null) {
						resultList = (ArrayList<Address>) results.values;
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}

	/**
	 * Returns false when no instance is started, so the caller can handle the tap some other way.
	 * With more than one instance the broadcast is still sent, and a warning is reported silently
	 * through ACRA.
	 */
	public static boolean sendSelectedCoords(Context applicationContext, LatLng targetPoint) {
		if(runningInstances < 1){
			return false;
		}
		
		Intent intent = new Intent(MapRouteSelectAspect.ACTION_SELECT_COORDS);
		intent.putExtra(MapRouteSelectAspect.PARAM_LATLNG, targetPoint);
		LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
		
		if(runningInstances > 1){
		    RuntimeException rex = new RuntimeException("warn: too many instances subscribed to ACTION_SELECT_COORDS");
		    rex.printStackTrace();
		    ACRA.getErrorReporter().handleSilentException(rex);
		}
		
		return true;
	}

	

	/**
	 * Enabled only when the field is empty, services are active and MY_LOCATION is valid.
	 */
	abstract class MyLocationAction implements ActionsAutocompleteTextView.Action {
	    @Override
	    public boolean checkEnabled(ActionsAutocompleteTextView view) {
	        return "".equals(view.getText().toString()) && hasValidLocation();
	    }

	    private boolean hasValidLocation() {
	        if (!hasActiveServices()) {
	            return false;
	        }
	        MapService mapService = getServices().getMapService();
	        return mapService.MY_LOCATION.isValid();
	    }

	    @Override
	    public int getIconResId() {
	        return R.drawable.location;
	    }
	}

	/**
	 * Enabled whenever there is a current order; subclasses may add stricter checks.
	 */
	abstract class OrderPointAction implements ActionsAutocompleteTextView.Action {
		public boolean checkEnabled(ActionsAutocompleteTextView view) {
			return hasCurrentOrder();
		}
		public int getIconResId() {
			return R.drawable.clipboard;
		}
	}

	/**
	 * Reacts only when the text becomes empty: it runs the onEmptyText hook first to drop the
	 * point, then updateRoute.
	 */
	class TextWatcherInner implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
			    onEmptyText();
				updateRoute();
			}
		}

        protected void onEmptyText() {
            //empty
        }
	}
	
}
