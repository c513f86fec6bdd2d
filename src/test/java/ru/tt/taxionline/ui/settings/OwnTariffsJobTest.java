/*
 * Tests the driver's own tariffs through the UI, with no StandIn, starting each test from the
 * launcher. The first test creates a tariff with an option, then edits it and deletes it. The
 * second checks that an added option survives being reopened and saved unchanged. The third checks
 * that an open list takes the mode of a new start. The helper kept reads storage through a fresh
 * UserTariffs, as a restarted app would, so assertions see what was written rather than what the
 * screens hold. The helpers share one AppHost and always act on whatever screen is on top.
 */
package ru.tt.taxionline.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.services.tariff.UserTariffs;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.ui.settings.usertariffs.UserTariffActivity;
import ru.tt.taxionline.ui.settings.usertariffs.UserTariffOptionActivity;
import ru.tt.taxionline.ui.settings.usertariffs.UserTariffOptionsActivity;

/** The driver's own tariffs are created, edited and deleted, and kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class OwnTariffsJobTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    private EditText field(int id) {
        return (EditText) host.top().findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    /**
     * Fails if the click finds nothing or if the given screen class is not on top within 3 s.
     */
    private void open(Class<?> screen, String click) {
        assertTrue(host.click(click));
        assertTrue(host.runUntil(3000, () -> screen.isInstance(host.top())));
    }

    /** From the launcher through the side menu to the list of tariffs. */
    private void openTariffList() {
        host.start(AppHost.launcherIntent(host.app));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof MainMenuActivity));
        host.click("session_indicator");
        host.run(500);
        open(TariffListActivity.class, "Тарифы");
    }

    private void showLastTariff() {
        // Scrolls to the last row so its views are laid out where host.shows can find them.
        ListView list = (ListView) host.top().findViewById(R.id.simple_list_content);
        list.setSelection(list.getCount() - 1);
        host.run(300);
    }

    /** What the next start of the app reads from its storage. */
    private UserTariff kept(String title) {
        // Lets the app run briefly so the preceding saves are done before storage is read; the
        // method returns null when no kept tariff has the title, which the deletion check relies
        // on.
        host.run(300);
        UserTariffs restarted = new UserTariffs(host.services());
        restarted.start();
        for (UserTariff tariff : restarted.getTariffs()) {
            if (tariff.title.equals(title)) {
                return tariff;
            }
        }
        return null;
    }

    @Test
    public void anOwnTariffIsCreatedWithItsPartsEditedAndDeleted() {
        openTariffList();

        open(UserTariffActivity.class, "Добавить тариф");
        type(R.id.user_tariff_title, "Ночной");
        type(R.id.user_tariff_boarding_price, "1a0-0");
        // The price field drops what is not a digit: "1a0-0" is shown as "100".
        assertEquals("100", field(R.id.user_tariff_boarding_price).getText().toString());
        type(R.id.user_tariff_minimal_price, "200");
        type(R.id.user_tariff_minimal_distance, "3");
        type(R.id.user_tariff_price_per_distance, "25");
        type(R.id.user_tariff_jam_price, "4");
        type(R.id.user_tariff_stay_price, "3");
        type(R.id.user_tariff_no_gps_time, "2");
        type(R.id.user_tariff_no_gps_price, "5");
        open(UserTariffOptionsActivity.class, "user_tariff_edit_options");
        open(UserTariffOptionActivity.class, "Добавить опцию");
        type(R.id.user_tariff_option_title, "Багаж");
        // The same filtering turns "3o0" into 30, checked on the options list and in storage.
        type(R.id.user_tariff_option_price, "3o0");
        open(UserTariffOptionsActivity.class, "Сохранить");
        assertTrue(host.shows("Багаж") && host.shows("30"));
        open(UserTariffActivity.class, "back");
        open(TariffListActivity.class, "user_tariff_save");

        showLastTariff();
        assertTrue(host.shows("Ночной") && host.shows("25"));
        UserTariff kept = kept("Ночной");
        assertEquals(100, kept.boardingPrice.intValue());
        assertEquals(200, kept.minimalPrice.intValue());
        assertEquals(3, kept.minimalDistance.intValue());
        assertEquals(25, kept.priceForDistance.intValue());
        // Jam, stay and no-GPS prices are kept times 60: 4, 3 and 5 are kept as 240, 180 and 300.
        assertEquals(4 * 60, kept.jamPrice.intValue());
        assertEquals(3 * 60, kept.stayPrice.intValue());
        assertEquals(5 * 60, kept.noGpsPrice.intValue());
        assertEquals("Багаж", kept.options.get(0).title);
        // The option's first price is the one typed.
        assertEquals(30, kept.options.get(0).prices[0].intValue());

        open(UserTariffActivity.class, "Ночной");
        assertEquals("100", field(R.id.user_tariff_boarding_price).getText().toString());
        type(R.id.user_tariff_boarding_price, "120");
        open(TariffListActivity.class, "user_tariff_save");
        showLastTariff();
        assertTrue(host.shows("120"));
        // The edit overwrites the same kept tariff rather than adding a new one.
        assertEquals(120, kept("Ночной").boardingPrice.intValue());

        // The "long:" prefix makes AppHost long-click the row, which asks whether to delete.
        assertTrue(host.click("long:Ночной"));
        host.run(300);
        assertTrue(host.click("Да"));
        host.run(300);
        showLastTariff();
        assertFalse(host.shows("Ночной"));
        // After deletion storage has no tariff with this title, so kept gives null.
        assertEquals(null, kept("Ночной"));
    }

    @Test
    public void anAddedOptionIsKeptAfterAnotherOptionIsOpenedAndSavedUnchanged() {
        openTariffList();
        // Opens a tariff already in the list rather than a new one.
        open(UserTariffActivity.class, "Ночь");
        open(UserTariffOptionsActivity.class, "user_tariff_edit_options");
        open(UserTariffOptionActivity.class, "Добавить опцию");
        type(R.id.user_tariff_option_title, "Багаж");
        type(R.id.user_tariff_option_price, "30");
        open(UserTariffOptionsActivity.class, "Сохранить");
        // the new option is opened and saved as it is
        open(UserTariffOptionActivity.class, "Багаж");
        open(UserTariffOptionsActivity.class, "Сохранить");
        open(UserTariffActivity.class, "back");

        // Leaving the tariff screen after its options changed asks to save; agreeing saves and
        // returns to the list.
        assertTrue(host.click("back"));
        host.run(300);
        assertTrue(host.shows("Сохранить изменения?"));
        assertTrue(host.click("Да"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof TariffListActivity));
        UserTariff kept = kept("Ночь");
        // The added option must still be last in storage after it was reopened and saved
        // unchanged.
        assertEquals("Багаж", kept.options.get(kept.options.size() - 1).title);
    }

    @Test
    public void theOpenListTakesTheModeOfANewStart() {
        openTariffList();
        TariffListActivity list = (TariffListActivity) host.top();
        // Opened from the menu, the list shows its button.
        assertEquals(View.VISIBLE, list.findViewById(R.id.simple_list_button).getVisibility());

        // Asks for the list again in Select mode; the same activity stays on top and hides the
        // button, so the new mode is applied to the running screen.
        TariffListActivity.createAndShow(list, 1, TariffListActivity.Mode.Select, false);
        host.run(500);
        assertSame(list, host.top());
        assertEquals(View.GONE, list.findViewById(R.id.simple_list_button).getVisibility());
    }
}
