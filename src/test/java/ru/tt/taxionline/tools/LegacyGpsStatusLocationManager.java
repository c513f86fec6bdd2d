package ru.tt.taxionline.tools;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * LocationManager as Android serves an app that targets SDK 19: it still takes GpsStatus
 * listeners (Robolectric's shadow refuses them on every API level above 30, whatever the target).
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusLocationManager extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
