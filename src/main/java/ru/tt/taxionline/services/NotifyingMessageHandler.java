/*
 * Handles each push message twice over: it posts a system notification and starts
 * ToastLikeActivity with the same title and text. The single shared instance keeps the last
 * received Context in ctx, which sendNotification reads. onMessage therefore sets ctx before
 * building the notification. The delete and error callbacks do nothing.
 */
package ru.tt.taxionline.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.ToastLikeActivity;

public class NotifyingMessageHandler implements MessageHandler {

    private static final String TITLE_FIELD_NAME = "TITLE";
    private static final String DEFAULT_TITLE = "TaxiOnline";
    /**
     * The one shared instance; the private constructor prevents creating others.
     */
    public static final NotifyingMessageHandler instance = new NotifyingMessageHandler();
    private Context ctx;

    private NotifyingMessageHandler() {
        // hidden
    }

    @Override
    public void onMessage(Context context, Bundle message) {
        this.ctx = context;
        // The body comes from "alert" and the title from "TITLE"; either may be null.
        String messageText = message.getString("alert");
        String title = message.getString(TITLE_FIELD_NAME);
        sendNotification(messageText, title);
        Intent startToastLikeActivity = new Intent(ctx, ToastLikeActivity.class);
        startToastLikeActivity.putExtra(TITLE_FIELD_NAME, title);
        startToastLikeActivity.putExtra("TEXT", messageText);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not
        // an Activity, which the received context may be.
        startToastLikeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(startToastLikeActivity);
        Log.e("MESSAGE", message.toString());
    }

    @Override
    public void onDeleteMessage(Context context, Bundle message) {

    }

    @Override
    public void onError() {

    }

    private void sendNotification(String msg, String title) {
        // The current time cut down to an int is the notification id, so messages arriving in
        // different milliseconds get separate notifications rather than replacing each other.
        int messageId = (int) System.currentTimeMillis();
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent emptyIntent = new Intent();
        // The content intent wraps an empty Intent with request code 0 and FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(Strings.isNullOrEmpty(title) ? DEFAULT_TITLE : title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(msg).setPriority(Notification.PRIORITY_HIGH);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(messageId, mBuilder.build());
    }

    static class Strings {
        /**
         * True for null or a zero-length string; whitespace-only text counts as non-empty.
         */
        public static boolean isNullOrEmpty(String string) {
            return string == null || string.isEmpty();
        }
    }
}
