/*
 * Checks the offer screen from four starting points, each with its own StandIn and AppHost. The
 * first is a plain login, the second a login with a short accept timeout, the third a trip under
 * way built through CurrentOrderSendingActivityTest.acceptedOrder, and the fourth a free order
 * opened from the orders list. Orders are pushed through standIn.dispatch, and each result is read
 * from the top screen, the played sounds and the StandIn's log. The last test adds a second
 * client, a ServerApi logged in as Petrov, which takes the order first, so the app's own accept
 * meets an order that is already gone.
 */
package ru.tt.taxionline.ui.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tt.taxi.proto.driver.OrderAcceptRqProto;
import com.tt.taxi.proto.driver.SetStateRqProto;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.server.State;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.ToastLikeActivity;

/**
 * An order the stand-in's operator offers to the driver reaches OfferActivity with its sound;
 * refused, cancelled by the operator or accepted with a chosen sending time; an offer that times out,
 * one that comes during a trip, and one another driver took first.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Test
    public void offeredOrderIsRefusedOrAcceptedWithTheChosenTime() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            // Keeping the id lets the log check match this order's rejection and no other.
            long refused = standIn.dispatch.addOrder("ivanov", "Никольская улица 10", "Арбат 10", "Анна", "+79005556677");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));
            assertTrue(host.shows("Москва, Никольская улица, 10"));
            assertTrue(host.soundPlayed(R.raw.new_offer));
            host.click("Отказаться");
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof OfferActivity)
                    && standIn.log().contains("order " + refused + " rejected by ivanov")));
            host.runAppTime(1000); // offers come at most one a second (OfferUiController.showOffer)

            // an offer the operator cancels closes its screen
            long cancelled = standIn.dispatch.addOrder("ivanov", "Тверская улица 13", "Арбат 10", "Вера", "+79001112233");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity && host.shows("Москва, Тверская улица, 13")));
            standIn.dispatch.cancelOrder(cancelled);
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof OfferActivity)));
            // The test waits out the same one-second spacing before the next offer.
            host.runAppTime(1000);

            long accepted = standIn.dispatch.addOrder("ivanov", "Мясницкая улица 24", "Большая Ордынка 21", "Борис", "+79007778899");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity && host.shows("Москва, Мясницкая улица, 24")));
            // Clicking "15" picks the sending time. The StandIn then logs an arrival in 15 min,
            // and that log line is how the choice is checked.
            host.click("15");
            host.click("Принять");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderSendingActivity));
            assertTrue(standIn.log().contains("order " + accepted + " accepted by ivanov, arrives in 15 min"));
            assertTrue(host.shows("Москва, Мясницкая улица, 24"));
        }
    }

    @Test
    public void offerWithoutDecisionClosesWhenItsTimeIsUp() throws Exception {
        try (StandIn standIn = new StandIn()) {
            // This is set before the app logs in. With it, the offer must close by itself within
            // the six seconds awaited below.
            standIn.data.settings.put("acceptTimeout", "3");
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            long id = standIn.dispatch.addOrder("ivanov", "Никольская улица 10", "Арбат 10", "Анна", "+79005556677");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));
            assertTrue(host.runUntil(6000, () -> !(host.top() instanceof OfferActivity)));
            // The StandIn logs no refusal from the driver: the screen closed without one being
            // sent.
            assertFalse(standIn.log().contains("rejected by"));
            // the stand-in counts it as refused: the order is free again
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("order " + id + " is free")));
        }
    }

    @Test
    public void offerDuringATripIsRefusedWithANotice() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = CurrentOrderSendingActivityTest.acceptedOrder(standIn);
            host.click("На месте");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderWaitClientActivity));
            host.click("Посадка");
            assertTrue(host.runUntil(5000, () -> host.shows("trip_pause")));
            // The next order is added only once TripService reports a running trip. The app must
            // then turn it down by itself, show the ToastLikeActivity notice and have the
            // rejection logged at the StandIn.
            host.click("trip_pause");
            assertTrue(host.runUntil(5000, () -> host.services().getTripService().hasRunningTrip()));

            long offered = standIn.dispatch.addOrder("ivanov", "Мясницкая улица 24", "Арбат 10", "Борис", "+79007778899");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof ToastLikeActivity
                    && host.shows("Заказ №" + offered + " автоматически отклонен. У вас есть незавершенный заказ.")));
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("order " + offered + " rejected by ivanov")));
        }
    }

    @Test
    public void orderTakenByAnotherDriverFirstCannotBeAccepted() throws Exception {
        try (StandIn standIn = new StandIn()) {
            // Turned off before anything logs in, for the Petrov client below.
            standIn.data.drivers.get("petrov").photoRequired = false;
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            // The "free" target puts the order in the list instead of offering it to anyone, so
            // Ivanov reaches it only through a shift and the orders tab.
            long id = standIn.dispatch.addOrder("free", "Никольская улица 10", "Арбат 10", "Анна", "+79005556677");
            host.click("menu");
            host.run(500);
            host.click("Начать смену");
            assertTrue(host.runUntil(5000, () -> host.services().getTaxiService().isOnSession()));
            host.click("menu");
            host.run(500);
            host.click("Заказы");
            assertTrue(host.runUntil(5000, () -> host.shows("Москва, Никольская улица, 10")));
            host.click("Москва, Никольская улица, 10");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));

            // Petrov, on his own phone, takes the order while Ivanov looks at it.
            ServerApi petrov = new ServerApi("petrovs-phone", false);
            // stop runs in finally, so Petrov's client ends even when one of the waits below
            // fails.
            try {
                petrov.start(standIn.url());
                // Petrov's steps go in order: connected, logged in with a session id, set to
                // READY, then the accept with the order id and 10. Each wait reads his state or
                // the StandIn's log.
                assertTrue(host.runUntil(5000, () -> petrov.getState() == State.Started));
                petrov.login("petrov", "54321", new ServerApiRequestes.ListenerBase<>());
                assertTrue(host.runUntil(5000, petrov::hasSessionId));
                petrov.sendDriverState(new SetStateRqProto(DriverInfoProto.State.READY), new ServerApiRequestes.ListenerBase<>());
                petrov.acceptOffer(new OrderAcceptRqProto(id, 10), new ServerApiRequestes.ListenerBase<>());
                assertTrue(host.runUntil(5000, () -> standIn.log().contains("order " + id + " accepted by petrov")));
            } finally {
                petrov.stop();
            }

            // Ivanov's accept is sent only after the StandIn has logged Petrov's, so it must fail.
            // The result is a notice, the accept_offer_fail sound and the offer screen closing.
            host.click("Принять");
            assertTrue(host.runUntil(5000, () -> host.shows("Не удалось взять заказ")));
            assertTrue(host.soundPlayed(R.raw.accept_offer_fail));
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof OfferActivity)));
        }
    }
}
