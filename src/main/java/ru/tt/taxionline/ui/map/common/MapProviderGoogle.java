/*
 * Google Maps implementation of the base map fragment. It inflates a layout, adds a
 * SupportMapFragment to the layout's container, and obtains the GoogleMap lazily in onViewCreated
 * or on any update, configuring it once obtained. Route points become markers tracked in a list so
 * the next redraw can remove them, the road becomes one red polyline, and the user's position is a
 * separate marker that is moved in place. The camera goes to the saved position first and
 * otherwise to the last position; the current camera is read back for the fullscreen handover, and
 * zoom changes are written into mLastZoomLevel.
 */
package ru.tt.taxionline.ui.map.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;

public class MapProviderGoogle extends MapProviderBaseFragment implements GoogleMap.OnMapLongClickListener {
	/**
	 * Note that this may be null if the Google Play services APK is not available.
	 */
	private GoogleMap mMap;

	/**
	 * The single route polyline currently on the map; it is removed before a new one is added.
	 */
	private Polyline mPathPolyline;
	private SupportMapFragment mMapFragment;

	/**
	 * Created on the first redraw and moved after that. removeMapFragment resets it because it
	 * belongs to the map being discarded.
	 */
	private Marker mMyLocationMarker;

	private static final String GOOGLE_SUPPORT_MAP_FRAGMENT_TAG = "support_frag";


	/**
	 * Markers added by drawMarker, kept so clearPoints can remove them. The my-location marker is
	 * not in this list.
	 */
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	@Override
	protected float getDefaultZoomLevel()
	{
		// Used by the base class when no zoom level was saved.
		return 16f;
	}

