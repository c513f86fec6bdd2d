// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.MessageHandler (not
// served): receives the push messages that reach the app (see Registrations.deliver).
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;

public interface MessageHandler {
    void onMessage(Context context, Bundle message);

    void onDeleteMessage(Context context, Bundle message);

    void onError();
}
