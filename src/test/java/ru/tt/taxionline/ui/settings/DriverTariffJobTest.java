/*
 * Checks changing the driver's subscription tariff against a StandIn server. The test opens the
 * driver tariffs list from the session indicator and reads its headers and tariff titles in
 * display order. It then switches to the other tariff and checks the server stored the new tariff
 * id. Finally it checks that the accept button is disabled when another change is tried at once.
 * The titles helper collects the visible header and title texts by walking the view tree.
 */
package ru.tt.taxionline.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/** The driver's subscription tariff is changed from the list of those he may take. */
@RunWith(RobolectricTestRunner.class)
public class DriverTariffJobTest {

    /**
     * Depth-first walk: a view with either title id is added and not descended into, and any other
     * ViewGroup has its children visited in index order. The given list is filled and returned, so
     * each call needs a new list.
     */
    private static List<String> titles(View view, List<String> titles) {
        if (view.getId() == R.id.driver_tariff_list_item_title || view.getId() == R.id.tariffs_list_group_header_name) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
        return titles;
    }

    @Test
    public void theChosenTariffBecomesTheActiveOneAndCantBeChangedAgainAtOnce() throws Exception {
        try (StandIn standIn = new StandIn()) {
            AppHost host = new AppHost();
            host.loginAs(standIn.url(), "ivanov", "12345");
            host.click("session_indicator");
            host.run(500);
            assertTrue(host.click("Тарифы водителя"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof DriverTariffListActivity && host.shows("Процентный")));
            // Headers and tariffs interleave: the current-tariff header, the tariff under it, the
            // available-tariffs header, then the one on offer.
            assertEquals(Arrays.asList("Текущий тариф", "Посуточный", "Доступные тарифы", "Процентный"),
                    titles(host.top().findViewById(R.id.simple_list_content), new ArrayList<>()));

            assertTrue(host.click("Процентный"));
            assertTrue(host.runUntil(3000, () -> host.top() instanceof DriverTariffChangeActivity));
            assertTrue(host.click("Сменить"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof DriverTariffListActivity
                    && titles(host.top().findViewById(R.id.simple_list_content), new ArrayList<>()).get(1).equals("Процентный")));
            assertEquals(2, standIn.data.drivers.get("ivanov").tariffId);

            assertTrue(host.click("Посуточный"));
            assertTrue(host.runUntil(3000, () -> host.top() instanceof DriverTariffChangeActivity));
            // Opening another tariff right after a change shows the change screen with its accept
            // button disabled.
            assertFalse(host.top().findViewById(R.id.accept_button).isEnabled());
        }
    }
}
