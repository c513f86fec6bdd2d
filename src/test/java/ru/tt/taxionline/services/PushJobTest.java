/*
 * Drives the app's push path under Robolectric. A GCM broadcast must bring up a toast-like screen
 * and post a system notification, and a dispatch notification and an urgent message must appear on
 * screen. A registration that first fails must succeed once a secure push server listens on
 * PUSH_PORT. Each test instance owns one StandIn and a push server field that the test starts
 * itself. stop closes both after every test, and closes the push server only when it was started.
 */
package ru.tt.taxionline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.jboss.aerogear.android.unifiedpush.Registrations;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.ToastLikeActivity;
import standin.dispatch.DispatchStandIn;

/**
 * Pushes through the push server the app registers with, the dispatch server's notifications
 * and urgent messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** The push server's port in PushService's UNIFIED_PUSH_URL (its host is mapped to loopback). */
    private static final int PUSH_PORT = 19180;

    /**
     * Created with the test instance, so each test method gets its own; stop closes it.
     */
    private final StandIn standIn = new StandIn();
    /**
     * Null until a test starts it; the retry test starts it only after the first registration has
     * already failed.
     */
    private DispatchStandIn pushServer;

    public PushJobTest() throws Exception {
    }

    @After
    public void stop() {
        // Needed because a test can fail before reaching the line that starts the push server.
        if (pushServer != null) {
            pushServer.stop();
        }
        standIn.close();
    }

    @Test
    public void pushesAndServerNotificationsAreShown() throws Exception {
        // Started before login here, unlike the retry test, which starts it only after a failure.
        pushServer = DispatchStandIn.startSecure("127.0.0.1", PUSH_PORT, standIn.dispatch);
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");

        // GCM hands a message to the app's push receiver.
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Пробки на МКАД").putExtra("TITLE", "Диспетчер"));
        // runUntil waits up to 5000 ms; the broadcast's TITLE and alert extras must then show in
        // the title and text views of the new top activity.
        assertTrue(host.runUntil(5000, () -> host.top() instanceof ToastLikeActivity));
        assertEquals("Диспетчер", ((TextView) host.top().findViewById(R.id.my_title)).getText().toString());
        assertEquals("Пробки на МКАД", ((TextView) host.top().findViewById(R.id.my_text)).getText().toString());
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same alert text must also be posted as a system notification, found through its
        // android.text extra among every notification the shadow holds.
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "Пробки на МКАД".equals(n.extras.getString("android.text"))));
        // Back dismisses the pushed screen, and run(300) lets the app settle before the next
        // message is sent.
        host.click("back");
        host.run(300);

        // A notification sent to this driver's login must be shown with an OK button, which the
        // test clicks next.
        standIn.dispatch.notify("ivanov", "Смена закрывается в 22:00");
        assertTrue(host.runUntil(5000, () -> host.shows("Смена закрывается в 22:00")));
        host.click("OK");
        host.run(300);

        // Called directly on the top activity with a null second argument, without the server
        // taking part.
        Navigator.showUrgentMessage(host.top(), null, "test", "Внимание", "Срочное сообщение");
        assertTrue(host.runUntil(2000, () -> host.shows("Срочное сообщение")));
    }

    @Test
    public void registrationIsRetriedUntilThePushServerAnswers() throws Exception {
        // Removed before the service starts; the message delivered at the end must still start an
        // activity without this handler.
        Registrations.unregisterBackgroundThreadHandler(NotifyingMessageHandler.instance);
        // Starts PushService by hand while nothing listens on PUSH_PORT, so the first registration
        // attempt fails.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        // Exactly one failure must be logged under the onFailure tag before the server comes up.
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("PushService(onFailure)").size() == 1));

        pushServer = DispatchStandIn.startSecure("127.0.0.1", PUSH_PORT, standIn.dispatch);
        // Advancing the main looper by 15 seconds lets the retry run, now against the started
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // One entry under the plain PushService tag counts as the retried registration's success.
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("PushService").size() == 1));

        Bundle message = new Bundle();
        message.putString("alert", "Проверка");
        // A push with only alert set must start an activity whose TEXT is that alert and whose
        // TITLE stays null.
        Registrations.deliver(RuntimeEnvironment.getApplication(), message);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals("Проверка", shown.getStringExtra("TEXT"));
        assertNull(shown.getStringExtra("TITLE"));
    }

    /**
     * Polls up to 250 rounds, each sleeping 20 ms and then draining the main looper, so about five
     * seconds of real time for background threads to post their results. It returns the
     * condition's final value instead of failing, and the caller asserts it.
     */
    private static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
