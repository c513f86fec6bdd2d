/*
 * A fragment that shows a SmartMapFragment child in expanded fullscreen mode, starting from a
 * saved map position passed in its arguments. It also owns a route-selection aspect that a local
 * broadcast can toggle while the fragment is resumed. The host activity calls onBackPressed first:
 * a visible route aspect is hidden and the press is consumed, and otherwise a save-position
 * broadcast is sent before the press is given back.
 */
package ru.tt.taxionline.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.map.common.MapProviderBaseFragment;
import ru.tt.taxionline.ui.map.common.SmartMapFragment;

public class FullscreenMapFragment extends BaseFragment {
    private static final String SMART_FRAGMENT_TAG = "FullscreenMapFragment_smartFragmentTag";
    private static final String SAVED_POS_KEY = "FullscreenMapFragment_savedPosParams";

    private SavedMapPositionParams mSavedPosition;
    private final MapRouteSelectAspect mRouteAspect = new MapRouteSelectAspect();
    private final BroadcastReceiver mRouteSelectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRouteAspect.toggleShow();
        }
    };

    public static FullscreenMapFragment newInstance(SavedMapPositionParams params) {
        FullscreenMapFragment frag = new FullscreenMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(SAVED_POS_KEY, params);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built without newInstance, mSavedPosition
        // stays null and the map gets a null position.
        if (getArguments() != null) {
            mSavedPosition = (SavedMapPositionParams) getArguments().getSerializable(SAVED_POS_KEY);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fullscreen_map;
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);
        addMapFragment();
    }

    private void addMapFragment() {
        Fragment frag = getChildFragmentManager().findFragmentByTag(SMART_FRAGMENT_TAG);
        // The child fragment manager restores the tagged map after recreation, so a new one is
        // added only when none is found.
        if (frag == null) {
            SmartMapFragment mapFragment = SmartMapFragment.getMapFragment(true, true,
                    MapProviderBaseFragment.FullscreenMode.Expanded, mSavedPosition);
            getChildFragmentManager().beginTransaction().add(R.id.container, mapFragment, SMART_FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void registerAspects(FragmentAspects aspects) {
        super.registerAspects(aspects);
        // The aspect is registered with the fragment's aspect set, which this class later shows,
        // toggles and hides directly.
        aspects.register(mRouteAspect);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so toggle broadcasts only act
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getTaxiApplication()).registerReceiver(mRouteSelectionReceiver,
                new IntentFilter("ru.tt.taxionline.ui.map.ToggleRouteSelection"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getTaxiApplication()).unregisterReceiver(mRouteSelectionReceiver);
    }

    public boolean onBackPressed() {
        if (mRouteAspect.isVisible()) {
            mRouteAspect.hide();
            return true;
        } else {
            // sendBroadcastSync runs the matching receivers before it returns, so they finish
            // before the activity carries out the default back behaviour.
            LocalBroadcastManager.getInstance(getTaxiApplication()).
                    sendBroadcastSync(new Intent("ru.tt.taxionline.ui.map.SaveFullScreenPosition"));
            return false;
        }
    }
}
