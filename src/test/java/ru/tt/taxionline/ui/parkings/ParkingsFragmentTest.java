package ru.tt.taxionline.ui.parkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/**
 * The parkings tab against the stand-in: the parkings with their free orders and drivers, a
 * long press registers on a parking and another leaves it, a tap opens the parking's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingsFragmentTest {

    @Test
    public void parkingsShowQueuesTakeRegistrationAndOpenTheirOrders() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            standIn.dispatch.addOrder("parking:3", "Арбат 10", "Тверская улица 13", "Анна", "+79005556677");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Арбат", R.id.parking_item_order_count))));
            assertEquals("0", shown(host, "Тверская", R.id.parking_item_car_count));

            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Тверская", R.id.parking_item_position))));
            assertEquals("1", shown(host, "Тверская", R.id.parking_item_car_count));
            assertEquals(Long.valueOf(2), standIn.data.drivers.get("ivanov").parkingId);

            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "0".equals(shown(host, "Тверская", R.id.parking_item_car_count))));
            assertNull(shown(host, "Тверская", R.id.parking_item_position));
            assertNull(standIn.data.drivers.get("ivanov").parkingId);

            host.click("Арбат");
            assertTrue(host.runUntil(5000, () -> host.shows("Москва, Арбат, 10")));
            assertEquals("Арбат", ((TextView) host.top().findViewById(R.id.spinner_collapsed_text)).getText().toString());
        }
    }

    @Test
    public void leavingAParkingEndsItsRegistrationTask() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            assertTrue(host.runUntil(5000, () -> "0".equals(shown(host, "Тверская", R.id.parking_item_car_count))));
            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Тверская", R.id.parking_item_position))));
            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> standIn.data.drivers.get("ivanov").parkingId == null));
            assertTrue(host.runUntil(3000, () -> host.services().getTaskService().getRunningTasks().length == 0));
        }
    }

    /** The text a parking's cell shows in the given view, or null when that view is hidden. */
    private static String shown(AppHost host, String parking, int viewId) {
        GridView grid = (GridView) host.top().findViewById(R.id.parkings_items);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ParkingItemView cell = (ParkingItemView) grid.getChildAt(i);
            if (cell.getParking().name.equals(parking)) {
                TextView view = (TextView) cell.findViewById(viewId);
                return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
            }
        }
        return null;
    }
}
