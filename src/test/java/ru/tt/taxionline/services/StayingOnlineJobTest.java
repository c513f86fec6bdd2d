/*
 * Runs one long scenario against a StandIn server: login with the phone clock ten hours off, then
 * checks of the foreground notification, time sync, a GPS fix reaching the server, an order push
 * counted as a badge, and reopening the app from the notification. It then closes the server,
 * waits for the no-connection toast, and starts a new server on the same port. The app must log in
 * again there. The finally block closes whichever StandIn is current, so the restarted one is
 * closed as well.
 */
package ru.tt.taxionline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.utils.TimeUtils;

/**
 * After login the services keep the driver online: the foreground notification, time sync,
 * coordinates, badges from the server's pushes, and a reconnect with a new login when the server
 * comes back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class StayingOnlineJobTest {

    @Test
    public void theServicesKeepTheDriverOnlineAndLogInAgainAfterAServerRestart() throws Exception {
        StandIn standIn = new StandIn();
        try {
            AppHost host = new AppHost();
            // The phone's clock is ten hours off.
            TimeUtils.setServerBase(0, Duration.ofHours(10).toMillis());
            host.loginAs(standIn.url(), "ivanov", "12345");

            Notification notification = shadowOf(host.services()).getLastForegroundNotification();
            assertEquals("Подключено к службе", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Time sync after login must shrink the delta from ten hours to under one minute
            // within ten seconds.
            assertTrue(host.runUntil(10000, () -> Math.abs(TimeUtils.getDelta()) < 60000));

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(55.7616);
            fix.setLongitude(37.6094);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Idles 15 seconds of main looper time so any delayed location sending can run before
            // the server is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // Copied into an effectively final variable so the lambda can read it; standIn itself
            // is reassigned below.
            StandIn server = standIn;
            assertTrue(host.runUntil(5000, () -> server.data.drivers.get("ivanov").coords != null));
            assertEquals(55.7616, standIn.data.drivers.get("ivanov").coords.lat, 1e-6);

            standIn.dispatch.addOrder("parking:2", "Тверская улица 13", "Арбат 10", "Анна", "+79005556677");
            assertTrue(host.runUntil(5000, () -> host.services().getActionBarNotificationService()
                    .getNotificationsByType(ActionBarNotificationService.ActionBarNotification.NOTIFICATION_ORDERS).size() == 1));

            // Starts the intent saved in the foreground notification's PendingIntent, as a tap on
            // the notification would.
            host.start(shadowOf(notification.contentIntent).getSavedIntent());
            assertTrue(host.runUntil(3000, () -> host.shownScreens().contains("StartFromNotificationActivity")
                    && host.top() instanceof MainMenuActivity));

            // Port and URL are read before closing, so the new server can bind the same port and
            // the toast text can be matched.
            int port = standIn.server.getListeningPort();
            String url = standIn.url();
            standIn.close();
            assertTrue(host.runUntil(5000, () -> ShadowToast.showedToast("Нет связи с сервером " + url)));
            standIn = new StandIn(port);
            StandIn restarted = standIn;
            // Allows up to 40 seconds. The reconnect must both report connected and log in again,
            // which sets appVersion on the new server's driver record.
            assertTrue(host.runUntil(40000, () -> restarted.data.drivers.get("ivanov").appVersion != null
                    && host.services().getConnectionService().isConnected()));
        } finally {
            standIn.close();
        }
    }
}
