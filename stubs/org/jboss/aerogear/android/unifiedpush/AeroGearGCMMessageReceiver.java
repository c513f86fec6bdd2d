// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.AeroGearGCMMessageReceiver
// (not served): the manifest's receiver of push intents; it hands their extras to the registered
// MessageHandlers (a "deleted_messages" notice to onDeleteMessage, anything else to onMessage).
package org.jboss.aerogear.android.unifiedpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AeroGearGCMMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle message = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if ("deleted_messages".equals(message.getString("message_type"))) {
            Registrations.deliverDeleted(context, message);
        } else {
            Registrations.deliver(context, message);
        }
    }
}
