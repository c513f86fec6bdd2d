package ru.tt.taxionline.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ServicesImpl;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/** The side menu's Exit asks, then shuts the app down and the driver's shift ends on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    /** Opens the side menu and taps an item, scrolling down to it if need be. */
    private static void menu(AppHost host, String item) {
        assertTrue(host.click("session_indicator"));
        host.run(300);
        // Items below the visible part of the menu are reached by selecting the last row, which
        // scrolls the list to its end.
        if (!host.shows(item)) {
            ListView list = (ListView) host.top().findViewById(R.id.slide_menu_list);
            list.setSelection(list.getCount() - 1);
            host.run(300);
        }
        // The item's text is the assertion message, so a failure names the item that could not be
        // tapped.
        assertTrue(item, host.click(item));
        host.run(300);
    }

    @Test
    public void exitAsksThenEndsTheShiftAndClosesTheApp() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            menu(host, "Начать смену");
            // Both sides must agree: the server marks the driver READY and the app reports being
            // on a session.
            assertTrue(host.runUntil(5000, () -> standIn.data.drivers.get("ivanov").state == DriverInfoProto.State.READY
                    && host.services().getTaxiService().isOnSession()));

            // The services are held before Exit so they can still be checked once no activity is
            // left.
            ServicesImpl services = host.services();
            menu(host, "Выход");
            assertTrue(host.shows("Выйти из программы?"));
            assertTrue(host.click("Да"));
            assertTrue(host.runUntil(5000, () -> standIn.data.drivers.get("ivanov").state == DriverInfoProto.State.NOT_ACTIVE));
            // A null top means that no activity remains open.
            assertNull(host.top());
            assertFalse(services.isReadyToUse());
            assertTrue(shadowOf(services).isForegroundStopped());
        }
    }

    @Test
    public void duringATripExitAsksTheOtherQuestion() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            menu(host, "Таксометр");
            assertTrue(host.click("trip_pause"));
            host.run(300);
            // Only with a running trip does Exit ask the trip question checked below.
            assertTrue(host.services().getTripService().hasRunningTrip());

            menu(host, "Выход");
            assertTrue(host.shows("Идёт поездка. Всё равно выйти из программы?"));
            assertTrue(host.click("Нет"));
            host.run(300);
            assertEquals("MainMenuActivity", host.top().getClass().getSimpleName());
            assertTrue(host.services().isReadyToUse());
        }
    }
}
