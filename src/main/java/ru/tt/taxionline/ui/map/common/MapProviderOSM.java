/*
 * Shows the app's map features on an osmdroid MapView by overriding the base map fragment's hooks.
 * It inflates a layout and turns on multi-touch zoom. It then stacks overlays whose order comes
 * from the priorities kept in mOverlayPriorities: a location tracker, a folder for the
 * own-position marker, a folder of point markers, a route polyline and, in selection mode, an
 * events overlay. Points are drawn in three steps: onPreDrawPoints creates the marker folder,
 * drawMarker fills it, and onPostDrawPoints attaches it to the map, so drawMarker must not run
 * first. Long presses report the chosen coordinates through onNewCoordsSelected.
 */
package ru.tt.taxionline.ui.map.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;

public class MapProviderOSM extends MapProviderBaseFragment  implements MapEventsReceiver {

	/**
	 * Default zoom for this provider, returned by getDefaultZoomLevel.
	 */
	private static final int OSM_ZOOM_LEVEL = 18;

	private MapView mMap;
	private IMapController mMapController;
	
	private MapEventsOverlay mMapEventsOverlay;

	private ResourceProxy mResourceProxy;
    
	/**
	 * Priority of each overlay added through addOverlay. The values used are 10 for markers, 50
	 * for the own-position folder, 75 for the route and 100 for map events. Overlays added
	 * straight to the map, such as mMyLocationOverlay, have no entry here.
	 */
	private final Map<Overlay, Integer> mOverlayPriorities = new HashMap<Overlay, Integer>();

	private MyLocationNewOverlay mMyLocationOverlay;
	
	/**
	 * Folder holding only mMyLocationMarker. It is created lazily on the first
	 * redrawMyLocationPoint call.
	 */
	private FolderOverlay mMyMyLocationOverlay;	
	private Marker mMyLocationMarker;
	
	private FolderOverlay mMarkersOverlay;
	
	private Polyline mPathOverlay;

	private MapLayoutListener mapCenterSetter = new MapLayoutListener();
	
    /**
     * One-shot listener that centers the map on mSavedPosition after the next global layout pass,
     * then unregisters itself.
     */
    private class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        
    	SavedMapPositionParams params;
        
