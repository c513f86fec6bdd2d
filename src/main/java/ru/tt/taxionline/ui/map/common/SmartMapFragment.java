/*
 * Hosts a map provider fragment as a child and configures it from its own arguments. The
 * getMapFragment factory stores four options in a Bundle: point selection, road drawing,
 * fullscreen mode and saved position. onCreate reads them back. Each onStart removes any provider
 * under the fixed tag and adds a fresh one from TaxionlineMaps, configured with those options.
 */
package ru.tt.taxionline.ui.map.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.map.TaxionlineMaps;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.map.SavedMapPositionParams;

public class SmartMapFragment extends BaseFragment {

	/**
	 * Child fragment tag and argument keys; the factory and onCreate must use the same keys.
	 */
	public static final String MAP_PROVIDER_FRAGMENT = "map_provider_frag";
	public static final String POINT_SELECTION_ENABLED_PARAM = "point_selection_enabled_param";
	public static final String SHOW_ROAD_ENABLD_PARAM = "show_road_enabld_param";
	public static final String FULLSCREEN_MODE_PARAM = "fullscreen_mode_param";
	public static final String SAVED_POSITION_PARAM = "saved_position_param";

	private boolean pointSelectionEnabled = false;
	private boolean showRoadEnabled = false;
	private MapProviderBaseFragment.FullscreenMode fullscreenMode = MapProviderBaseFragment.FullscreenMode.None;
	private SavedMapPositionParams savedMapPosition = null;

	/**
	 * The options go into fragment arguments rather than fields, so the Android framework keeps
	 * them when it recreates the fragment.
	 */
	public static SmartMapFragment getMapFragment(boolean isPointSelectionEnabled, boolean isShowRoadEnabled, MapProviderBaseFragment.FullscreenMode fullscreenMode, SavedMapPositionParams savedMapPosition) {
		SmartMapFragment mapFragment = new SmartMapFragment();
		Bundle args = new Bundle();
		args.putBoolean(POINT_SELECTION_ENABLED_PARAM, isPointSelectionEnabled);
		args.putBoolean(SHOW_ROAD_ENABLD_PARAM, isShowRoadEnabled);
		args.putSerializable(FULLSCREEN_MODE_PARAM, fullscreenMode);
		args.putSerializable(SAVED_POSITION_PARAM, savedMapPosition);
		mapFragment.setArguments(args);
		return mapFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the defaults of false, None and null remain.
		if (getArguments() != null) {
			pointSelectionEnabled = getArguments().getBoolean(POINT_SELECTION_ENABLED_PARAM);
			showRoadEnabled = getArguments().getBoolean(SHOW_ROAD_ENABLD_PARAM);
			fullscreenMode = (MapProviderBaseFragment.FullscreenMode) getArguments().getSerializable(FULLSCREEN_MODE_PARAM);
			savedMapPosition = (SavedMapPositionParams) getArguments().getSerializable(SAVED_POSITION_PARAM);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_container, container, false);
	}
	
    @Override
    public void onStart() {
    	super.onStart();
    	// Each start replaces the provider, so only one child exists under the tag. Both the
    	// removal and the addition are executed by executePendingTransactions below, before
    	// onStart returns.
    	removeFragmentWithTag(MAP_PROVIDER_FRAGMENT);
    	MapProviderBaseFragment frag = TaxionlineMaps.getMapFragment(getServices());
        frag.setPointSelectionEnabled(pointSelectionEnabled);
        frag.setRoadDrawingEnabled(showRoadEnabled);
        frag.setFullscreenMode(fullscreenMode);
        SavedMapPositionParams posParams = savedMapPosition;
    	// In Collapsed mode with no explicit position, the position restored through
    	// TaxionlineMaps is used instead.
    	if (posParams == null && fullscreenMode == MapProviderBaseFragment.FullscreenMode.Collapsed) {
			posParams = TaxionlineMaps.restoreFullScreenPositionParams(getTaxiApplication());
		}
		frag.setSavedPosition(posParams);
        getChildFragmentManager().beginTransaction().add(R.id.container, frag, MAP_PROVIDER_FRAGMENT).commit();
        // Runs the queued transactions now, so the provider is attached when onStart returns.
        getChildFragmentManager().executePendingTransactions();
    }

    
	private void removeFragmentWithTag(String tag) {
		Fragment frag = findFragmentByTag(tag);
		if (frag != null) {
			getChildFragmentManager().beginTransaction().remove(frag).commit();
		}
	}

	private Fragment findFragmentByTag(String tag) {
		return getChildFragmentManager().findFragmentByTag(tag);
	}
	
}
