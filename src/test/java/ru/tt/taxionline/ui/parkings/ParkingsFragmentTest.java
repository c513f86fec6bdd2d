/*
 * Works the parkings grid against the StandIn's parking data through AppHost and the shown helper.
 * The helper finds a cell by the parking's name among the grid's child views and reads one of its
 * text fields, or gives null when that field is hidden. A "long:" prefix on a click makes a long
 * press. The first two tests register on the Тверская parking and leave it again. The third fills
 * the StandIn with parkings of its own and measures the grid's row height.
 */
package ru.tt.taxionline.ui.parkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import standin.dispatch.StandInData;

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
            // "parking:3" puts the order on a parking. The grid shows it under Арбат as an order
            // count of 1, while Тверская still has no cars.
            standIn.dispatch.addOrder("parking:3", "Арбат 10", "Тверская улица 13", "Анна", "+79005556677");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Арбат", R.id.parking_item_order_count))));
            assertEquals("0", shown(host, "Тверская", R.id.parking_item_car_count));

            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Тверская", R.id.parking_item_position))));
            assertEquals("1", shown(host, "Тверская", R.id.parking_item_car_count));
            // On registration the StandIn stores parking id 2 for Ivanov, so Тверская is parking 2
            // in its data.
            assertEquals(Long.valueOf(2), standIn.data.drivers.get("ivanov").parkingId);

            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "0".equals(shown(host, "Тверская", R.id.parking_item_car_count))));
            // A hidden position field reads as null from shown, so null here means Ivanov holds no
            // place.
            assertNull(shown(host, "Тверская", R.id.parking_item_position));
            assertNull(standIn.data.drivers.get("ivanov").parkingId);

            host.click("Арбат");
            assertTrue(host.runUntil(5000, () -> host.shows("Москва, Арбат, 10")));
            // The parking's orders open with its name in the collapsed spinner, which shows the
            // tap selected Арбат.
            assertEquals("Арбат", ((TextView) host.top().findViewById(R.id.spinner_collapsed_text)).getText().toString());
        }
    }

    @Test
    public void leavingAParkingEndsItsRegistrationTask() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            // Waits for the grid to show Тверская before the first long press, so the click can
            // find its cell.
            assertTrue(host.runUntil(5000, () -> "0".equals(shown(host, "Тверская", R.id.parking_item_car_count))));
            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> "1".equals(shown(host, "Тверская", R.id.parking_item_position))));
            host.click("long:Тверская");
            assertTrue(host.runUntil(5000, () -> standIn.data.drivers.get("ivanov").parkingId == null));
            // Once the StandIn has cleared the parking, every task in TaskService must end within
            // three seconds. A registration task still running would keep the count above zero.
            assertTrue(host.runUntil(3000, () -> host.services().getTaskService().getRunningTasks().length == 0));
        }
    }

    @Test
    public void rowsAreAsTallAsTheTallestParkingEvenOneOffTheScreen() throws Exception {
        String twoLines = "Ярославский вокзал,\nвыход к пригородным поездам";
        try (StandIn standIn = new StandIn()) {
            // Ids 10 to 40 add 31 parkings, and the grid must count 34, so three were in the
            // StandIn's data already. Only id 40 gets the two-line name.
            for (long id = 10; id <= 40; id++) {
                StandInData.Parking parking = new StandInData.Parking();
                parking.id = id;
                parking.name = id < 40 ? "Стоянка " + id : twoLines;
                standIn.data.parkings.put(id, parking);
            }
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            GridView grid = (GridView) host.top().findViewById(R.id.parkings_items);
            assertTrue(host.runUntil(5000, () -> grid.getCount() == 34 && grid.getChildCount() > 0));
            host.run(500);
            // Positions from 33 on are not laid out, so the tallest parking is checked while it is
            // off the screen.
            assertTrue(grid.getLastVisiblePosition() < 33);

            ParkingItemView tallest = new ParkingItemView(host.top());
            tallest.setParking(new Parking(40, twoLines, "", 0, 0, null, null));
            // A fresh cell for the two-line parking is measured at the grid's column width with
            // unbounded height. Row 0, a one-line parking, must be exactly as tall as that.
            tallest.measure(MeasureSpec.makeMeasureSpec(grid.getColumnWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            assertEquals(tallest.getMeasuredHeight(), grid.getChildAt(0).getHeight());
        }
    }

    /** The text a parking's cell shows in the given view, or null when that view is hidden. */
    private static String shown(AppHost host, String parking, int viewId) {
        // Only laid-out children are searched, so a parking scrolled off the screen gives null,
        // just as a hidden field does.
        GridView grid = (GridView) host.top().findViewById(R.id.parkings_items);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ParkingItemView cell = (ParkingItemView) grid.getChildAt(i);
            // The name must match in full; a prefix alone finds nothing.
            if (cell.getParking().name.equals(parking)) {
                TextView view = (TextView) cell.findViewById(viewId);
                return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
            }
        }
        return null;
    }
}
