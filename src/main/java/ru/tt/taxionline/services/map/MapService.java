/*
 * Keeps the points shown on the map and fetches a driving road through them. Points come from the
 * current order, through a CurrentOrders listener. They can also come from the user, through
 * showRoute or through findAddressAndAddToRoute, which reverse-geocodes a tapped coordinate. The
 * private setters keep mMapPoints in step with the departure, destination, stop and my-location
 * fields. getRoadFromDepToDstAsync then passes the ordered coordinates to a background task, and
 * listeners get onMapPointsChanged and, later, onRoadLoaded. start must run before order and
 * location updates arrive, and stop unregisters both listeners and empties the point list.
 */
package ru.tt.taxionline.services.map;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;

import ru.tt.taxionline.R;
import ru.tt.taxionline.map.GeocoderNominatim;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationListener;
import ru.tt.taxionline.services.location.LocationProviderStatus;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.MyOSRMRoadManager;

public class MapService extends Service implements LocationListener {
	private final Logger log = Logger.getLogger(MapService.this);
	/**
	 * One shared point whose coordinates follow the latest position from onLocationChanged. It
	 * reports invalid until a first position arrives. Code below compares route ends against it by
	 * identity to tell whether an end is the device position.
	 */
	public final MapPointInfo MY_LOCATION	= new MyLocationPointInfo();
	/**
	 * Each setter removes its old point and inserts the new one at index 0, so the most recently
	 * set point comes first, while stops go in at index 1. Example: setting my location,
	 * departure, stops and destination in that order yields [destination, departure, stops..., my
	 * location].
	 */
	private final ArrayList<MapPointInfo>	mMapPoints					= new ArrayList<MapService.MapPointInfo>();
	/**
	 * Null until start or onLocationChanged supplies a position.
	 */
	private LatLng							mLastPosition;

	/**
	 * Device-position point that reads mLastPosition on every call instead of storing lat and lon.
	 */
	private class MyLocationPointInfo extends MapPointInfo {
		private static final long	serialVersionUID	= 7146880756555740347L;

		{
			// Instance initializer that takes the label from a string resource of the enclosing
			// service.
			address = getString(R.string.my_position);
		}

		@Override
		public double getLat() {
			return mLastPosition.latitude;
		}

		@Override
		public double getLon() {
			return mLastPosition.longitude;
		}

		@Override
		public boolean isValid() {
			return mLastPosition != null;
		}
	}

	/**
	 * Serializable point with a display label and an int id, which the id getters report. The base
	 * isValid is always true, and only the my-location subclass overrides it.
	 */
	public static class MapPointInfo implements Serializable {
		
		private static final long serialVersionUID = -7024170419700821148L;
		public String address;
		public int id;
		protected double lat;
		protected double lon;

		public double getLat() {
			return lat;
		}

		public double getLon() {
			return lon;
		}
		
		public boolean isValid() {
			return true;
		}

		/**
		 * Returns null when the address is null or has no valid coordinates.
		 */
		public static MapPointInfo fromAddress(ru.tt.taxionline.model.Address addr) {
			MapPointInfo info = null;
			if (addr != null && addr.hasValidCoordinates()) {
				info = new MapPointInfo();
				info.address = addr.getShortAddress();
				try {
					// Uses the model id when it parses as an int; otherwise the id is the hash of
					// street and building joined as text.
					info.id = Integer.parseInt(addr.id);
				} catch (NumberFormatException e) {
					info.id = (String.valueOf(addr.street) + addr.building).hashCode();
				}
				
				info.lat = addr.lat;
				info.lon = addr.lon;
			}
			return info;
		}
		
		public static List<MapPointInfo> fromAddresses(List<ru.tt.taxionline.model.Address> addrList) {
			List<MapPointInfo> res = new ArrayList<MapService.MapPointInfo>();
			if (addrList != null)
				for (ru.tt.taxionline.model.Address address : addrList) {
					// fromAddress returns null for an address without valid coordinates; such an
					// address is left out.
					MapPointInfo info = fromAddress(address);
					if (info != null)
						res.add(info);
				}
			return res;
		}
		
