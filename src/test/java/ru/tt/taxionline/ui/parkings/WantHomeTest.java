package ru.tt.taxionline.ui.parkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.tt.taxionline.R;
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

            SelectAddressActivity screen = openWantHome(host);
            EditText address = (EditText) screen.findViewById(R.id.registration_address);
            assertTrue(host.runUntil(5000, address::isEnabled));
            assertEquals("", address.getText().toString());

            address.setText("Мясниц");
            assertTrue(host.runUntil(5000, () -> host.click("Мясницкая улица, 24")));
            assertEquals("Мясницкая улица, 24", address.getText().toString());
            assertTrue(host.click("Выберите домашний адрес"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof MainMenuActivity));

            host.run(1000);
            screen = openWantHome(host);
            EditText shown = (EditText) screen.findViewById(R.id.registration_address);
            assertTrue(host.runUntil(5000, () -> shown.getText().toString().equals("Мясницкая улица, 24")));
        }
    }

    private static SelectAddressActivity openWantHome(AppHost host) {
        host.click("menu");
        host.run(500);
        assertTrue(host.click("Хочу домой"));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SelectAddressActivity));
        return (SelectAddressActivity) host.top();
    }
}
