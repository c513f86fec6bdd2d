/*
 * Checks settings screens reached from the side menu, using one StandIn per test instance that is
 * closed in @After. The first test logs in and sets general options, each checked in shared
 * preferences, Settings or Environment. It then edits the phone in the online profile and checks
 * the server record, opens About, and turns on night mode. Every screen left open must take the
 * night window background. The second test skips login, opens SettingsPrivateActivity by intent,
 * and checks that the property editor returns the edited value. The step helper clicks and lets
 * the app run 300 ms, failing with the label it could not click.
 */
package ru.tt.taxionline.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/** Settings from the side menu, the driver's profile online, About and night mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The initializer throws a checked exception, so the constructor must declare it; each test
     * instance gets its own StandIn.
     */
    private final StandIn standIn = new StandIn();

    public SettingsJobTest() throws Exception {
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void settingsAreKeptAndTheProfileIsEditedOnTheServer() {
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
        step(host, "menu");
        step(host, "Настройки");
        step(host, "Общие");
        // This row opens a choice where "4" and OK store 4, read back below as an int preference.
        step(host, "Стоянок в ряду");
        step(host, "4");
        step(host, "OK");
        // Two toggles: one is checked in the preferences, the other in Environment's static
        // logging flag.
        step(host, "Вибрация при событиях");
        step(host, "Подробный журнал");
        // The sound row asks the system's ringtone picker; the picker answers with a sound.
        assertTrue(host.click("Новый заказ"));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        ShadowActivity common = shadowOf(host.top());
        // Robolectric only records the started picker, so its intent is taken from the shadow and
        // answered by hand with a chosen sound uri.
        Intent picker = common.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        common.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        SharedPreferences prefs = Settings.getSharedSettings(host.app);
        assertEquals(4, prefs.getInt(Settings.Setting_CommonParkingsItemsOnGrid, 0));
        assertTrue(prefs.getBoolean(Settings.Setting_CommonEventVibrations, false));
        assertEquals(tone, host.services().getSettings().enableNewOrderSound.getValue());
        assertTrue(Environment.enableExtendedLoggingToFile);

        step(host, "back");
        step(host, "Личные данные");
        // The profile is filled from the server's answer, so it is polled rather than read once.
        assertTrue(host.runUntil(5000, () -> "Иванов И.И.".contentEquals(text(host, R.id.person_name))));
        assertEquals("92", text(host, R.id.rating).toString());
        // Clicking the shown phone opens a dialog; the new number is typed into its field and OK
        // sends it.
        step(host, "+79001112233");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.phone)).setText("+79005550011");
        step(host, "OK");
        assertTrue(host.runUntil(5000, () -> "+79005550011".contentEquals(text(host, R.id.phone))));
        // The StandIn record holds the new number, so the edit reached the server.
        assertEquals("+79005550011", standIn.data.drivers.get("ivanov").phone);

        step(host, "back");
        step(host, "О программе");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        step(host, "OK");
        step(host, "Ночной режим");
        assertTrue(host.services().getSettings().isNightMode());
        // Once night mode is on, the same row offers day mode.
        assertEquals("Дневной режим", text(host, R.id.settings_night_mode).toString());
        int night = host.app.getResources().getColor(R.color.NightWindowBackground);
        assertEquals(night, windowBackground(host)); // the open screens take the new theme
        step(host, "Общие");
        assertEquals(night, windowBackground(host));
        step(host, "back");
        // Two steps back reach the main menu, which must also have the night background.
        step(host, "back");
        assertTrue(host.top() instanceof MainMenuActivity);
        assertEquals(night, windowBackground(host));
    }

    /**
     * Resolves the top screen's window background with references followed; for a color, data
     * holds its ARGB value, compared with the night color.
     */
    private static int windowBackground(AppHost host) {
        TypedValue background = new TypedValue();
        host.top().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        return background.data;
    }

    @Test
    public void privatePropertiesAreEditedInThePropertyScreen() {
        AppHost host = new AppHost();
        host.start(AppHost.launcherIntent(host.app));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof MainMenuActivity));
        // Opened by an explicit intent, not through the menus.
        host.start(new Intent(host.app, SettingsPrivateActivity.class));
        host.run(500);
        step(host, "Мобильный телефон");
        SettingsPropertyActivity property = (SettingsPropertyActivity) host.top();
        assertEquals("Мобильный телефон", text(host, R.id.settings_property_title).toString());
        ((EditText) property.findViewById(R.id.settings_property_editor)).setText("+79005550011");
        step(host, "Сохранить");
        assertTrue(host.top() instanceof SettingsPrivateActivity);
        // The shadow keeps the result the property screen set before it finished.
        assertEquals(Activity.RESULT_OK, shadowOf(property).getResultCode());
        assertEquals("+79005550011", shadowOf(property).getResultIntent().getStringExtra(SettingsPropertyActivity.Param_Value));
    }

    private static CharSequence text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText();
    }

    /**
     * Clicks the given text or name, then lets the app run 300 ms so the next screen or dialog is
     * up.
     */
    private static void step(AppHost host, String what) {
        assertTrue("nothing to click: " + what, host.click(what));
        host.run(300);
    }
}
