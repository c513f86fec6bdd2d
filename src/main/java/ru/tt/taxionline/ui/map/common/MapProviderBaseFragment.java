/*
 * Abstract map fragment that holds map state that does not depend on the provider: last position
 * and zoom, fullscreen mode and feature flags. It drives a concrete subclass through abstract
 * hooks for drawing, camera and zoom. Position fixes come from a Play services LocationClient,
 * connected in onResume and stopped in onPause, or from the app's own location provider when Play
 * services are unavailable; both paths end in onLocationChanged(LatLng), which stores the position
 * and redraws the my-location marker. MapService callbacks and update() redraw route points and
 * the road. Collapsed and expanded maps pass the camera through TaxionlineMaps storage: the
 * expanded map saves it on close or on a local broadcast, and the collapsed map restores and
 * clears it in onResume.
 */
package ru.tt.taxionline.ui.map.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.acra.ACRA;
import org.osmdroid.bonuspack.routing.Road;

import ru.tt.taxionline.R;
import ru.tt.taxionline.map.TaxionlineMaps;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationProviderStatus;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.map.FullscreenMapActivity;
import ru.tt.taxionline.ui.map.MapRouteSelectAspect;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;

/**
 * Предоставляет возможность рисовать карту на более обобщенно, абстрагируясь
 * от конкретной имплементации провайдера карт.
 */
@SuppressWarnings("deprecation")
public abstract class MapProviderBaseFragment extends BaseFragment implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, ru.tt.taxionline.services.location.LocationListener
{


    protected static final String MAP_FRAGMENT_MODE = "taxionline_map_fragment_mode";
    private static final String LOG_TAG = MapProviderBaseFragment.class.getSimpleName();
    /**
     * Last known user position. onAttach seeds it from storage or a fixed fallback, each location
     * fix overwrites it, and onDetach saves it again.
     */
    protected LatLng mLastPosition;
    /**
     * Zoom restored in onAttach, where a stored value of -1 means nothing was saved and
     * getDefaultZoomLevel is used instead. Subclasses keep it current, for example the Google
     * camera listener, and onDetach persists it.
     */
    protected float mLastZoomLevel;
    /**
     * Marker drawables. initMarkers loads all four together on first use, so mPinDeparture being
     * null means none are loaded yet.
     */
    private Drawable mIntermediate;
    private Drawable mPinMyLocation;
    private Drawable mPinDestination;
    private Drawable mPinDeparture;

    public static String POSITION_ON_FULLSCREEN_CHANGHED = "MapProviderBaseFragment_PositionOnFullscreenChanged";
    public static String POSITION_ON_FULLSCREEN_CHANGHED_PARAM = "MapProviderBaseFragment_PositionOnFullscreenChanged_Param";