		/**
		 * Returns null unless the address has both coordinates, extras and a non-empty Nominatim
		 * display name. The id is the hash of that name, so the same label always gives the same
		 * id.
		 */
		public static MapPointInfo fromAndroidAddress(android.location.Address addr) {
			MapPointInfo info = null;
			if (addr.hasLatitude() && addr.hasLongitude() && addr.getExtras() != null) {
					String displayName = GeocoderNominatim.getDisplayName(addr);
					if (!TextUtils.isEmpty(displayName)) {
						info = new MapPointInfo();
						info.lat = addr.getLatitude();
						info.lon = addr.getLongitude();
						info.address = displayName;
						info.id = info.address.hashCode();
					}
				}
				
			return info;
		}
	}
	
	/**
	 * Callbacks for map views. onAddressLoaded reports the outcome of findAddressAndAddToRoute and
	 * passes a null point on failure.
	 */
	public interface Listener {
		void onMapPointsChanged(List<MapPointInfo> mapPoints);
		void onRoadLoaded(Road road);
		void clearMap();
		void onAddressLoaded(boolean successfull, MapPointInfo point); 
	}
	
	private Listeners<Listener> mListeners = new Listeners<MapService.Listener>();
	private Road mRoad;
	private MapPointInfo myLocation;
	private MapPointInfo mDeparture;
	private MapPointInfo mFinalDestination;
	/**
	 * Set when the user builds a route by hand; while it is set, updates for the same order leave
	 * the points alone.
	 */
	private boolean isRouteChangedManually;
	/**
	 * Id of the order the points were built from, or null when no order route is held.
	 */
	private String contextOrderId;
	/**
	 * Stops between departure and destination; may be null or empty.
	 */
	private List<MapPointInfo> mIntermediate;
	
	public MapService(Services services) {
		super(services);
	}

	/**
	 * Rebuilds the points whenever the current order changes, and wipes them once the order
	 * finishes or is cancelled.
	 */
	private CurrentOrders.Listener currentOrderListener = new CurrentOrders.Listener() {
		
		
		@Override
		public void onUpdateCurrentOrder() {
			updatePointsFromCurrentOrder();
		}
		
		@Override
		public void onCurrentOrderNotesUpdated(String notes) {}
		
		@Override
		public void onCurrentOrderFixedCostDetailsChanged() {
		}
		
		@Override
		public void onCurrentOrderFinished(Order order) {
			clearMapInfo();
		}
		
		@Override
		public void onCurrentOrderCancelled(Order cancelledOrder) {
			clearMapInfo();
		}
	};

