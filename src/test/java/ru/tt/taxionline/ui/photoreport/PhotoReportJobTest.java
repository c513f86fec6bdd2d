/*
 * Walks a driver through the photo report that gates opening a shift, with AppHost against a
 * StandIn server. The @Before method logs in and starts a shift from the menu. It takes one photo
 * through AppHost.CameraApp, waits for its preview, sends it, and checks the server recorded as
 * many bytes as the file holds. Each test then has the StandIn dispatch answer the photo and reads
 * the result screen. On acceptance the session opens and photoRequired is cleared. On rejection a
 * second shot follows and there is no session. The shared fields carry this state from setup into
 * the tests, and @After closes the StandIn.
 */
package ru.tt.taxionline.ui.photoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.tt.taxionline.R;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import standin.dispatch.StandInData.Driver;

/**
 * A driver who must report with a photo opens a shift: the report's screens, the camera
 * app's photo, SendPhoto and the wait; the operator's verdict opens the shift or asks for new
 * photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the whole side menu on one screen
public class PhotoReportJobTest {

    private StandIn standIn;
    private AppHost host;
    private Driver petrov;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
        // The StandIn's record for this driver; photoBytes and photoRequired read from it show
        // what the server received and decided.
        petrov = standIn.data.drivers.get("petrov");
        host = new AppHost();
        // shots is static and outlives a test, so it is reset before each run for the counts of 1
        // and 2 to hold.
        AppHost.CameraApp.shots = 0;
        host.loginAs(standIn.url(), "petrov", "54321");
        host.click("menu");
        host.run(300);
        assertTrue(host.click("Начать смену"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportInitActivity));
        assertTrue(host.click("Сделать фото"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportActivity
                && host.services().getPhotoReportService().getPhotos().size() == 1));
        assertEquals(1, AppHost.CameraApp.shots);
        GridView previews = (GridView) host.top().findViewById(R.id.photoreport_preview_grid);
        // The preview counts as ready only when the grid has one child whose image view already
        // has a drawable.
        assertTrue(host.runUntil(1000, () -> previews.getChildCount() == 1
                && ((ImageView) previews.getChildAt(0).findViewById(R.id.photo_report_item_image)).getDrawable() != null));
        // Byte length of the photo file on disk, compared below with what the server recorded; the
        // int cast holds only for files under 2 GB.
        long size = new File(host.services().getPhotoReportService().getPhotos().get(0).getImagePath().getPath()).length();
        assertTrue(host.click("Отправить"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportWaitingActivity));
        assertEquals(Integer.valueOf((int) size), petrov.photoBytes);
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void acceptedPhotoReportOpensTheShift() {
        // The operator's answer is pushed from the StandIn side, and its message must reach the
        // result screen word for word.
        standIn.dispatch.answerPhoto("petrov", true, "Фото принято, хорошей смены");
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportResultActivity));
        assertEquals("Фото принято, хорошей смены", text(R.id.photoreport_result_message));
        assertTrue(host.click("Открыть смену"));
        assertTrue(host.runUntil(3000, () -> host.services().getTaxiService().isOnSession()));
        assertFalse(petrov.photoRequired);
    }

    @Test
    public void rejectedPhotoReportAsksForNewPhotos() {
        standIn.dispatch.answerPhoto("petrov", false, "Фото нечёткое");
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportResultActivity));
        assertEquals("Фото нечёткое", text(R.id.photoreport_result_message));
        assertTrue(host.click("Сделать фото"));
        // A shot count of 2 shows the camera app was launched again for the new photo.
        assertTrue(host.runUntil(3000, () -> host.top() instanceof PhotoReportActivity && AppHost.CameraApp.shots == 2));
        assertFalse(host.services().getTaxiService().isOnSession());
        assertTrue(petrov.photoRequired);
    }

    /**
     * Text of a TextView on the top screen, looked up by id.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