    /**
     * Registered with MapService in onStartAndServices and removed in onStopAndDetachServices, so
     * map-service events only reach a started fragment.
     */
    private MapService.Listener mapServiceListener = new MapService.Listener()
    {
        @Override
        public void onMapPointsChanged(List<MapService.MapPointInfo> points)
        {
            // A changed point list redraws both the points and the road through update(), which
            // draws nothing while road drawing is disabled.
            update();
        }


        @Override
        public void onRoadLoaded(Road road)
        {
            // Roads that arrive while drawing is disabled are dropped. The service's current road
            // is shown by the next update() made with drawing enabled.
            if (mRoadDrawingEnabled)
                showRoad(road);
        }


        @Override
        public void clearMap()
        {
            // The outer class must be named explicitly, because an unqualified clearMap() here
            // would call this listener method recursively.
            MapProviderBaseFragment.this.clearMap();
        }

        @Override
        public void onAddressLoaded(boolean success, MapService.MapPointInfo addr) {
            if (success) {
                Toast.makeText(getActivity(),addr.address,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), R.string.address_load_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Controls the destination button and long-press point picking. The button's visibility is set
     * only once, in initMapControls, while onNewCoordsSelected checks this flag at the moment of
     * each selection.
     */
    protected boolean mPointSelectionEnabled = false;
    protected boolean mRoadDrawingEnabled = true;
    /**
     * True when onAttach fell back to the fixed default position. The first real fix then
     * recentres the camera once and resets the flag.
     */
    protected boolean isDefaultLastPosition = false;

    /**
     * Decides whether the fullscreen button is visible, which icon and click action it gets,
     * whether onResume restores a saved camera, and whether the broadcast receiver saves one.
     */
    protected FullscreenMode mFullscreenMode = FullscreenMode.None;
    /**
     * Camera position that positionOnLastLocation uses in place of mLastPosition on its next call.
     * The Google subclass sets this back to null after using it.
     */
    protected SavedMapPositionParams mSavedPosition = null;

    private View mDstSelectionButton;
    private View mFullscreenButton;


    /**
     * Collapsed shows an open-fullscreen button; Expanded shows a close button that saves the
     * camera and finishes the hosting activity.
     */
    public static enum FullscreenMode
    {
        // фулскрина не может не быть, если она не нужна - надо использовать None
        None,
        // фулскрин свернут в диалог
        Collapsed,
        // фулскрин развернут
        Expanded
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        processArguments();
    }

    private void processArguments()
    {
        getArguments();
    }

    /**
     * Включает/выключает возможность выбора новой остановки
     */
    public void setPointSelectionEnabled(boolean enable)
    {
        // Call this before the view is created, because initMapControls reads the flag only once
        // to decide the button's visibility.
        mPointSelectionEnabled = enable;
    }

    /**
     * Включает/выключает отрисовку маршрута и точек
     */
    public void setRoadDrawingEnabled(boolean enable)
    {
        mRoadDrawingEnabled = enable;
    }

    /**
     * Устанавливает режим полноэкранного отображения фрагмента
     */
    public void setFullscreenMode(FullscreenMode fullscreenMode) {
        // The button's visibility and icon are fixed in initMapControls, so set the mode before
        // the view is created. The click handler and onResume read the mode each time they run.
        mFullscreenMode = fullscreenMode;
    }

    /**
     * Устанавливает сохраненную позицию на карте
     */
    public void setSavedPosition(SavedMapPositionParams savedMapPosition)
    {
        mSavedPosition = savedMapPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The subclass builds the provider view first, and initMapControls then looks up shared
        // control ids inside it. select_destination_button is used without a null check, so every
        // layout must contain it; the other controls are optional.
        View view = createMapView(inflater, container, savedInstanceState);
        initMapControls(view);
        return view;
    }

    protected abstract View createMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void onStartAndServices() {
        super.onStartAndServices();
        // Without Play services no LocationClient is ever created, so the app-wide location
        // provider is the only source of fixes.
        getMapService().addListener(mapServiceListener);
        // если нет гугл-сервисов, то надо слушать сигналы приложения
        if (!isGoogleServicesAvailable())
        {
            getServices().getLocationProvider().addListener(this);
        }
    }

    @Override
    protected void onStopAndDetachServices() {
        super.onStopAndDetachServices();
        getMapService().removeListener(mapServiceListener);
        getServices().getLocationProvider().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location client connects first, then update() redraws points and road from the
        // service's current state.
        initAndStartLocationClient();
        update();
        // Paired with unregisterReceiver in onPause, so save requests are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getTaxiApplication()).registerReceiver(mSaveFullscreenPosReceiver,
                new IntentFilter("ru.tt.taxionline.ui.map.SaveFullScreenPosition"));

        // если карта свернута, восстановим позицию, сохраненную полноэкранной картой
        if (mFullscreenMode == FullscreenMode.Collapsed)
        {
            SavedMapPositionParams params = TaxionlineMaps.restoreFullScreenPositionParams(getActivity());
            if (params != null) // такое может быть, если не открывали развернутую карту вообще
            {
                // The stored entry is cleared as soon as it is read, so a later resume does not
                // apply the same position again. positionOnLastLocation then uses mSavedPosition.
                TaxionlineMaps.clearFullscreenPositionParams(getActivity());
                mSavedPosition = params;

                positionOnLastLocation();

                // Redraws the my-location marker at the stored position without waiting for a new
                // fix.
                if (mLastPosition != null)
                    redrawMyLocationPoint(mLastPosition.latitude, mLastPosition.longitude);
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // getMapService returns null when services are not attached, and in that case nothing is
        // drawn.
        if (mRoadDrawingEnabled && getMapService() != null) {
            updateMapPoints(getMapService().getMapPoints());
            showRoad(getMapService().getRoad());
        }
    }

    protected void initMapControls(View view)
    {
        mDstSelectionButton = view.findViewById(R.id.select_destination_button);
        mDstSelectionButton.setVisibility(mPointSelectionEnabled ? View.VISIBLE : View.INVISIBLE);
        mDstSelectionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showRouteSelection();
            }
        });

        // The find-me and zoom buttons are optional in a layout; any button that is missing is
        // simply not wired.
        View btn = view.findViewById(R.id.map_find_me);
        if (btn != null)
        {
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    findMe();
                }
            });
        }

        btn = view.findViewById(R.id.map_zoom_plus);
        if (btn != null)
        {
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    zoomIn();
                }
            });
        }

        btn = view.findViewById(R.id.map_zoom_minus);
        if (btn != null)
        {
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    zoomOut();
                }
            });
        }

        // настраиваем фулскрин
        mFullscreenButton = view.findViewById(R.id.fullscreen_button);
        if (mFullscreenButton != null)
        {
            // With None the button is GONE, so it takes no space in the layout.
            mFullscreenButton.setVisibility(mFullscreenMode == FullscreenMode.None ? View.GONE : View.VISIBLE);

            if (mFullscreenMode != FullscreenMode.None)
            {
                if (mFullscreenButton instanceof ImageView)
                {
                    // иконка зависит от режима
                    ImageView imgButton = (ImageView)mFullscreenButton;
                    imgButton.setImageResource(mFullscreenMode == FullscreenMode.Collapsed
                        ? R.drawable.fullscreen_button_drawable
                        : R.drawable.fullscreen_close_button_drawable);
                }
                mFullscreenButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mFullscreenMode == FullscreenMode.Expanded) // закрываем полную
                        {
                            // Closing the expanded map stores its camera, so the collapsed map
                            // picks it up in its own onResume, then finishes the hosting activity.
                            SavedMapPositionParams savedParams = MapProviderBaseFragment.this.getCurrentMapPositionParams();
                            TaxionlineMaps.saveFullscreenPositionParams(MapProviderBaseFragment.this.getActivity(), savedParams);

                            getActivity().finish();
                        }
                        else if (mFullscreenMode == FullscreenMode.Collapsed) // открываем полную
                        {
                            openFullscreenMap();
                        }
                    }
                });
            }
        }
    }

    protected abstract float getDefaultZoomLevel();


    protected void openFullscreenMap()
    {
        // The expanded map starts from this map's current camera, which is passed in the intent.
        Intent select = FullscreenMapActivity.getStartingIntent(getActivity(), getCurrentMapPositionParams());
        startActivity(select);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop whenever the fragment pauses; onResume reconnects the client.
        stopLocationClient();
        LocalBroadcastManager.getInstance(getTaxiApplication()).unregisterReceiver(mSaveFullscreenPosReceiver);
    }

    protected abstract void showRoad(Road road);

    /**
     * resId is a resource chosen by selectDrawableForMapPoint. It is called only for valid points,
     * between onPreDrawPoints and onPostDrawPoints.
     */
    protected abstract void drawMarker(MapService.MapPointInfo info, int resId);

    /**
     * Called from onResume after a saved camera has been restored, and on the first real fix when
     * the start position was the fallback.
     */
    protected abstract void positionOnLastLocation();

    protected abstract void redrawMyLocationPoint(double latitude, double longitude);

    protected abstract void clearPoints();

    protected abstract void clearRoute();

    /**
     * updateMapPoints always posts this call to the UI thread; clearMap calls it directly.
     */
    protected abstract void repaintMap();

    protected abstract void findMe();

    protected abstract void zoomIn();

    protected abstract void zoomOut();

    @Override
    public void onLocationChanged(Location location)
    {
        // Play services fixes are converted to LatLng and handled by the shared overload.
        onLocationChanged(new LatLng(location.getLatitude(),location.getLongitude()));
    }

    @Override
    public void onLocationChanged(LocationData location)
    {
	    // если движок гугл-сервисов инициализирован, то больше не слушаем
        if (null == mLocationClient || !mLocationClient.isConnected())
        {
            onLocationChanged(new LatLng(location.getLatitude(),location.getLongitude()));
        }
        else
        {
            getServices().getLocationProvider().removeListener(this);
        }
    }

    public void onLocationChanged(LatLng location) {

        // при смене ори закрылись без notification'а. в метод с этих пор не надо попадать
        if (!isRunning())
	    {
		    Log.d(LOG_TAG, "get location updates after stop " + getClass().getName());

            // не трогаем переменные фрагмента, просто останавливаем получение координат
		    stopLocationClient();
	    }
	    else
	    {

            mLastPosition = location;
            // The camera follows a fix only when the start position was the fallback, and only for
            // that first fix; after that only the marker moves.
            if (isDefaultLastPosition)
            {
                isDefaultLastPosition = false;
                positionOnLastLocation();
            }

            redrawMyLocationPoint(mLastPosition.latitude,mLastPosition.longitude);
        }
    }

    @Override
    public void onStatusChanged(LocationProviderStatus newStatus) {
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Updates are requested only after the client reports that it is connected, and they
        // arrive at onLocationChanged(Location).
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Shared request for Play services updates: high accuracy, with an interval of 5000 ms.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)
            .setFastestInterval(64)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Created lazily on the first resume when Play services are available, then reused across
     * pause and resume cycles.
     */
    private LocationClient mLocationClient;

    protected void initAndStartLocationClient() {

        if (isGoogleServicesAvailable())
        {
	        // т.к. сервисы доступны, используем движок гугл-сервисов
            if (mLocationClient == null)
            {
                mLocationClient = new LocationClient(getActivity().getApplicationContext(),this,this);
            }
            // connect() returns at once; the connection finishes later in onConnected, which
            // requests updates.
            if (mLocationClient != null && !mLocationClient.isConnected())
            {
                mLocationClient.connect();
            }
        }
    }

    protected void stopLocationClient() {

	    // Also covers a client that is still connecting, so pausing before onConnected still
	    // disconnects it.
	    if (mLocationClient != null && (mLocationClient.isConnected() || mLocationClient.isConnecting()))
	    {
		    try {
			    // Updates are removed only when connected, because none are requested before
			    // onConnected.
			    if (mLocationClient.isConnected())
				    mLocationClient.removeLocationUpdates(this);
			    mLocationClient.disconnect();
		    } catch (IllegalStateException ex) {
			    // An IllegalStateException from the client is reported silently to ACRA and then
			    // swallowed, so stopping the client does not throw out of the lifecycle callback.
			    ACRA.getErrorReporter().handleSilentException(new RuntimeException("handled IllegalStateException during stopping location client", ex));
		    }

	    }

        // The app provider listener is also dropped, guarded by hasActiveServices, because this
        // method can run when services are no longer active, for example from a fix that arrives
        // after stop.
        if (hasActiveServices())
            getServices().getLocationProvider().removeListener(this);
    }

    /**
     * Rebuilds the markers from scratch. It clears the existing ones, then draws each valid point
     * whose role gives a marker resource; points with no resource, such as MY_LOCATION, are
     * skipped.
     */
    protected void updateMapPoints(List<MapService.MapPointInfo> points)
    {
        clearPoints();

        if (points != null && points.size() != 0)
        {
            onPreDrawPoints();
            for (MapService.MapPointInfo point : points)
            {
                if (point.isValid())
                {
                    Integer markerDrawableResId = selectDrawableForMapPoint(point);
                    if (null != markerDrawableResId)
                        drawMarker(point, markerDrawableResId);
                }
            }
            onPostDrawPoints();
            // repaintMap is posted to the UI thread in both branches, including null or empty
            // lists, so providers that need an explicit redraw also show markers that were
            // cleared.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    repaintMap();
                }
            });
        } else {
            // Если точек нет, то просто обновим интерфейс карты
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    repaintMap();
                }
            });
        }
    }


    /**
     * Hook that runs before a batch of markers, together with onPostDrawPoints. Both are called
     * only for a non-empty list and do nothing by default.
     */
    protected void onPreDrawPoints()
    {

    }

    protected void onPostDrawPoints()
    {

    }


    /**
     * Очищает все точки, маршрут и апдейтит карту
     */
    protected final void clearMap()
    {
        clearRoute();
        clearPoints();
        repaintMap();
    }

    /**
     * Maps a point's role to a marker resource. Intermediate ids take priority over the final
     * destination, which takes priority over departure. The MY_LOCATION object (compared by
     * reference) and points with no known role give null. For example, an id that is both
     * intermediate and departure gets map_pin3.
     */
    protected Integer selectDrawableForMapPoint(MapService.MapPointInfo info)
    {
        Integer result = null;
        initMarkers();
        if (info != getMapService().MY_LOCATION)
        {
            if (getMapService().getIntermediateIds().contains(info.id))
                result = R.drawable.map_pin3;
            else if (info.id == getMapService().getFinalDestinationId())
                result = R.drawable.map_pin2;
            else if (info.id == getMapService().getDepartureId())
                result = R.drawable.map_pin1;
        }
        return result;
    }

    protected Drawable getMyLocationDrawable()
    {
        initMarkers();
        return mPinMyLocation;
    }

    /**
     * Возвращает маркер по идентификатору
     * @param id идентификатор ресурса, полученный из {@link #selectDrawableForMapPoint(ru.tt.taxionline.services.map.MapService.MapPointInfo)}
     */
    protected Drawable getMarkerDrawable(int id)
    {
        initMarkers();
        // Reverse of selectDrawableForMapPoint, plus map_pin_me; any other id gives null.
        return id == R.drawable.map_pin1 ? mPinDeparture
                : id == R.drawable.map_pin2 ? mPinDestination
                    : id == R.drawable.map_pin3 ? mIntermediate
                        : id == R.drawable.map_pin_me ? mPinMyLocation
                            : null;
    }

    private void initMarkers() {
        // All four drawables are loaded together, so checking one field is enough.
        if (mPinDeparture == null) {
            mPinDeparture = getResources().getDrawable(R.drawable.map_pin1);
            mPinDestination = getResources().getDrawable(R.drawable.map_pin2);
            mIntermediate = getResources().getDrawable(R.drawable.map_pin3);
            mPinMyLocation = getResources().getDrawable(R.drawable.map_pin_me);
        }
    }


    protected MapService getMapService()
    {
        // Null before services are attached; callers such as update() check for it.
        return getServices() != null ? getServices().getMapService() : null;
    }


    protected void showRouteSelection()
    {
        // Sent synchronously, so the registered receivers run before this method returns.
        Intent intent = new Intent("ru.tt.taxionline.ui.map.ToggleRouteSelection");
        LocalBroadcastManager.getInstance(getTaxiApplication()).sendBroadcastSync(intent);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A stored value of -1 means no zoom level was saved.
        mLastZoomLevel = TaxionlineMaps.restoreLastZoomLevel(activity);
        if (mLastZoomLevel == -1f)
            mLastZoomLevel = getDefaultZoomLevel();

        mLastPosition = TaxionlineMaps.restoreLastPosition(activity);
        // A stored position of 0,0 counts as no saved position. The fallback gets zoom 12 and is
        // flagged so the first fix recentres the camera.
        if (mLastPosition.latitude == 0d && mLastPosition.longitude == 0d) {
            // Москва, центр
            mLastPosition = new LatLng(55.753579,37.619856);
            mLastZoomLevel = 12f;
            isDefaultLastPosition = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Persists the current position and zoom, which are still the fallback values if no fix
        // ever arrived.
        TaxionlineMaps.saveLastPosition(getActivity(),mLastPosition);
        TaxionlineMaps.saveLastZoomLevel(getActivity(),mLastZoomLevel);
    }

    protected boolean isGoogleServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
    }


    // для сохранения/восстановления фулскрина

    // приемник сиганала
    private final BroadcastReceiver mSaveFullscreenPosReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // если в полном экране, то сохраним
            if (MapProviderBaseFragment.this.mFullscreenMode == FullscreenMode.Expanded)
            {
                SavedMapPositionParams savedParams = MapProviderBaseFragment.this.getCurrentMapPositionParams();
                TaxionlineMaps.saveFullscreenPositionParams(MapProviderBaseFragment.this.getActivity(), savedParams);
            }
        }
    };

    /**
     *
     * @return текущие параметры карты
     */
    protected abstract SavedMapPositionParams getCurrentMapPositionParams();



    protected void onNewCoordsSelected(double lat, double lon)
    {
        onNewCoordsSelected(new LatLng(lat, lon));
    }

    protected void onNewCoordsSelected(LatLng point)
    {
        // Selections are ignored unless point selection is enabled, whichever caller reports them.
        if (mPointSelectionEnabled)
        {
            // если оповестить фрагмент MapRouteSelectAspect.Proxy не удалось - то сделаем вызов сами
            if (!MapRouteSelectAspect.sendSelectedCoords(getActivity().getApplicationContext(), point))
            {
                // Fallback path: the service looks up the address itself and adds it to the route
                // as an Unknown point type.
                getMapService().findAddressAndAddToRoute(
                        point,
                        MapService.PointTypes.Unknown,
                        true
                );
            }
        }
    }
}