	protected void updatePointsFromCurrentOrder() {
		
		Order order = getServices().getCurrentOrders().getCurrentOrder();
		if (order == null) {
			// Clears only when the points came from an order, so a hand-made route made without
			// any order stays.
			if (contextOrderId != null) clearMapInfo();
		} else {
			// Rebuilds unless the user edited the route for this same order. Example: after a
			// manual route for order A, an update for A is ignored, but an update for order B
			// resets the flag and rebuilds.
			if (!isRouteChangedManually || !(order.getId().equals(contextOrderId))) {
				isRouteChangedManually = false;
				
				boolean changed = false;
				switch (order.getState()) {
					case Assigned:
						// With no destination yet, the route runs from the device position, used
						// as departure, to the pickup address, used as destination.
						if (order.getTo() == null) {
							if (MY_LOCATION.isValid()) setDepartureSilent(MY_LOCATION, false);
							setMyLocationSilent(null, false);
							setIntermediatePoint(null);
							setFinalDestinationSilent(MapPointInfo.fromAddress(order.getFrom()), false);
						} else {
							// With a destination the route is my location, pickup, stops and
							// destination. My location is only re-set when a position is known.
							if (MY_LOCATION.isValid()) setMyLocationSilent(MY_LOCATION, false);
							setDepartureSilent(MapPointInfo.fromAddress(order.getFrom()), false);
							setIntermediatePoint(MapPointInfo.fromAddresses(order.getIntermediatePoints()));
							setFinalDestinationSilent(MapPointInfo.fromAddress(order.getTo()), false);
						}
						changed = true;
						break;
					case WaitingClient:
					case InProgress:
						if (order.getTo() == null) {
							if (MY_LOCATION.isValid()) setDepartureSilent(MY_LOCATION, false);
							setMyLocationSilent(null, false);
							setIntermediatePoint(null);
							setFinalDestinationSilent(MapPointInfo.fromAddress(order.getFrom()), false);
						} else {
							// Once the driver is waiting or under way, the device position is
							// dropped and the route starts at the pickup.
							setMyLocationSilent(null, false);
							setDepartureSilent(MapPointInfo.fromAddress(order.getFrom()), false);
							setIntermediatePoint(MapPointInfo.fromAddresses(order.getIntermediatePoints()));
							setFinalDestinationSilent(MapPointInfo.fromAddress(order.getTo()), false);
						}
						changed = true;
						break;
					// Other states change nothing and request no road.
					default:
						break;
				}
				// contextOrderId is recorded before the road request, and listeners are told only
				// after every setter has run.
				if (changed) {
					contextOrderId = order.getId();
					getRoadFromDepToDstAsync();
					fireOnMapPointsChanged();
				}
			}
		}
		
	}