	@Override
	protected View createMapView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(R.layout.map_go, container, false);
		// commit() runs the fragment transaction later, so the map may not exist yet when this
		// returns; that is why onViewCreated and update() obtain it lazily.
		addMapFragment();
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		if (mMap != null)
		{
			setUpMap();
		}
		if (mMap == null)
		{
			mMap = getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null)
			{
				setUpMap();
			}
		}
	}
	@Override
	public void update() {
		// Tries again to obtain the map before the base class draws points and road.
		setUpMapIfNeeded();
		super.update();
	}

	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null)
		{
			mMap = getMap();

			if (mMap != null) // Check if we were successful in obtaining the map.
				setUpMap();
		}
	}

	@Override
	protected void redrawMyLocationPoint(double lat,double lng)
	{
		final LatLng position = new LatLng(lat,lng);
		// The marker is created once and only moved afterwards, so repeated fixes do not add extra
		// markers.
		if (mMyLocationMarker == null)
		{
			mMyLocationMarker =  mMap.addMarker(new MarkerOptions()
					.title(getServices().getContext().getString(R.string.my_position))
					.position(position)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_me)));
		}
		else
		{
			mMyLocationMarker.setPosition(position);
		}

	}

	@Override
	protected void showRoad(Road road) {
		// The old polyline is removed even when the new road is null, so passing null clears the
		// route.
		if (mPathPolyline != null)
			mPathPolyline.remove();
		if (road != null && mMap != null) {
			PolylineOptions poly = new PolylineOptions().color(Color.RED).width(5);
			// Uses the road's high-detail point list, converting each osmdroid GeoPoint into a
			// LatLng.
			List<LatLng> waypoints = new ArrayList<LatLng>(road.mRouteHigh.size());
			for (GeoPoint point : road.mRouteHigh) {
				waypoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
			poly.addAll(waypoints);

			mPathPolyline = mMap.addPolyline(poly);

		}
	}

	@Override
	protected void clearPoints() {
		for (Marker marker : mMarkers)
		{
			marker.remove();
		}
		mMarkers.clear();
	}

	@Override
	protected void clearRoute()
	{
		if (mPathPolyline != null)
			mPathPolyline.remove();
	}

	@Override
	protected void repaintMap()
	{
		// гугл-карта перерисовывается сама
	}

	/**
	 * Настраивает карту: элементы управления, начальную позицию камеры и обработчики.
	 * <p>
	 * Вызывать только когда {@link #mMap} не null.
	 */
	private void setUpMap() {
		try
		{
			MapsInitializer.initialize(getActivity());
		}
		catch (GooglePlayServicesNotAvailableException e)
		{

			e.printStackTrace();
		}
		// The built-in location layer and location button are turned off. The fragment draws its
		// own my-location marker and uses the shared layout buttons.
		mMap.setMyLocationEnabled(false);
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);

		// The starting camera comes from the saved position or the last position.
		positionOnLastLocation();

		mMap.setOnCameraChangeListener(
				new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition cameraPos)
					{
						// Keeps the base class's zoom current, so onDetach persists the zoom the
						// user left the map at.
						mLastZoomLevel = cameraPos.zoom;
					}
				}
		);

		mMap.setOnMapLongClickListener(this);
	}

	@Override
	protected void findMe() {
		if (mMap!= null)
		{
			// Pans to the last known position and keeps the current zoom.
			mMap.animateCamera(CameraUpdateFactory.newLatLng(mLastPosition));
		}
	}


	@Override
	protected void zoomIn() {
		// Does nothing while mMap is null, like findMe.
		if (mMap != null)
		{
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}


	@Override
	protected void zoomOut() {
		if (mMap != null)
		{
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
		}
	}

	private void addMapFragment()
	{
		// удаляем ранее добавленный фрагмент карты, если он был
		removeMapFragment();

		if (mMapFragment == null)
		{
			mMapFragment = createMapFragment();
		}
		getFragmentManager().beginTransaction().add(R.id.google_map_frag_container, mMapFragment, GOOGLE_SUPPORT_MAP_FRAGMENT_TAG).commit();
	}

	private void removeMapFragment()
	{
		removeFragmentWithTag(GOOGLE_SUPPORT_MAP_FRAGMENT_TAG);
		// Dropping the map and the my-location marker means the replacement fragment gets a fresh
		// getMap(), setUpMap and marker.
		mMapFragment = null;
		mMap = null;
		mMyLocationMarker = null;
	}

	private void removeFragmentWithTag(String tag)
	{
		Fragment frag = findFragmentByTag(tag);
		if (frag != null)
		{
			getFragmentManager().beginTransaction().remove(frag).commit();
		}
	}

	private Fragment findFragmentByTag(String tag)
	{
		return getFragmentManager().findFragmentByTag(tag);
	}


	private SupportMapFragment createMapFragment()
	{
		return SupportMapFragment.newInstance();
	}

	private GoogleMap getMap()
	{
		// Null until a map fragment exists, and also whenever the fragment returns no map.
		return mMapFragment != null ? mMapFragment.getMap() : null;
	}

	@Override
	protected void drawMarker(MapService.MapPointInfo info, int resId)
	{
		Marker marker = mMap.addMarker(new MarkerOptions()
				.title("Адрес:")
				.snippet(info.address)
				.position(new LatLng(info.getLat(), info.getLon()))
				.icon(BitmapDescriptorFactory.fromResource(resId))
		);
		mMarkers.add(marker);
	}


	@Override
	public void onMapLongClick(LatLng point) {
		// Long presses count only while point selection is enabled.
		if (mPointSelectionEnabled)
		{
			onNewCoordsSelected(point);
		}
	}

	@Override
	protected void positionOnLastLocation()
	{
		if (mSavedPosition != null) // сначала - сохраненная позиция
		{
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSavedPosition.latitude, mSavedPosition.longitude), mSavedPosition.zoomLevel));
			mSavedPosition = null; // чтобы следующий раз точно было по дефолту
		}
		else if(mLastPosition != null)
		{
			// Falls back to the last position at the current zoom level.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLastPosition,mLastZoomLevel));
		}
	}

	@Override
	protected SavedMapPositionParams getCurrentMapPositionParams()
	{
		SavedMapPositionParams savedParams = new SavedMapPositionParams();
		// Reads the camera target and zoom; these parameters go to FullscreenMapActivity and into
		// the stored handover.
		savedParams.zoomLevel = mMap.getCameraPosition().zoom;
		savedParams.latitude = mMap.getCameraPosition().target.latitude;
		savedParams.longitude = mMap.getCameraPosition().target.longitude;
		return savedParams;
	}

}
