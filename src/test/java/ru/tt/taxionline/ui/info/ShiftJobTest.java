package ru.tt.taxionline.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.Format;

/**
 * The side menu opens a shift (IsPhotoRequired, SetState), the shift list closes it and the
 * history (GetShifts) shows it under today beside the earlier days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the whole side menu on one screen
public class ShiftJobTest {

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
    public void shiftIsOpenedFromTheMenuAndClosedInTheHistory() {
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
        host.click("menu");
        host.run(300);
        assertTrue(host.click("Начать смену"));
        assertTrue(host.runUntil(3000, () -> host.services().getTaxiService().isOnSession()));

        host.click("menu");
        host.run(300);
        assertTrue(host.click("Смены"));
        // Before the shift is closed the list shows two days; after closing, a third row for today
        // must appear.
        assertTrue(host.runUntil(3000, () -> host.top() instanceof DriverSessionListActivity && days(host).getCount() == 2));
        // The end time is bracketed by one formatted a second before the tap and one formatted
        // after the answer, so the check holds even if the formatted time changes while the shift
        // closes.
        String before = Format.formatTime(new Date(System.currentTimeMillis() - 1000));
        assertTrue(host.click("Закончить смену"));
        assertTrue(host.runUntil(3000, () -> !host.services().getTaxiService().isOnSession()));
        String after = Format.formatTime(new Date());
        // Once the shift is closed, the button to start one is shown again.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.start_session).getVisibility());

        host.click("back");
        host.run(300);
        host.click("menu");
        host.run(300);
        assertTrue(host.click("Смены"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof DriverSessionListActivity && days(host).getCount() == 3));
        host.run(300);
        // The extra run lets the list lay out its rows, so today, the third and last row, is child
        // 2.
        View today = days(host).getChildAt(2);
        assertEquals(Format.formatDate(new Date()), text(today, R.id.driver_session_date));
        String closed = text(today, R.id.drvier_session_end_time);
        assertTrue(closed, closed.equals(before) || closed.equals(after));
    }

    private static ListView days(AppHost host) {
        return (ListView) host.top().findViewById(R.id.driver_session_list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