	protected boolean isGoogleServicesAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getTaxiApplication())  == ConnectionResult.SUCCESS;
	}
	
	@Override
	public void start() {
		super.start();
		getServices().getCurrentOrders().addListener(currentOrderListener);
		// Seeds mLastPosition from the last known fix before subscribing, so MY_LOCATION can be
		// valid straight away.
		LocationData locData = getServices().getLocationProvider().getLastKnownLocation();
		if (locData != null)
			onLocationChanged(locData);
		getServices().getLocationProvider().addListener(this);
	}
	
	@Override
	public void stop() {
		super.stop();
		getServices().getCurrentOrders().removeListener(currentOrderListener);
		mMapPoints.clear();
		getServices().getLocationProvider().removeListener(this);
	}

	/**
	 * Returns the live list, not a copy, so edits made by callers change this service's state.
	 */
	public ArrayList<MapPointInfo> getMapPoints() {
		return mMapPoints;
	}
	
	public void clearMapInfo() {
		mMapPoints.clear();
		mRoad = null;
		myLocation = null;
		mDeparture = null;
		mFinalDestination = null;
		// An empty list rather than null, so getIntermediateIds and createPoints see no stops.
		mIntermediate = new ArrayList<MapService.MapPointInfo>();
		isRouteChangedManually = false;
		contextOrderId = null;
		fireClearMap();
	}
	
	public MapPointInfo getDeparture() {
		return mDeparture;
	}
	
	public int getDepartureId() {
		// 0 stands for no departure.
		return mDeparture == null ? 0 : mDeparture.id;
	}

	public List<Integer> getIntermediateIds() {
		List<Integer> res = new ArrayList<Integer>();
		if (mIntermediate != null) {
			for (MapPointInfo mapPointInfo : mIntermediate) {
				res.add(mapPointInfo.id);
			}
		}
		return res;
	}
	
	/**
	 * Replaces the departure without notifying listeners. With auto substitution, a null departure
	 * becomes MY_LOCATION when a position is known.
	 */
	private void setDepartureSilent(MapPointInfo point, boolean doAutoSubstitution) {
		if (mMapPoints.contains(mDeparture)) mMapPoints.remove(mDeparture);
		mDeparture = point;
		
		if (doAutoSubstitution && mDeparture == null && MY_LOCATION.isValid()) mDeparture = MY_LOCATION;
				
		if (mDeparture != null) mMapPoints.add(0, mDeparture);
	}

	private void setMyLocationSilent(MapPointInfo point, boolean doAutoSubstitution) {
		
		if  (myLocation != null && mMapPoints.contains(myLocation)) mMapPoints.remove(myLocation);
		
		myLocation = point;
				
		if (myLocation != null) mMapPoints.add(0, myLocation);
		
	}

	
	public MapPointInfo getFinalDestination() {
		return mFinalDestination;
	}
	
	public int getFinalDestinationId() {
		return mFinalDestination == null ? 0 : mFinalDestination.id;
	}
	
	public boolean hasDestinationPoint() {
		return mFinalDestination != null;
	}
	
	private void setFinalDestinationSilent(MapPointInfo point, boolean doAutoSubstitution) {
		if (mMapPoints.contains(mFinalDestination)) mMapPoints.remove(mFinalDestination);
		mFinalDestination = point;
		// MY_LOCATION is substituted only when the departure is not already MY_LOCATION, so
		// substitution cannot make the route start and end at the device position.
		if (doAutoSubstitution && mFinalDestination == null &&  mDeparture != MY_LOCATION && MY_LOCATION.isValid()) mFinalDestination = MY_LOCATION; 
		if (mFinalDestination != null) mMapPoints.add(0, mFinalDestination);
	}
	
	private void setIntermediatePoint(List<MapPointInfo> intermediateList) {
		if (mIntermediate != null)
			for (MapPointInfo oldMapPointInfo : mIntermediate) {
				if (mMapPoints.contains(oldMapPointInfo)) mMapPoints.remove(oldMapPointInfo);
			}
		mIntermediate = intermediateList;
		// New stops go in at index 1, and only when at least two points are already listed. With
		// fewer points they are kept in mIntermediate but not added to mMapPoints.
		if (mIntermediate != null && mMapPoints.size() >= 2)
			mMapPoints.addAll(1, intermediateList);
	}
	
	private void fireOnMapPointsChanged() {
		mListeners.fire(new Listeners.ListenerLauncher<MapService.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				// Passes the live list, so listeners also see later edits.
				listener.onMapPointsChanged(mMapPoints);
			}
		});
	}

	private void fireOnRoadLoaded(final Road road) {
		mListeners.fire(new Listeners.ListenerLauncher<MapService.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onRoadLoaded(road);
			}
		});
	}
	
	private void fireClearMap() {
		mListeners.fire(new Listeners.ListenerLauncher<MapService.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.clearMap();
			}
		});
	}
	
	public void addListener(Listener l) {
		if (l != null) mListeners.addListener(l);
	}
	
	public void removeListener(Listener l) {
		if (l != null) mListeners.removeListener(l);
	}
	
	/**
	 * Fetches an OSRM road off the main thread and stores it in onPostExecute on the main thread.
	 */
	private class UpdateRoadTask extends AsyncTask<Object, Void, Road> {
		private static final int MAX_TRY_COUNT = 5;
		private Context context;

		public UpdateRoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected Road doInBackground(Object... params) {
			ArrayList<GeoPoint> waypoints = (ArrayList<GeoPoint>) params[0];
			
			MyOSRMRoadManager roadManager = new MyOSRMRoadManager(context);
			ServiceProfile currentProfile = getServices().getConnectionService().getCurrentProfile();
			if (currentProfile != null && currentProfile.serverUrl != null && currentProfile.serverUrl.length() > 0) {
				try {
					URI uri = new URI(currentProfile.serverUrl.replace(";", ""));
					if (uri.getPort() == -1)
						roadManager.setService(String.format("http://%s/viaroute?", uri.getHost()));
					else
						roadManager.setService(String.format("http://%s:%s/viaroute?", uri.getHost(), uri.getPort()));
				} catch (URISyntaxException ex) {
					log.log(ex.getMessage());
				}
				
			}
			
			// Makes up to five tries and returns the first road with status 0. Exceptions and
			// other statuses count as failed tries, and null is returned after the fifth one.
			for (int i = 0; i < MAX_TRY_COUNT; i++) {
				try {
					Road road = roadManager.getRoad(waypoints);
					if (road != null && road.mStatus == 0)
						return road;
				} catch (Exception e) {
					log.log("can't find path (OSM)");
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Road result) {
			// Listeners receive null when every try failed.
			mRoad = result;
			fireOnRoadLoaded(mRoad);
		}
	}

	public static GeoPoint createPoint(MapPointInfo info) {
		return new GeoPoint(info.getLat(), info.getLon());
	}
	
	public static List<GeoPoint> createPoints(List<MapPointInfo> infoList) {
		List<GeoPoint> res = new ArrayList<GeoPoint>();
		if (infoList != null)
			for (MapPointInfo mapPointInfo : infoList) {
				res.add(new GeoPoint(mapPointInfo.getLat(), mapPointInfo.getLon()));
			}
		return res;
	}

	/**
	 * Collects points in route order: my location, departure, stops, destination, skipping null
	 * ends. With neither end set, it calls getRoadAsync with no points, which reports a null road.
	 */
	public void getRoadFromDepToDstAsync() {
		if (mFinalDestination == null && mDeparture == null) 
			getRoadAsync();
		else {
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			if (myLocation != null)
				points.add(createPoint(myLocation));
			if (mDeparture != null)
				points.add(createPoint(mDeparture));
			points.addAll(createPoints(mIntermediate));
			if (mFinalDestination != null)
				points.add(createPoint(mFinalDestination));
			getRoadAsync(points.toArray(new GeoPoint[points.size()]));			
		}			
	}

	
	/**
	 * Clears the stored road first. Fewer than two points cannot form a route, so listeners get
	 * null at once and no task starts.
	 */
	public void getRoadAsync(GeoPoint... points) {
		mRoad = null;
		if (points == null || points.length < 2) {
			fireOnRoadLoaded(mRoad); 
			return;
		}
		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		for (GeoPoint point : points) {
			geoPoints.add(point);
		}
		
		new UpdateRoadTask(getTaxiApplication().getApplicationContext()).execute(geoPoints);
	}

	public Road getRoad() {
		return mRoad;
	}

	/**
	 * Reverse-geocodes in the background. At most one callback runs: onError when no address was
	 * found, onComplete otherwise, and none if the chosen callback is null.
	 */
	public void requestAddresByCoords(double lat, double lon, Action<Address> onComplete, Runnable onError) {
		new GetAddressTask(onComplete, onError).execute((Double)lat, (Double)lon);
	}
	
	private class GetAddressTask extends AsyncTask<Double, Void, Address> {
		
		private final Action<Address>  mOnComplete;
		private final Runnable mOnError;
		
		protected GetAddressTask(Action<Address> onComplete, Runnable onError) {
			mOnComplete = onComplete;
			mOnError = onError;
		}

		@Override
		protected Address doInBackground(Double... params) {
			double lat = params[0];
			double lon = params[1];
			
			// Asks for at most one address. An I/O failure leaves the list null, which yields a
			// null result and the error callback.
			GeocoderNominatim coder = new GeocoderNominatim();
			coder.setService("http://open.mapquestapi.com/nominatim/v1/");
			List<Address> foundAdresses = null;

			try {
				foundAdresses = coder.getFromLocation(lat, lon, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Address address = null;
			if (foundAdresses != null && foundAdresses.size() != 0) {
				address = foundAdresses.get(0);
			}
			return address;
		}

		@Override
		protected void onPostExecute(Address result) {
			if (result == null && mOnError != null)
				mOnError.run();
			else if (result != null && mOnComplete != null)
				mOnComplete.action(result);
		}
	}
	
	/**
	 * Marks the route as manual so that updates for the same order stop overriding it, and drops
	 * the stops. It then re-sets both ends, requests a road and notifies listeners.
	 */
	public void showRoute(MapPointInfo dep, MapPointInfo dst, boolean doAutoSubstitution) {
		markRouteAsManualChanged();
		setDepartureSilent(dep, doAutoSubstitution);
		setFinalDestinationSilent(dst, doAutoSubstitution);
		getRoadFromDepToDstAsync();
		fireOnMapPointsChanged();
	}

	/**
	 * Re-applies the current ends, which lets auto substitution fill an empty end.
	 */
	private void showRoute(boolean doAutoSubstitution) {
		showRoute(mDeparture, mFinalDestination, doAutoSubstitution);
	}

	private void markRouteAsManualChanged() {
		isRouteChangedManually = true;
		mIntermediate = null;
		Order order = getServices().getCurrentOrders().getCurrentOrder();
		if (order != null) contextOrderId = order.getId();
	}

	@Override
	public void onStatusChanged(LocationProviderStatus status) {}
	
	@Override
	public void onLocationChanged(LocationData location) {
		mLastPosition = new LatLng(location.getLatitude(), location.getLongitude());
	}
	
	public enum PointTypes {
		Unknown,
		Departure,
		Destination
	}
	
	/**
	 * Reverse-geocodes a tapped point and places it by preferredPoint, then reports the outcome
	 * through onAddressLoaded.
	 */
	public void findAddressAndAddToRoute(final LatLng point, final PointTypes preferredPoint, final boolean doAutoSubstitution) {
		requestAddresByCoords(point.latitude, point.longitude, 
			new Action<Address>() {
				public void action(Address parameter) {
					final MapPointInfo pp = MapPointInfo.fromAndroidAddress(parameter);
					if (pp == null) {
						mListeners.fire(new Listeners.ListenerLauncher<Listener>() {
							@Override
							public void fireListener(Listener listener) {
								listener.onAddressLoaded(false, null);
							}
						});
						return;
					}
					// Keeps the exact tapped coordinates instead of the geocoder's, with the
					// geocoded name as the label.
					pp.lat = point.latitude;
					pp.lon = point.longitude;
					addAddressToRoute(pp, preferredPoint, doAutoSubstitution);
					mListeners.fire(new Listeners.ListenerLauncher<Listener>() {
						
						@Override
						public void fireListener(Listener listener) {
							listener.onAddressLoaded(true, pp);
						}
					});
				};
			}, 
			new Runnable() {
				public void run() {
					final MapPointInfo pp = new MapPointInfo();
					pp.address = String.format("%f, %f", point.latitude, point.longitude);
					pp.lat = point.latitude;
					pp.lon = point.longitude;
					pp.id = pp.address.hashCode();
					mListeners.fire(new Listeners.ListenerLauncher<MapService.Listener>() {
						@Override
						public void fireListener(Listener listener) {
							// A failed lookup is reported the same way as an address with no name.
							listener.onAddressLoaded(false, null);
						}
					});
				};
			}
		);
		
	}

	protected void addAddressToRoute(MapPointInfo point, PointTypes preferredPoint, boolean doAutoSubstitution) {
		if (preferredPoint == PointTypes.Departure) {
			setDepartureSilent(point, false);
		} else if (preferredPoint == PointTypes.Destination)
			setFinalDestinationSilent(point, false);
		else if (preferredPoint == PointTypes.Unknown) {
			// Unknown fills an empty departure first, then an empty destination. It then replaces
			// whichever end is MY_LOCATION, checking the destination first, and otherwise replaces
			// the destination. Example: with a departure set and the destination equal to
			// MY_LOCATION, the tapped point becomes the destination.
			if (mDeparture == null)
				setDepartureSilent(point, false);
			else if (mFinalDestination == null) 
				setFinalDestinationSilent(point, false);
			else if (mFinalDestination == MY_LOCATION)
				setFinalDestinationSilent(point, false);
			else if (mDeparture == MY_LOCATION)
				setDepartureSilent(point, false);
			else 
				setFinalDestinationSilent(point, false);
		}
		// Goes through showRoute, so the change is marked manual, the stops are dropped, a road is
		// requested and listeners are told.
		showRoute(doAutoSubstitution);
	}

}
