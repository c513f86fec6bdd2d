// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.Registrations (not
// served). Registering posts the device to the push server the config names
// (<pushServerURI>rest/registry/device, variant and secret as basic authentication) on a background
// thread and answers on the main thread: success when the server accepts it, failure when it can't
// be reached or refuses. A push reaches the app as a message Bundle handed to deliver(), by
// AeroGearGCMMessageReceiver or directly by a test; every registered MessageHandler gets it on the
// calling thread.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.aerogear.android.Callback;
import org.json.JSONObject;

public class Registrations {
    private static final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();

    public PushRegistrar push(final String name, final PushConfig config) {
        return new PushRegistrar() {
            @Override
            public void register(Context context, final Callback<Void> callback) {
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            post(config);
                            Log.i("Registrations", name + ": device " + config.deviceToken + " registered at " + config.pushServerURI);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(null);
                                }
                            });
                        } catch (final Exception e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(e);
                                }
                            });
                        }
                    }
                }).start();
            }
        };
    }

    private static void post(PushConfig config) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) config.pushServerURI.resolve("rest/registry/device").toURL().openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            String credentials = config.variantID + ":" + config.secret;
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            JSONObject device = new JSONObject();
            device.put("deviceToken", config.deviceToken);
            device.put("alias", config.alias);
            device.put("deviceType", "ANDROID");
            OutputStream out = connection.getOutputStream();
            out.write(device.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("push server answered " + code);
            }
        } finally {
            connection.disconnect();
        }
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
