package ru.tt.taxionline.ui.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/**
 * The earnings of a chosen period with their total and the order-type filter
 * (GetDoneOrders); the balance tab with an empty period, the zero balance and the advance
 * payment that changes it (GetAccount, AdvancePayment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the whole side menu on one screen
public class AccountingJobTest {

    private StandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void earningsOfAPeriodAndAnAdvanceOnAZeroBalance() {
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
        host.click("menu");
        host.run(300);
        assertTrue(host.click("Баланс"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof AccountingActivity));
        host.run(1000);

        // the last seven days: the three done orders of the data, 450 + 320 (border) + 780
        assertTrue(host.click("date_interval"));
        host.run(200);
        assertTrue(host.click("Выбрать период"));
        pickDate(host, -7);
        pickDate(host, 1);
        assertTrue(host.runUntil(3000, () -> list(host, R.id.orders_list).getCount() == 3));
        assertEquals("1550", text(host, R.id.total_sum).replaceAll("\\D", "")); // grouped as the locale does
        assertTrue(host.click("Служба"));
        host.run(200);
        assertEquals(1, list(host, R.id.orders_list).getCount());
        assertEquals("320", text(host, R.id.total_sum));

        // balance 900 - 3 x 300 = 0: no days left, the advance is offered
        assertTrue(host.runUntil(3000, () -> host.click("Баланс 0")));
        assertTrue(host.runUntil(3000, () -> list(host, R.id.balance_list).getCount() == 4));
        assertEquals(View.GONE, host.top().findViewById(R.id.balance_remainder).getVisibility());
        assertTrue(host.click("date_balance_interval"));
        host.run(200);
        assertTrue(host.click("Сегодня"));
        assertTrue(host.runUntil(3000, () -> list(host, R.id.balance_list).getCount() == 0));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.accounting_balance_no_data_msg).getVisibility());
        assertEquals("0", text(host, R.id.total_balance_sum));

        assertTrue(host.click("Получить аванс"));
        assertTrue(host.runUntil(3000, () -> list(host, R.id.balance_list).getCount() == 1));
        assertEquals("300", text(host, R.id.total_balance_sum));
        assertEquals("Баланса хватит на 1 день", text(host, R.id.balance_remainder));
        assertEquals(View.GONE, host.top().findViewById(R.id.advanced_payment).getVisibility());
        assertTrue(host.click("Баланс 300"));
    }

    /** Sets the shown date picker to today plus the given days and confirms it. */
    private static void pickDate(AppHost host, int days) {
        host.run(200);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
    }

    private static ListView list(AppHost host, int id) {
        return (ListView) host.top().findViewById(id);
    }

    private static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
