/*
 * Covers the list of service profiles against a StandIn server. It starts from a VIEW intent whose
 * link names the server and login, and saves the profile that opens prefilled. It adds a second
 * profile by typing, makes that one default with the row's button, and deletes the first with a
 * long click. It checks storage through a fresh ServiceProfiles. Leaving the list then asks about
 * the changed default, and confirming logs in with it, which is checked on the main menu, the
 * current profile and the StandIn record.
 */
package ru.tt.taxionline.ui.settings.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfiles;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/**
 * A link adds a profile, the profiles screen adds, makes default and deletes, and after the
 * restart the app logs in with the stored default.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobTest {

    /**
     * Sets text in an EditText of the top screen, found by id.
     */
    private static void type(AppHost host, int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** The row of the profile list that shows this login. */
    private static View row(AppHost host, String login) {
        // Searches only the rows the ListView has laid out, not its adapter, so the row must be on
        // screen; otherwise it throws an AssertionError.
        ListView list = (ListView) host.top().findViewById(R.id.simple_list_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (login.contentEquals(((TextView) row.findViewById(R.id.service_profile_item_driver_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + login);
    }

    @Test
    public void aLinkAddsAProfileTheListEditsThemAndTheDefaultLogsInAfterTheRestart() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            // Query parameters u and l carry the StandIn url and the login; the profile screen
            // opened from the link must show both.
            String link = "http://taxi-app.example/?u=" + standIn.url() + "&l=ivanov&p=MTIzNDU=";
            host.start(AppHost.launcherIntent(host.app).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)));

            assertTrue(host.runUntil(5000, () -> host.top() instanceof ServiceProfileActivity));
            assertEquals(standIn.url(), ((TextView) host.top().findViewById(R.id.service_profile_server)).getText().toString());
            assertEquals("ivanov", ((TextView) host.top().findViewById(R.id.service_profile_login)).getText().toString());
            assertTrue(host.click("Сохранить"));
            assertTrue(host.runUntil(2000, () -> host.top() instanceof ServiceProfilesActivity && host.shows("ivanov")));

            assertTrue(host.click("Добавить службу"));
            assertTrue(host.runUntil(2000, () -> host.top() instanceof ServiceProfileActivity));
            type(host, R.id.service_profile_server, standIn.url().substring("ws://".length()));
            type(host, R.id.service_profile_login, "petrov");
            type(host, R.id.service_profile_password, "54321");
            assertTrue(host.click("Сохранить"));
            assertTrue(host.runUntil(2000, () -> host.top() instanceof ServiceProfilesActivity && host.shows("petrov")));

            // The set-default control has no text to click by, so the row's view is clicked
            // directly.
            row(host, "petrov").findViewById(R.id.service_profile_item_set_default).performClick();
            assertTrue(host.click("long:ivanov"));
            host.run(300);
            assertTrue(host.shows("Удалить службу?"));
            assertTrue(host.click("Да"));
            host.run(300);

            // A fresh ServiceProfiles over local storage shows what was written, not what the
            // screen holds.
            ServiceProfiles stored = new ServiceProfiles(host.services().getLocalStorage());
            assertEquals(1, stored.getProfileCount());
            assertEquals("petrov", stored.getDefaultProfile().login);
            // The stored url gains a trailing ";" after the StandIn url.
            assertEquals(standIn.url() + ";", stored.getDefaultProfile().serverUrl);

            assertTrue(host.click("back"));
            host.run(300);
            assertTrue(host.shows("Служба по умолчанию изменена"));
            // "button1" is the dialog's positive button; confirming logs in again with the new
            // default.
            assertTrue(host.click("button1"));
            assertTrue(host.runUntil(20000, () -> host.top() instanceof MainMenuActivity && host.services().getServerApi().hasSessionId()));
            assertEquals("petrov", host.services().getConnectionService().getCurrentProfile().login);
            // A recorded appVersion shows the new default's login reached the server.
            assertNotNull(standIn.data.drivers.get("petrov").appVersion);
        }
    }
}
