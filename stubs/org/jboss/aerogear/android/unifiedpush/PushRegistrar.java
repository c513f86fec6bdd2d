// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.PushRegistrar (not
// served): registers the device for pushes.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;

import org.jboss.aerogear.android.Callback;

public interface PushRegistrar {
    void register(Context context, Callback<Void> callback);
}
