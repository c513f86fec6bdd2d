/*
 * Checks SelectAddressActivity, the address screen opened from the side menu's "Хочу домой" item,
 * by driving the app through AppHost against a StandIn server. Each of the three tests logs in,
 * then closes its StandIn through try-with-resources. The first searches a street prefix, picks a
 * suggestion, and reopens the screen to find that address again. The second starts the screen with
 * an Address and expects it back unchanged on submit. The third backs out during a search and
 * expects the main menu to stay on top. The two helpers open the screen and wait until its address
 * field is enabled.
 */
package ru.tt.taxionline.ui.parkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/**
 * The side menu's "want home" asks the server for the driver's current address, finds the
 * typed street and sets the picked house as home; the server keeps it for the next time. The
 * screen is tall enough to show the whole side menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WantHomeTest {

    @Test
    public void findsAndSetsHomeAddressThatServerKeeps() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");

            EditText address = openWantHomeAddress(host);
            // The field starts empty, so the address asserted after reopening is the one chosen in
            // this test.
            assertEquals("", address.getText().toString());

            // Typing a prefix starts the search; runUntil keeps retrying the click for up to 5000
            // ms until a suggestion row with the full street and house text can be clicked.
            address.setText("Мясниц");
            assertTrue(host.runUntil(5000, () -> host.click("Мясницкая улица, 24")));
            assertEquals("Мясницкая улица, 24", address.getText().toString());
            assertTrue(host.click("Выберите домашний адрес"));
            // Confirming the choice must close the screen and leave the main menu on top.
            assertTrue(host.runUntil(5000, () -> host.top() instanceof MainMenuActivity));

            // Gives the app a second to finish with the choice before the screen is opened again.
            host.run(1000);
            EditText shown = (EditText) openWantHome(host).findViewById(R.id.registration_address);
            // The reopened field is filled after the screen opens, so it is polled until it
            // matches rather than read once.
            assertTrue(host.runUntil(5000, () -> shown.getText().toString().equals("Мясницкая улица, 24")));
        }
    }

    @Test
    public void anAddressPassedInIsShownEditableAndReturnedAsItIs() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            Address current = new Address("4", "Москва", "Комсомольская площадь", "3", null, null);
            // Starts the screen directly with a current address instead of going through the menu.
            SelectAddressActivity.startSelectAddressActivity(host.top(), 1, R.string.parkings, R.string.register_by_address, current);
            assertTrue(host.runUntil(5000, () -> host.top() instanceof SelectAddressActivity));
            SelectAddressActivity screen = (SelectAddressActivity) host.top();
            EditText address = (EditText) screen.findViewById(R.id.registration_address);
            assertTrue(host.runUntil(3000, address::isEnabled));
            // Street and house are shown joined by ", ": "Комсомольская площадь" and "3" give
            // "Комсомольская площадь, 3".
            assertEquals("Комсомольская площадь, 3", address.getText().toString());

            host.runAppTime(2500);
            assertTrue(host.click("Встать на стоянку по адресу"));
            assertTrue(host.runUntil(3000, screen::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The returned address keeps id "4", the one passed in, so it was handed back as it
            // was rather than replaced by a search result.
            assertEquals("4", SelectAddressActivity.getAddressFromResult(shadowOf(screen).getResultIntent()).id);
        }
    }

    @Test
    public void leavingWhileASearchWaitsEndsTheSearch() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            EditText address = openWantHomeAddress(host);
            address.setText("Мясниц");
            // Backing out right after typing leaves the search pending; the 2.5 s of app time that
            // follow give it time to answer, and the main menu must still be on top.
            assertTrue(host.click("back"));
            host.runAppTime(2500);
            assertTrue(host.top() instanceof MainMenuActivity);
        }
    }

    /** The address field of the "want home" screen, once the server's answer has enabled it. */
    private static EditText openWantHomeAddress(AppHost host) {
        EditText address = (EditText) openWantHome(host).findViewById(R.id.registration_address);
        // The field stays disabled until the server answers, so callers must not type before this
        // wait returns.
        assertTrue(host.runUntil(5000, address::isEnabled));
        return address;
    }

    private static SelectAddressActivity openWantHome(AppHost host) {
        host.click("menu");
        // The menu click is not asserted; the half second lets the side menu show before its item
        // is clicked.
        host.run(500);
        assertTrue(host.click("Хочу домой"));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SelectAddressActivity));
        return (SelectAddressActivity) host.top();
    }
}
