/*
 * Runs the current-order screens against a StandIn dispatch server through AppHost, which clicks
 * by text, waits with runUntil and reports the shown screens and played sounds. The two long tests
 * share acceptedOrder, which logs Ivanov in and accepts one offered order, so each starts on
 * CurrentOrderSendingActivity; OfferActivityTest reuses it for its trip case. Each step is checked
 * both on screen and in the StandIn's log. The last two tests build an OrderDetailsView directly
 * on the Robolectric application, with no server behind it.
 */
package ru.tt.taxionline.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/**
 * The current order against the stand-in, from the sending screen (add time, cannot find the
 * address, arrived) through waiting for the client (hurry up, call the client, boarding) to the
 * trip; refused with a cause; cancelled by the operator.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentOrderSendingActivityTest {

    @Test
    public void currentOrderGoesFromSendingThroughWaitingToTheTrip() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = acceptedOrder(standIn);
            assertTrue(host.shows("Москва, Никольская улица, 10") && host.shows("+79005556677"));
            // Waits until the timer text starts with "04:". After adding time it must start with
            // "09:", so the leading field grows by five, while the StandIn logs an arrival in 10
            // min.
            assertTrue(host.runUntil(5000, () -> countdown(host).startsWith("04:")));

            host.click("Добавить время");
            assertTrue(host.runUntil(5000, () -> countdown(host).startsWith("09:")));
            assertTrue(standIn.log().contains("ivanov will arrive in 10 min"));
            host.click("Не найден адрес");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("ivanov asks the operator to call")));

            host.click("На месте");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderWaitClientActivity));
            assertTrue(standIn.log().contains("ivanov is waiting for the client"));
            host.click("Поторопить клиента");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("client asked to hurry")));
            host.click("Позвонить клиенту");
            assertTrue(host.runUntil(5000, () -> standIn.log().contains("connecting ivanov with the client (+79005556677)")));

            // selectTabWithTag is called directly and the ViewPager's current item is read back.
            // The map tab must be page 1 and the order info tab page 0, so the tags and pages have
            // to stay in this order.
            CurrentOrderWaitClientActivity waiting = (CurrentOrderWaitClientActivity) host.top();
            ViewPager pager = (ViewPager) waiting.findViewById(R.id.pager);
            waiting.selectTabWithTag(CurrentOrderBaseActivity.TAG_MAP);
            assertEquals(1, pager.getCurrentItem());
            waiting.selectTabWithTag(CurrentOrderBaseActivity.TAG_ORDER_INFO);
            assertEquals(0, pager.getCurrentItem());

            host.click("Посадка");
            // The trip has begun once "trip_pause" and the client's name are both shown and the
            // StandIn logs an order " in progress".
            assertTrue(host.runUntil(5000, () -> host.shows("trip_pause") && host.shows("Анна")));
            assertTrue(standIn.log().contains(" in progress"));
        }
    }

    @Test
    public void orderRefusedWithACauseOrCancelledByTheOperatorLeavesItsScreens() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = acceptedOrder(standIn);
            host.click("Отказаться");
            assertTrue(host.runUntil(5000, () -> host.shows("Неисправность автомобиля")));
            host.click("Неисправность автомобиля");
            host.click("OK");
            // The test waits only for CurrentOrderSendingActivity to leave, not for a given next
            // screen. The cause picked from the list must reach the StandIn's log word for word.
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof CurrentOrderSendingActivity)));
            assertTrue(standIn.log().contains("refused by ivanov: Неисправность автомобиля"));

            host.runAppTime(1000); // offers come at most one a second
            long cancelled = standIn.dispatch.addOrder("ivanov", "Мясницкая улица 24", "Арбат 10", "Борис", "+79007778899");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));
            host.click("Принять");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderSendingActivity));
            // The order is cancelled only after the driver has accepted it, so the app has to
            // treat this as a cancelled current order: it opens CurrentOrderCancelledActivity with
            // the address and plays order_cancelled.
            standIn.dispatch.cancelOrder(cancelled);
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderCancelledActivity
                    && host.shows("Москва, Мясницкая улица, 24")));
            assertTrue(host.soundPlayed(R.raw.order_cancelled));
            // system Back ends it as its own Back does: it doesn't come again
            host.click("back");
            // Two seconds of running give the cancelled screen time to close. The assertion's
            // message lists the shown screens, so a failure shows where the app ended up.
            host.run(2000);
            assertTrue(host.shownScreens().toString(), host.top() instanceof MainMenuActivity);
        }
    }

    @Test
    public void clientCanBeCalledOnceTheShownOrderBecomesActive() {
        OrderDetailsView details = new OrderDetailsView(RuntimeEnvironment.getApplication());
        details.init(null);
        Order.Builder order = new Order.Builder().setClient("Анна").setClientPhone("+79005556677");
        // The same builder is set to Distribution and then to Assigned, so the view is updated
        // from an unassigned order to an assigned one; after that the call button must be visible.
        details.setOrdedData(order.setState(Order.States.Distribution).get());
        details.setOrdedData(order.setState(Order.States.Assigned).get());
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_detail_call_client).getVisibility());
    }

    @Test
    public void callButtonWithoutAnOrderDoesNothing() {
        OrderDetailsView details = new OrderDetailsView(RuntimeEnvironment.getApplication());
        details.init(null);
        // With no order set, a click on the call button must return without throwing. Nothing else
        // is asserted.
        details.setOrdedData(null);
        details.findViewById(R.id.order_detail_call_client).performClick();
    }

    /** Ivanov logged in, with an order the operator offered him accepted with its proposed time. */
    static AppHost acceptedOrder(StandIn standIn) {
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
        // The first argument names ivanov, so the StandIn offers the order to him and
        // OfferActivity opens without a shift or a list.
        standIn.dispatch.addOrder("ivanov", "Никольская улица 10", "Арбат 10", "Анна", "+79005556677");
        assertTrue(host.runUntil(5000, () -> host.top() instanceof OfferActivity));
        host.click("Принять");
        assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderSendingActivity));
        return host;
    }

    /**
     * Reads the sending timer of whatever screen is on top, so it is only called while
     * CurrentOrderSendingActivity is shown.
     */
    private static String countdown(AppHost host) {
        return ((TextView) host.top().findViewById(R.id.order_sending_timer)).getText().toString();
    }
}
