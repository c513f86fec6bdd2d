/*
 * Logs Ivanov in, starts a shift from the menu and opens the orders tab, where orders added to the
 * StandIn with the "free" target appear. The same list is used at every step: two orders at first,
 * a third one picked up by a later reload, one opened and left with back, and one cancelled at the
 * StandIn before its row is tapped.
 */
package ru.tt.taxionline.ui.order;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/**
 * The free orders of the orders tab against the stand-in; a tap checks the offer's status and
 * opens it, or says why not.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {

    @Test
    public void freeOrdersAreListedAndOpenedOrExplained() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            standIn.dispatch.addOrder("free", "Никольская улица 10", "Арбат 10", "Анна", "+79005556677");
            long taken = standIn.dispatch.addOrder("free", "Мясницкая улица 24", "Большая Ордынка 21", "Борис", "+79007778899");

            host.click("menu");
            host.run(500);
            host.click("Начать смену");
            assertTrue(host.runUntil(5000, () -> host.services().getTaxiService().isOnSession()));
            host.click("menu");
            host.run(500);
            host.click("Заказы");
            assertTrue(host.runUntil(5000, () -> host.shows("Москва, Никольская улица, 10") && host.shows("Москва, Мясницкая улица, 24")));
            // the list is asked for again every 15 s: a new order comes
            standIn.dispatch.addOrder("free", "Тверская улица 13", "Арбат 10", "Вера", "+79001112233");
            // Up to 30 s are allowed, so at least one 15-second reload falls inside the wait. The
            // count reads the ListView's rows.
            assertTrue(host.runUntil(30000, () -> ((ListView) host.top().findViewById(R.id.offers_list)).getCount() == 3));

            host.click("Москва, Никольская улица, 10");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));
            assertTrue(host.shows("Москва, Никольская улица, 10"));
            host.click("back");
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof OfferActivity)));

            // The row is still shown after the cancel, so the tap finds it. The app's status check
            // then gives the notice that the order, named by its number, is no longer available.
            standIn.dispatch.cancelOrder(taken);
            host.click("Москва, Мясницкая улица, 24");
            assertTrue(host.runUntil(5000, () -> host.shows("Заказ №" + taken + " уже недоступен")));
        }
    }
}
