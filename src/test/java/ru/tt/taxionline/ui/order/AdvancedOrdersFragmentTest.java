/*
 * Drives one advance order through a full cycle, with an AppHost acting as the driver's app and a
 * StandIn dispatch server acting as the operator. Each step is checked in two places: what the
 * screen shows and what the StandIn writes to its log. Every click is followed by a runUntil wait
 * for the next expected dialog or log line, so a later step never starts before the server has
 * seen the earlier one.
 */
package ru.tt.taxionline.ui.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/**
 * Advance orders against the stand-in: listed in the orders tab, reserved and given up after a
 * confirmation, and the operator's ConfirmPreorder answered in OfferActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOrdersFragmentTest {

    @Test
    public void advanceOrderIsReservedGivenUpAndConfirmed() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            // The returned id ties the later log checks to this order and to the confirmAdvance
            // call.
            long id = standIn.dispatch.addAdvanceOrder(60, "Тверская улица 13", "Ленинградский проспект 37", "Вера", "+79001234567");
            host.click("menu");
            host.run(500);
            host.click("Предварительные");
            assertTrue(host.runUntil(5000, () -> host.shows("Москва, Тверская улица, 13")));

            host.click("Москва, Тверская улица, 13");
            assertTrue(host.runUntil(5000, () -> host.shows("Зарезервировать предварительный заказ?")));
            host.click("Да");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("advance order " + id + " reserved by ivanov (place 1)")));

            // The app runs for a second before the same row is tapped again; this time the tap
            // must open the give-up dialog instead of the reserve one.
            host.run(1000);
            host.click("Москва, Тверская улица, 13");
            assertTrue(host.runUntil(5000, () -> host.shows("Отказаться от предварительного заказа?")));
            host.click("Да");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("advance order " + id + ": ivanov gave it up")));

            host.run(1000);
            host.click("Москва, Тверская улица, 13");
            assertTrue(host.runUntil(5000, () -> host.shows("Зарезервировать предварительный заказ?")));
            host.click("Да");
            // Splitting the log on "reserved by ivanov" gives three pieces only once the phrase
            // occurs twice. This waits for the second reservation, since the first one is still in
            // the log.
            assertTrue(host.runUntil(5000, () -> standIn.log().split("reserved by ivanov").length == 3));

            standIn.dispatch.confirmAdvance(id);
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity && host.shows("Москва, Тверская улица, 13")));
            // Unlike an ordinary offer, the confirmation screen must show no sending-time buttons.
            assertFalse(host.shows("new_order_sending_time_buttons"));
            host.click("Принять");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("advance order " + id + " confirmed by ivanov")));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderSendingActivity && host.shows("Вера")));
        }
    }
}
