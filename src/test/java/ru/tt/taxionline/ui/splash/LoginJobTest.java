/*
 * Tests login from the launcher against a StandIn server. Profiles are written straight into the
 * app's store before launch. In the first test there are two profiles and no default, so the app
 * asks which to use. Choosing one logs in, and the test checks the server record, the current
 * profile, the parkings on the main menu and the side menu items. In the second test the default
 * profile has a wrong password. The refusal is shown on LoginActivity and the app goes on offline.
 * The password is then corrected under settings, and confirming the changed default logs in.
 */
package ru.tt.taxionline.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.model.taxi.ServiceProfiles;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.ui.settings.profiles.SelectServiceProfileActivity;
import ru.tt.taxionline.ui.settings.profiles.ServiceProfileActivity;

/** From the launcher to the online main menu through the profile, ConnectActivity and LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Writes a profile to the app's store and returns it, so a test can make it the default.
     */
    private static ServiceProfile save(AppHost host, String url, String login, String password) {
        ServiceProfiles profiles = host.services().getServiceProfiles().getProfiles();
        ServiceProfile profile = new ServiceProfile();
        profile.serverUrl = url;
        profile.login = login;
        profile.password = password;
        profiles.saveProfile(profile);
        return profile;
    }

    private static boolean loggedIn(AppHost host) {
        // Both are needed: the main menu is also on top after a refused login, with no session id.
        return host.top() instanceof MainMenuActivity && host.services().getServerApi().hasSessionId();
    }

    @Test
    public void theChosenProfileLogsInAndTheMainMenuShowsTheServiceData() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            save(host, standIn.url(), "petrov", "54321");
            save(host, standIn.url(), "ivanov", "12345");
            // With no default the launcher shows the profile selection instead of logging in.
            host.services().getServiceProfiles().getProfiles().setDefaultProfile(null);
            host.start(AppHost.launcherIntent(host.app));

            assertTrue(host.runUntil(5000, () -> host.top() instanceof SelectServiceProfileActivity));
            assertTrue(host.shows("petrov"));
            assertTrue(host.click("ivanov"));
            assertTrue(host.runUntil(20000, () -> loggedIn(host)));
            // The StandIn records appVersion 1 for a driver who logged in.
            assertEquals(Integer.valueOf(1), standIn.data.drivers.get("ivanov").appVersion);
            assertEquals("ivanov", host.services().getConnectionService().getCurrentProfile().login);

            // These parking names appear once the main menu has loaded the server's data.
            assertTrue(host.runUntil(5000, () -> host.shows("Три вокзала") && host.shows("Арбат")));
            host.click("session_indicator");
            host.run(500);
            assertTrue(host.shows("Стоянки") && host.shows("Предварительные") && host.shows("Смены"));
            ListView menu = (ListView) host.top().findViewById(R.id.slide_menu_list);
            // Scrolls to the last menu item so the lower items are laid out where host.shows can
            // find them.
            menu.setSelection(menu.getCount() - 1);
            host.run(300);
            assertTrue(host.shows("Тарифы водителя") && host.shows("Начать смену") && host.shows("Выход"));
        }
    }

    @Test
    public void aWrongPasswordShowsTheRefusalAndTheCorrectedProfileLogsIn() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            // This password differs from the "12345" this login uses in the other tests, so login
            // is refused.
            ServiceProfile profile = save(host, standIn.url(), "ivanov", "54321");
            host.services().getServiceProfiles().getProfiles().setDefaultProfile(profile);
            host.start(AppHost.launcherIntent(host.app));

            assertTrue(host.runUntil(20000, () -> host.top() instanceof LoginActivity && host.shows("Неверный логин или пароль")));
            assertTrue(host.click("OK"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof MainMenuActivity));
            assertFalse(host.services().getServerApi().hasSessionId());
            // After the refusal the app carries on in offline mode.
            assertTrue(host.services().getConnectionService().isOfflineMode());

            // The driver corrects the password: side menu, settings, connections, the profile.
            host.click("session_indicator");
            host.run(500);
            assertTrue(host.click("Настройки"));
            host.run(500);
            assertTrue(host.click("Подключения"));
            host.run(500);
            assertTrue(host.click("ivanov"));
            host.run(500);
            assertTrue(host.top() instanceof ServiceProfileActivity);
            ((EditText) host.top().findViewById(R.id.service_profile_password)).setText("12345");
            assertTrue(host.click("Сохранить"));
            host.run(500);
            assertTrue(host.click("back"));
            host.run(500);
            assertTrue(host.shows("Служба по умолчанию изменена"));
            // "button1" is the dialog's positive button; confirming logs in again with the
            // corrected default.
            assertTrue(host.click("button1"));

            assertTrue(host.runUntil(20000, () -> loggedIn(host)));
            // A recorded appVersion shows the corrected profile reached the server.
            assertNotNull(standIn.data.drivers.get("ivanov").appVersion);
        }
    }
}
