/*
 * Implements the same base map fragment hooks over the Yandex MapKit MapView and its controller.
 * Markers and the own-position point are OverlayItems with text balloons, placed in overlays
 * ordered by byte priorities. A single YandexPathOverlay is reused for every route and is kept in
 * step with the map through onMapActionEvent, which also records the zoom level. setupMap installs
 * either a long-press overlay for point selection or a plain overlay, and onDestroy drops every
 * map reference.
 */
package ru.tt.taxionline.ui.map.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.bonuspack.routing.Road;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;
import ru.tt.taxionline.ui.map.YandexPathOverlay;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class MapProviderYandex extends MapProviderBaseFragment implements OnMapListener {
	
	private MapView mMap;
	private MapController mMapController;
	
	private OverlayManager mOverlayManager;
	
	private Overlay mPointOverlay;
	
	private Overlay mMarkersOverlay;

	private YandexPathOverlay mPathOverlay;
	
	private Overlay mMyLocationOverlay;
	private OverlayItem mMyLocationPoint;
	
	/**
	 * The priorities as used: 1 for marker items, 5 for the own-position item and the route
	 * overlay, 10 for the own-position overlay, and 20 for the selection and marker overlays.
	 */
	private static final byte OVERLAY_PRIORITY1 = 1;
	private static final byte OVERLAY_PRIORITY2 = 5;
	private static final byte OVERLAY_PRIORITY3 = 10;
	private static final byte OVERLAY_PRIORITY4 = 20;

	@Override
	protected View createMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_ya, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupMap(view);
	}

	
	private void setupMap(View parent) {
		mMap = (MapView) parent.findViewById(R.id.map_yandex);
		
		// If the layout has no map_yandex view, all setup is skipped and the controller and
		// overlay fields stay null.
		if (mMap != null) {
			mMapController = mMap.getMapController();
			mMapController.addMapListener(this);
			// Only needs mMapController, so it can run before mOverlayManager is fetched.
			positionOnLastLocation();
			mOverlayManager = mMapController.getOverlayManager();
			// убираем стандартные плашки
			mMap.showBuiltInScreenButtons(true);
			mMap.showScaleView(false);  
			mMap.showJamsButton(false);
			mMap.showFindMeButton(false);
			mMap.showZoomButtons(false);
			// Hides MapKit's own location marker; findMe still uses it to move the map.
			mOverlayManager.getMyLocation().setVisible(false);
			if (mPointSelectionEnabled) {
				setupMapForSelectionMode();
			}
			else {
				// plain overlay when point selection is off
				mOverlayManager.addOverlay(new Overlay(mMapController) {
					@Override
					public boolean onSingleTapUp(float x, float y) {
						return super.onSingleTapUp(x, y);
					}
				});
			}
		}
	}
	
	private void setupMapForSelectionMode() {
		mPointOverlay = new Overlay(mMapController) {
			@Override
			public boolean onLongPress(float x, float y) {
				// Converts the touch's screen coordinates to a geographic point through the
				// controller before reporting it.
				GeoPoint gp = mMapController.getGeoPoint(new ScreenPoint(x, y));
				onNewCoordsSelected(gp.getLat(), gp.getLon());
				return super.onLongPress(x, y);
			}
		};
		mPointOverlay.setPriority(OVERLAY_PRIORITY4);
		mOverlayManager.addOverlay(mPointOverlay);		
	}

	
	@Override
	protected void redrawMyLocationPoint(double latitude, double longitude) {
		GeoPoint position = new GeoPoint(latitude, longitude);
		// The overlay is created and added once; later calls reuse it.
		if (mMyLocationOverlay == null) {
			mMyLocationOverlay = new Overlay(mMapController);
			mOverlayManager.addOverlay(mMyLocationOverlay);
			mMyLocationOverlay.setPriority(OVERLAY_PRIORITY3);
		}
		// The first call builds the item at the given coordinates with its balloon. Later calls
		// only move it and repaint.
		if (mMyLocationPoint == null) {
			Drawable dr = getMyLocationDrawable();
			mMyLocationPoint = new OverlayItem(new GeoPoint(latitude, longitude), dr);
			// The item is offset by half the icon's intrinsic height, so a 48-pixel icon gives 24.
			mMyLocationPoint.setOffsetY(dr.getIntrinsicHeight() / 2);
			
			BalloonItem balloon = new BalloonItem(getActivity().getApplicationContext(), mMyLocationPoint.getGeoPoint());
			balloon.setText(getServices().getContext().getString(R.string.my_position));
			mMyLocationPoint.setBalloonItem(balloon);
			
			mMyLocationPoint.setPriority(OVERLAY_PRIORITY2);
			mMyLocationOverlay.addOverlayItem(mMyLocationPoint);
		} 
		else {
			mMyLocationPoint.setGeoPoint(position);
			repaintMap();
		}
	}

	@Override
	protected void drawMarker(MapService.MapPointInfo info, int drawableResId) {
		Drawable markerDrawable = getMarkerDrawable(drawableResId);
		OverlayItem one = new OverlayItem(new GeoPoint(info.getLat(), info.getLon()), markerDrawable);
		one.setOffsetY(markerDrawable.getIntrinsicHeight() / 2); 
		one.setPriority(OVERLAY_PRIORITY1);
		
		BalloonItem balloonOne = new BalloonItem(getActivity().getApplicationContext(), one.getGeoPoint());
		balloonOne.setText(info.address);
		one.setBalloonItem(balloonOne);
		// Needs mMarkersOverlay from onPreDrawPoints.
		mMarkersOverlay.addOverlayItem(one);
	}
	
	@Override
	protected void onPreDrawPoints() {
		if (mMarkersOverlay == null) {
			// Created here but attached to the map only in onPostDrawPoints.
			mMarkersOverlay = new Overlay(mMapController);
			mMarkersOverlay.setPriority(OVERLAY_PRIORITY4);		
		}
	}
	
	@Override
	protected void onPostDrawPoints() {
		if (!mOverlayManager.getOverlays().contains(mMarkersOverlay)) {
			mOverlayManager.addOverlay(mMarkersOverlay);
		}
	}

	@Override
	protected void zoomIn() {
		mMapController.zoomIn();
	}

	@Override
	protected void zoomOut() {
		mMapController.zoomOut();
	}

	@Override
	protected void showRoad(Road road) {
		// One path overlay is reused: its items are cleared, then the road is replaced, or the
		// overlay is built on the first call.
		if (mPathOverlay != null) 
			mPathOverlay.clearOverlayItems();

		if (mPathOverlay == null) {
			mPathOverlay = YandexPathOverlay.create(mMapController, mMap, road);
			mPathOverlay.setPriority(OVERLAY_PRIORITY2);
		}
		else {
			mPathOverlay.setRoad(road);
		}
		
		// A center item is added after every route change, as after the third group of map events.
		mPathOverlay.addCenterItem();
		
		if (!mOverlayManager.getOverlays().contains(mPathOverlay)) {
			mOverlayManager.addOverlay(mPathOverlay);
		}
		mMapController.notifyRepaint();
	}

	@Override
	protected void repaintMap() {
		mMapController.notifyRepaint();
	}
	
	@Override
	protected void clearRoute() {
		if (mPathOverlay != null) {
			// Empties both the path points and the items, but leaves the overlay attached.
			mPathOverlay.getPathPoints().clear();
			mPathOverlay.getOverlayItems().clear();
		}
	}

	@Override
	protected void clearPoints() {
		if (mMarkersOverlay != null) {
			mMarkersOverlay.clearOverlayItems();
		}
	}
	
	@Override
	protected void findMe() {
		mMapController.getOverlayManager().getMyLocation().findMe();
	}
	
	// tracks zoom level and keeps the route overlay in step with map movement
	@Override
	public void onMapActionEvent(MapEvent ev) {
		// Message codes 1, 4 and 7 only record the zoom. Codes 2, 5 and 8 move the route. Codes 3,
		// 6 and 9 re-add the route's center item and record the zoom. Any other code is ignored.
		switch (ev.getMsg()) {
		case 1:
		case 4:
		case 7:
			mLastZoomLevel = mMapController.getZoomCurrent();
			break;
		case 2:
		case 5:
		case 8:
			if (mPathOverlay != null) {
				mPathOverlay.onMove();
			}
			break;
		case 3:
		case 6:
		case 9:
			if (mPathOverlay != null) {
				mPathOverlay.addCenterItem();
			}
			mLastZoomLevel = mMapController.getZoomCurrent();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected float getDefaultZoomLevel() {
		return 16.0f;
	}
	
	@Override
	protected void positionOnLastLocation() {
		if (mSavedPosition != null) {
			// The saved position wins and is applied without animation, together with its zoom. It
			// is then nulled, so later calls fall back to mLastPosition, which leaves the zoom
			// unchanged.
			mMapController.setPositionNoAnimationTo(new GeoPoint(mSavedPosition.latitude, mSavedPosition.longitude));
			mMapController.setZoomCurrent(mSavedPosition.zoomLevel);
			mSavedPosition = null;
		} else if (mLastPosition != null) {
			mMapController.setPositionNoAnimationTo(new GeoPoint(mLastPosition.latitude, mLastPosition.longitude));
		}		
	}

	@Override
	protected SavedMapPositionParams getCurrentMapPositionParams() {
        SavedMapPositionParams params = new SavedMapPositionParams();
        params.zoomLevel = mMapController.getZoomCurrent();
        params.latitude = mMapController.getMapCenter().getLat();
        params.longitude = mMapController.getMapCenter().getLon();
        return params;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops every map reference once the fragment is destroyed.
		mMapController = null;
		mMap = null;
		mPathOverlay = null;
		mPointOverlay = null;
		mMarkersOverlay = null;
		mMyLocationOverlay = null;
		mOverlayManager = null;
		mMyLocationPoint = null;
	}

}
