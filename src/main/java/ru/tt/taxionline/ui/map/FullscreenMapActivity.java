/*
 * A fullscreen map screen with the action bar hidden, which hosts one FullscreenMapFragment.
 * Callers build the launch intent with getStartingIntent, which stores a serializable
 * SavedMapPositionParams that is handed to the fragment when it is first created. Back presses go
 * to the fragment first, and the activity only closes when the fragment does not consume them.
 */
package ru.tt.taxionline.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;

public class FullscreenMapActivity extends BaseActivity {
    private static final String MAP_FRAGMENT = "map_fragment";
    public static final String SAVED_POSITION_PARAM = "saved_position_param";

    private SavedMapPositionParams mSavedPosition;

    public static Intent getStartingIntent(Activity activity, SavedMapPositionParams savedPosition) {
        Intent i = new Intent(activity, FullscreenMapActivity.class);
        i.putExtra(SAVED_POSITION_PARAM, savedPosition);
        return i;
    }

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        getSupportActionBar().hide();
        setContentView(R.layout.activity_map_fullscreen);
        addMapFragment();
    }

    private void addMapFragment() {
        FullscreenMapFragment frag = (FullscreenMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT);
        // After the activity is recreated, the fragment manager already holds the tagged fragment,
        // so adding it only when absent avoids stacking a second map. The intent extra is read
        // only on this path.
        if (frag == null) {
            mSavedPosition = (SavedMapPositionParams) getIntent().getSerializableExtra(SAVED_POSITION_PARAM);
            frag = FullscreenMapFragment.newInstance(mSavedPosition);
            getSupportFragmentManager().beginTransaction().add(R.id.fullscreen_frag_container, frag, MAP_FRAGMENT).commit();
        }
    }

    @Override
    public void onBackPressed() {
        FullscreenMapFragment frag = (FullscreenMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT);
        // If no fragment is found, the back press goes straight to the default behaviour.
        boolean handled = frag != null && frag.onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }
}
