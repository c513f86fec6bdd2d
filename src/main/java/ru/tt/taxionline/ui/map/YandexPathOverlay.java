/*
 * Keeps a thinned list of route points for a map overlay, along with an invisible center item and
 * the latest zoom. A road's points are copied into the map library's GeoPoint type and reduced by
 * a fixed step. The renderer reads the points and zoom back through getPathPoints and
 * getCurrentZoom. onMove refreshes the zoom and re-places the center item when it leaves the view.
 */
package ru.tt.taxionline.ui.map;

import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.routing.Road;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class YandexPathOverlay extends Overlay {
	private MapController mMapController;
	private MapView mMmapView;
	private float currentZoom;

	/**
	 * A null road gives an overlay with an empty path.
	 */
	public static YandexPathOverlay create(MapController mapController, MapView mapView, Road road){
		YandexPathOverlay res = new YandexPathOverlay(mapController, mapView);
		if (road != null){
			res.setPathPoints(convertPointsToYandex(road.mRouteHigh));
		}
		return res;
	}
	
	public void setRoad(Road road) {
		// Clearing first means a null road leaves the path empty instead of keeping the old route.
		mPathPoints.clear();
		if (road != null){
			setPathPoints(convertPointsToYandex(road.mRouteHigh));
		}	
	}
	
		
	private static List<GeoPoint> convertPointsToYandex(
			List<org.osmdroid.util.GeoPoint> routeHigh) {
		// A null route list gives null, which setPathPoints treats as empty.
		List<GeoPoint> res = routeHigh == null ? null : new ArrayList<GeoPoint>();
		if (res != null){
			for (org.osmdroid.util.GeoPoint p : routeHigh){
				res.add(new GeoPoint(p.getLatitude(), p.getLongitude()));
			}
		}
		
		return res;
	}


	/**
	 * Points of the path to draw, thinned out to at most about MaxPoints.
	 */

	private final List<GeoPoint> mPathPoints = new ArrayList<GeoPoint>();
	
	// Invisible item kept near the map center
	private final OverlayItem mCenterItem;

	public void removeCenterItem(){
		removeOverlayItem(mCenterItem);
	}
	
	public void addCenterItem(){		
		removeOverlayItem(mCenterItem); 
		mCenterItem.setGeoPoint(mMapController.getMapCenter());
		addOverlayItem(mCenterItem);
	}
	public void onMove(){
		// The zoom stored here sets the stroke width the renderer uses.
		currentZoom = mMapController.getZoomCurrent();
		int vwWidth = mMapController.getWidth();
        int vwHeight = mMapController.getHeight();
        GeoPoint gPointCenter = mCenterItem.getGeoPoint();
		
    	ScreenPoint currentCenterSp = mMmapView.getMapController().getScreenPoint(gPointCenter);
    	
    	// re-add the center item once it has left the visible area
    	if(currentCenterSp.getX() <= 0 || currentCenterSp.getX() >= vwWidth
    			|| currentCenterSp.getY() <= 0 || currentCenterSp.getY() >= vwHeight){
    		this.addCenterItem();
    	}
	
	}
	
	

	public  YandexPathOverlay(MapController mapController, MapView mapView){
		super(mapController);
		mMmapView = mapView;
		// The field comes from the view's controller, not from the parameter, which only goes to
		// the superclass.
		mMapController = mMmapView.getMapController();					
		
		// A ColorDrawable with no colour draws nothing, so the item takes up a place on the map
		// without being seen.
		mCenterItem = new OverlayItem(new GeoPoint(), new ColorDrawable());
		mCenterItem.setPriority((byte) 100);
		setIRender(new YandexPathOverlayRenderer(this));	
		currentZoom = mMapController.getZoomCurrent();
	}
	
	public List<GeoPoint> getPathPoints() {
		return mPathPoints;
	}

	public void setPathPoints(List<GeoPoint> pathPoints) {
		mPathPoints.clear();
		if (pathPoints != null && pathPoints.size() > 0) {
			int step = 1;
			// Integer division gives the step. For example, 3000 points gives step 3 and keeps
			// indices 0, 3, …, 2997, which is 1000 points. The first point is always kept.
			if (pathPoints.size() > MaxPoints){
				step = pathPoints.size() / MaxPoints;
			}
			for (int i = 0; i < pathPoints.size(); i+=step) {
				mPathPoints.add(pathPoints.get(i));
			}
		}
		
	}

	/**
	 * Maximum number of points kept for the polyline; longer paths are thinned out.
	 */
	private static int MaxPoints = 1000;

	public float getCurrentZoom(){
		return currentZoom;
	}
}