    	public void onGlobalLayout() {
        	// params only acts as a flag. The coordinates come from mSavedPosition, and both are
        	// cleared so the saved position is applied once.
        	if (params != null) {
	        	GeoPoint point = new GeoPoint(mSavedPosition.latitude, mSavedPosition.longitude);
	    		mMapController.setCenter(point);
	    		mMapController.animateTo(point);
	        	params = null;
	        	mSavedPosition = null;
        	}
            
        	// The listener removes itself even when params was null, so it fires at most once per
        	// registration.
        	final ViewTreeObserver vto = getView().getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(this);
        }
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built once per attach and passed to every Marker this class creates.
		mResourceProxy = new ResourceProxyImpl(getActivity().getApplicationContext());
	}
	
	@Override
	protected View createMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_os, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setupMap looks up views through getView(), so it cannot run before the view exists.
		setupMap();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Location updates run only while the fragment is resumed. mMyLocationOverlay is set in
		// setupMap, so this relies on onViewCreated having run.
		mMyLocationOverlay.disableMyLocation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMyLocationOverlay.enableMyLocation();
	}
	
    private void setupMap() {
		mMap = (MapView) getView().findViewById(R.id.map_osm);
		mMapController = mMap.getController();
		mMap.setBuiltInZoomControls(false);
		mMap.setMultiTouchControls(true);
		// Uses mMapController, so it must come after the controller is fetched above.
		positionOnLastLocation();
		
		mMyLocationOverlay = new MyLocationNewOverlay(getActivity().getApplicationContext(), mMap);
		mMyLocationOverlay.setDrawAccuracyEnabled(true);
		// The tracker itself is not drawn; the own-position icon comes from redrawMyLocationPoint.
		// Its fixes still feed findMe.
		mMyLocationOverlay.setEnabled(false);
		// The map jumps to the first fix only when there is no saved position to restore. The
		// first-fix runnable may run off the UI thread, so findMe is posted back to it.
		if (mSavedPosition == null) {
			mMyLocationOverlay.runOnFirstFix(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							findMe();
						}
					});
				}
			});
		}
		// Added directly, not through addOverlay, so it has no priority entry and later priority
		// insertions are placed after it.
		mMap.getOverlays().add(mMyLocationOverlay);
		
		if (mPointSelectionEnabled) {
			setupMapForSelectionMode();
		}
	}
	
	private void setupMapForSelectionMode() {
		mMapEventsOverlay = new MapEventsOverlay(getActivity().getApplicationContext(), this);
		addOverlay(mMapEventsOverlay,100);
	}

	/**
	 * The insertion index is the count of overlays before the first one whose priority is strictly
	 * higher; overlays without a priority count as lower. Example: with [tracker(none), markers
	 * 10, route 75], adding 50 gives i=2, which is between the markers and the route. Equal
	 * priorities go after the existing ones.
	 */
	private void addOverlay(Overlay overlay, int priority) {
		mOverlayPriorities.put(overlay, priority);
		int i = 0;
		for (final Overlay ov : mMap.getOverlays()) {
			Integer currentPriority = mOverlayPriorities.get(ov);
			if (currentPriority != null && currentPriority > priority) {
				break;
			}
			i++;
		}
		mMap.getOverlayManager().add(i, overlay);
	}

	@Override
	protected void redrawMyLocationPoint(double latitude, double longitude) {
		GeoPoint position = new GeoPoint(latitude, longitude);
		if (mMyMyLocationOverlay == null) {
			mMyMyLocationOverlay = new FolderOverlay(getActivity().getApplicationContext());
			addOverlay(mMyMyLocationOverlay, 50);
		}
		
		// The first call creates and adds the marker. Later calls move it, re-add it if it was
		// removed from the folder, and repaint.
		if (mMyLocationMarker == null) {
			mMyLocationMarker = new Marker(mMap, mResourceProxy);
			// Anchor (0.5, 1.0) puts the icon's bottom-centre on the position.
			mMyLocationMarker.setAnchor(0.5f, 1.0f);
			mMyLocationMarker.setIcon(getMyLocationDrawable());
			mMyLocationMarker.setTitle(getServices().getContext().getString(R.string.my_position));
			mMyLocationMarker.setPosition(position);
			mMyMyLocationOverlay.add(mMyLocationMarker);
		} 
		else {
			mMyLocationMarker.setPosition(position);
    		if (!mMyMyLocationOverlay.getItems().contains(mMyLocationMarker)) {
    			mMyMyLocationOverlay.add(mMyLocationMarker);
    		}
			repaintMap();
		}		
	}

	@Override
	protected void drawMarker(MapService.MapPointInfo info, int drawableResId) {
		// Needs mMarkersOverlay, which is created in onPreDrawPoints.
		Drawable markerDrawable = getMarkerDrawable(drawableResId);
		Marker item = new Marker(mMap, mResourceProxy);
		item.setAnchor(0.5f, 1.0f);
		item.setTitle(info.address);
		item.setPosition(MapService.createPoint(info));
		item.setIcon(markerDrawable);
		mMarkersOverlay.add(item);
	}

	@Override 
	protected void onPreDrawPoints() {
		if (mMarkersOverlay == null) {
			mMarkersOverlay = new FolderOverlay(getActivity().getApplicationContext());
		}
	}

	@Override 
	protected void onPostDrawPoints() {
		// The folder is attached only once; later draw passes reuse it after clearPoints empties
		// it.
		if (!mMap.getOverlayManager().contains(mMarkersOverlay)) {
			addOverlay(mMarkersOverlay, 10);
		}
	}


	@Override
	protected void findMe() {
		GeoPoint myLocation = mMyLocationOverlay.getMyLocation();
		if (myLocation != null) {
			mMapController.animateTo(myLocation);
		}
	}

	@Override
	protected void zoomIn() {
		mMapController.zoomIn();
		// Stores the zoom reached, which positionOnLastLocation reuses when no saved position
		// exists.
		mLastZoomLevel = mMap.getZoomLevel();
	}

	@Override
	protected void zoomOut() {
		mMapController.zoomOut();
		mLastZoomLevel = mMap.getZoomLevel();
	}

	@Override
	protected void showRoad(Road road) {
		// The old route is emptied and removed from both the map and the priority map. With a null
		// road, the route is simply taken away.
		if (mPathOverlay != null) {
			mPathOverlay.setPoints(new ArrayList<GeoPoint>());
			mMap.getOverlays().remove(mPathOverlay);
			mOverlayPriorities.remove(mPathOverlay);
		}
		if (road != null) {
			mPathOverlay = RoadManager.buildRoadOverlay(road, getActivity().getApplicationContext());
			addOverlay(mPathOverlay, 75);
			mMap.invalidate();
		}
	}

	@Override
	protected void repaintMap() {
		mMap.invalidate();
	}

	@Override
	protected void clearRoute() {
		// Unlike showRoad(null), this keeps the polyline in the map and only empties its points.
		if (mPathOverlay != null)
			mPathOverlay.setPoints(new ArrayList<GeoPoint>());
	}

	@Override
	protected void clearPoints() {
		if (mMarkersOverlay != null) {
			// Open info windows are closed before their markers are dropped from the folder.
			for (Overlay markerOverlay : mMarkersOverlay.getItems()) {
				if (markerOverlay instanceof Marker) {
					Marker marker = (Marker) markerOverlay;
					if (marker.isInfoWindowShown()) 
						marker.closeInfoWindow();
				}
			}
			mMarkersOverlay.getItems().clear();
		}
	}

	
	@Override
	public boolean longPressHelper(GeoPoint gp) {
		onNewCoordsSelected(gp.getLatitude(), gp.getLongitude());
		// Returning true consumes the long press. singleTapConfirmedHelper returns false, so taps
		// pass on to other handlers.
		return true;
	}

	@Override
	public boolean singleTapConfirmedHelper(GeoPoint arg0) {
		return false;
	}


	@Override
	protected float getDefaultZoomLevel() {
		return OSM_ZOOM_LEVEL;
	}
	
	@Override
	protected void positionOnLastLocation() {
		if (mSavedPosition != null) {
			// The zoom is truncated to an int, so a saved 17.6 becomes 17. Centering waits for the
			// layout listener.
			mMapController.setZoom((int) mSavedPosition.zoomLevel);
			ViewTreeObserver vto = getView().getViewTreeObserver();
			mapCenterSetter.params = mSavedPosition;
			vto.addOnGlobalLayoutListener(mapCenterSetter);
		} 
		else {
			// With no saved position, the last zoom is restored, and the last position too if one
			// is known.
			mMapController.setZoom((int) mLastZoomLevel);
			if (mLastPosition != null) {
				GeoPoint point = new GeoPoint(mLastPosition.latitude, mLastPosition.longitude);
				mMapController.setCenter(point);
				mMapController.animateTo(point);
			}
		}
	}
	
	@Override
	protected SavedMapPositionParams getCurrentMapPositionParams() {
		// Snapshot of the current center and zoom in the form positionOnLastLocation accepts.
		IGeoPoint currentCenter = mMap.getMapCenter();
		int currentZoom = mMap.getZoomLevel();
		SavedMapPositionParams params = new SavedMapPositionParams();
		params.latitude = currentCenter.getLatitude();
		params.longitude = currentCenter.getLongitude();
		params.zoomLevel = currentZoom;
		return params;
	}

}
