// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.Registrations (not
// served). There is no push server to reach: registering answers success at once, without network.
// A push reaches the app as a message Bundle handed to deliver(), by AeroGearGCMMessageReceiver or
// directly by a test or launcher; every registered MessageHandler gets it on the calling thread.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.aerogear.android.Callback;

public class Registrations {
    private static final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();

    public PushRegistrar push(final String name, final PushConfig config) {
        return new PushRegistrar() {
            @Override
            public void register(Context context, Callback<Void> callback) {
                Log.i("Registrations", name + ": device " + config.deviceToken + " (alias " + config.alias
                        + ", variant " + config.variantID + ") registered for " + config.pushServerURI);
                callback.onSuccess(null);
            }
        };
    }

    public static void registerBackgroundThreadHandler(MessageHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterBackgroundThreadHandler(MessageHandler handler) {
        handlers.remove(handler);
    }

    /** Hands a push message to every registered handler. */
    public static void deliver(Context context, Bundle message) {
        for (MessageHandler handler : handlers) {
            handler.onMessage(context, message);
        }
    }

    /** Tells every registered handler that the server deleted messages before they arrived. */
    static void deliverDeleted(Context context, Bundle message) {
        for (MessageHandler handler : handlers) {
            handler.onDeleteMessage(context, message);
        }
    }
}
