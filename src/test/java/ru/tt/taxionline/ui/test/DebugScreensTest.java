package ru.tt.taxionline.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.order.OfferActivity;

/**
 * The debug screens, opened by explicit intents while the app runs, do what their buttons say.
 * ServerApiTestActivity names ws://taxidev.example:8889: the hosts file maps that name to this
 * machine, and the stand-in listens on 8889.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * A fixed port means two such tests cannot run at once on one machine.
     */
    private final StandIn standIn = new StandIn(8889);
    private final AppHost host = new AppHost();

    public DebugScreensTest() throws Exception {
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void debugScreens() {
        // Logging in first starts the app's services, which the debug screens work with.
        host.loginAs(standIn.url(), "ivanov", "12345");

        open(GpsTestActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.7539);
        fix.setLongitude(37.6208);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // One simulated GPS fix reaches the app through the location manager shadow; the GPS
        // screen then adds a "Location: " line under its state line.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(host.runUntil(3000, () -> text(R.id.simple_text_content).contains("Location: ")));
        assertTrue(text(R.id.simple_text_content).startsWith("state: "));

        open(SpeachTest.class);
        type(R.id.test_speach_number, "125");
        step("Произнести");
        // 125 is spoken in parts, 100, 20 and 5, and the log holds one part per line.
        assertEquals("100\n20\n5\n", text(R.id.test_speach_log));

        open(UpdateTestActivity.class);
        assertTrue(host.runUntil(3000, () -> "CodeVer 1".equals(text(R.id.test_update_version))));
        step("По умолчанию");
        assertEquals("40", ((EditText) host.top().findViewById(R.id.test_update_app_ver)).getText().toString());
        type(R.id.test_update_app_ver, "2");
        type(R.id.test_update_url_edit, standIn.url().replace("ws:", "http:") + "/taxionline.apk");
        step("Отправить");
        assertTrue(host.runUntil(3000, () -> "CodeVer 2".equals(text(R.id.test_update_version))));
        assertEquals(2, standIn.data.versionCode);

        open(TestNewOfferActivity.class);
        // The order is added on the server side; one second lets it reach the app before the
        // offers screen is asked for.
        standIn.dispatch.addOrder("ivanov", "Тверская 1", "Арбат 10", null, null);
        host.run(1000);
        step("Показать предложения");
        assertTrue(host.runUntil(3000, () -> host.top() instanceof OfferActivity));
        host.click("back");
        host.run(300);

        open(ServerApiTestActivity.class);
        // Disconnecting and then connecting again must leave onConnected as the last entry in the
        // event log.
        step("Отключить");
        step("Подключить");
        assertTrue(host.runUntil(5000, () -> text(R.id.test_serverapi_events).endsWith("onConnected")));
        step("Версия");
        assertTrue(host.runUntil(3000, () -> "Version: 1".equals(text(R.id.test_serverapi_result))));
        step("Вход");
        // The test only requires that logging in from this screen leaves some text in the error
        // view.
        assertTrue(host.runUntil(3000, () -> !text(R.id.test_serverapi_error).isEmpty()));
    }

    /**
     * Each screen is started by explicit intent, and 500 ms lets it become the top screen before
     * it is used.
     */
    private void open(Class<?> screen) {
        host.start(new Intent(host.app, screen));
        host.run(500);
    }

    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /**
     * Fails with the label when nothing matching can be clicked; the 300 ms run lets the click's
     * handlers finish.
     */
    private void step(String what) {
        assertTrue("nothing to click: " + what, host.click(what));
        host.run(300);
    }

    /**
     * Reads from the top screen, so the id must belong to that screen's layout, or findViewById
     * gives null and the call fails.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
