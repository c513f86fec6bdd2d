package ru.tt.taxionline.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.ToastLikeActivity;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import standin.dispatch.StandInData.Point;

/**
 * The side menu's alarm counts down and raises the driver's alarm with his position, which
 * he can cancel; cancelled during the countdown, nothing is raised; another driver's alarm
 * sounds, blinks the title and is listed until the operator cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

    private StandIn standIn;
    private AppHost host;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
        host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void ownAlarmIsRaisedAfterTheCountdownWithThePositionAndCancelled() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.7616);
        here.setLongitude(37.6094);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        openAlarmFromTheMenu();
        assertTrue(host.runUntil(3000, () -> host.top() instanceof AlarmCountdownActivity
                && text(R.id.alarm_countdown_text).startsWith("Сигнал тревоги будет отправлен через")));
        // idleFor moves the main looper's clock 10 seconds forward at once instead of waiting, so
        // the test relies on the countdown ending within those 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.runUntil(3000, () -> standIn.dispatch.alarmOf("ivanov") != null));
        Point at = standIn.dispatch.alarmOf("ivanov");
        assertEquals(55.7616, at.lat, 1e-6);
        assertEquals(37.6094, at.lon, 1e-6);
        assertTrue(host.top() instanceof MainMenuActivity);
        assertTrue(host.runUntil(2000, () -> host.services().getAlarmService().isAlarmed()));

        // Opened again while alarmed, the alarm asks a yes/no question; "Да" must clear it both on
        // the server and in the alarm service.
        openAlarmFromTheMenu();
        assertTrue(host.click("Да"));
        assertTrue(host.runUntil(3000, () -> standIn.dispatch.alarmOf("ivanov") == null
                && !host.services().getAlarmService().isAlarmed()));
    }

    @Test
    public void countdownLeftAndReturnedToStillRaisesTheAlarm() {
        openAlarmFromTheMenu();
        assertTrue(host.runUntil(3000, () -> host.top() instanceof AlarmCountdownActivity));
        // ToastLikeActivity is put over the countdown and then finished, so the countdown goes to
        // the background and comes back before time is advanced.
        host.start(new Intent(host.app, ToastLikeActivity.class));
        host.run(300);
        host.top().finish();
        host.run(300);
        assertTrue(host.top() instanceof AlarmCountdownActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.runUntil(3000, () -> host.services().getAlarmService().isAlarmed()));
    }

    @Test
    public void alarmCancelledDuringTheCountdownIsNotRaised() {
        openAlarmFromTheMenu();
        assertTrue(host.runUntil(3000, () -> host.top() instanceof AlarmCountdownActivity));
        assertTrue(host.click("alarm_cancel"));
        // The runs before and after the 10-second idle give any alarm that was still posted a
        // chance to go out, so the assertNull below means something.
        host.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.run(1000);
        assertTrue(host.top() instanceof MainMenuActivity);
        assertNull(standIn.dispatch.alarmOf("ivanov"));
        assertTrue(!host.services().getAlarmService().isAlarmed());
    }

    @Test
    public void otherDriversAlarmSoundsBlinksAndIsListedUntilCancelled() {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every data source gets a 500 ms duration with no preparation delay, so the shadow player
        // accepts any sound, and each created player's shadow is recorded so the played sound can
        // be matched by its data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        // The returned id is the one the operator's cancel uses below.
        long id = standIn.dispatch.raiseAlarm("petrov");
        // The title is taken from MainMenuActivity and held, so its animation can still be checked
        // after the alarms list has been left.
        TextView title = (TextView) host.find(MainMenuActivity.class).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertTrue(host.runUntil(3000, () -> title.getAnimation() != null));
        DataSource sound = DataSource.toDataSource(host.app, host.services().getSettings().enableAlarmSound.getValue());
        assertTrue(played.stream().anyMatch(p -> sound.equals(p.getDataSource())));
        // Only the start of the toast is fixed: the message, then "23" and the driver's name, each
        // after a newline.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Водитель подал сигнал тревоги!\n23\nПётр Сергеевич Петров"));

        openAlarmFromTheMenu();
        assertTrue(host.runUntil(3000, () -> host.top() instanceof AlarmsActivity && alarms().getCount() == 1));
        assertTrue(host.shows("Пётр Сергеевич Петров"));
        assertTrue(host.shows("Hyundai Solaris, серый, В456ОР77"));
        // The cancel comes from the operator's side, so the list must empty with no tap from the
        // driver.
        standIn.dispatch.cancelAlarm(id);
        assertTrue(host.runUntil(3000, () -> alarms().getCount() == 0));
        host.click("back");
        assertTrue(host.runUntil(2000, () -> title.getAnimation() == null));
    }

    /**
     * The tap on "menu" is not asserted, but the one on the item is; each 300 ms run lets the menu
     * or the next screen open.
     */
    private void openAlarmFromTheMenu() {
        host.click("menu");
        host.run(300);
        assertTrue(host.click("Тревога"));
        host.run(300);
    }

    private ListView alarms() {
        return (ListView) host.top().findViewById(R.id.alarm_list);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
