package ru.tt.taxionline.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.order.CurrentOrderSendingActivity;
import ru.tt.taxionline.ui.order.CurrentOrderWaitClientActivity;
import ru.tt.taxionline.ui.order.OfferActivity;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.ui.settings.TariffListActivity;
import ru.tt.taxionline.utils.Measures;

import standin.dispatch.StandInData;

/**
 * On the taximeter tab a trip is started, paused, recovered after a restart and completed, its
 * cheque shown, spoken and paid; offline with the driver's own tariffs, online with the service's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w360dp-h800dp")
public class TaximeterJobTest {

    /**
     * Every moveNorth adds to latitude, so positions build up over a test.
     */
    private final AppHost host = new AppHost();
    private double latitude = 55.75;

    /** The GPS receiver reports a position the given degrees north of the last one. */
    private void moveNorth(double degrees) {
        // moveNorth(0) reports the current position again. Each step of 0.00015 degrees is about
        // 16.7 m, at roughly 111.2 km per degree of latitude.
        latitude += degrees;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(37.62);
        location.setAccuracy(3);
        location.setSpeed(15);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix arrives as a GPS position with 3 m accuracy and 15 m/s speed, with wall and
        // elapsed-realtime timestamps taken now.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * One step north per simulated second, then two more seconds for the app to process the last
     * fixes; drive(10) covers 0.0015 degrees, about 167 m.
     */
    private void drive(int seconds) {
        for (int i = 0; i < seconds; i++) {
            host.run(1000);
            moveNorth(0.00015);
        }
        host.run(2000);
    }

    /** The app is closed as a killed process would be (its screens and services go), then started. */
    private void restart() {
        // The screens are finished before the services are destroyed; only the trip the app saved
        // can then survive into the fresh launch.
        host.top().finish();
        host.run(500);
        host.services().shutdownAndDestroyServices();
        host.start(AppHost.launcherIntent(host.app));
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** The texts of the shown children of a view, depth first. */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * The asset's start offset stands for the sound, matching the transform set in the first test,
     * so an expected word equals what MediaPlayer was given.
     */
    private DataSource speech(String word) throws IOException {
        try (AssetFileDescriptor file = host.app.getAssets().openFd("speach/" + word + ".wav")) {
            return DataSource.toDataSource(Long.toString(file.getStartOffset()));
        }
    }

    @Test
    public void offlineTripWithAnOwnTariffAndAnOptionIsMeteredPausedRecoveredAndPaid() throws IOException {
        List<DataSource> spoken = new ArrayList<>();
        // Any file-descriptor source is keyed by its offset alone, so each played wav asset maps
        // to a distinct string.
        DataSource.setFileDescriptorTransform((fd, offset) -> Long.toString(offset));
        // Every source the player prepares is recorded in order, and each is given a 100 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            spoken.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        host.start(AppHost.launcherIntent(host.app));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof MainMenuActivity
                && host.services().getTripService().getCurrentTrip() != null));
        MainMenuActivity menu = (MainMenuActivity) host.top();

        // another own tariff: boarding 100 (its minimum too), 10 a km
        assertTrue(host.click("change_tariff"));
        host.runUntil(3000, () -> host.top() instanceof TariffListActivity);
        assertTrue(host.click("Непогода"));
        assertTrue(host.runUntil(3000, () -> host.top() == menu));
        // and a child seat
        assertTrue(host.click("trip_options"));
        host.runUntil(3000, () -> host.top() instanceof OptionsUsageActivity);
        assertTrue(host.click("options_usage_add"));
        assertTrue(host.click("Назад"));
        host.runUntil(3000, () -> host.top() == menu);

        // A first fix at the starting point gives the meter a point to measure from.
        moveNorth(0);
        host.run(1000);
        // trip_pause toggles; this first press sets the trip running for the ten metered steps
        // that follow.
        assertTrue(host.click("trip_pause"));
        drive(10);
        // what the car does while the trip is paused is not metered
        assertTrue(host.click("trip_pause"));
        moveNorth(0.01);
        host.run(1500);
        assertTrue(host.click("trip_pause"));
        // a running trip is kept every 10 s
        host.run(11000);
        // 10 steps of 16.7 m: 0.17 km for 2 rubles
        assertEquals("152", text(R.id.trip_cost));
        assertTrue(texts(host.top().findViewById(R.id.trip_info_items), new ArrayList<>()).contains("0,17 км"));

        // the app is closed during the trip and started again: the trip is offered back, paused
        restart();
        assertTrue(host.runUntil(10000, () -> host.shows("Продолжить")));
        assertTrue(host.click("Продолжить"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof MainMenuActivity
                && host.services().getTripService().getCurrentTrip().getState() == Trip.State.Paused));
        host.run(1000);
        // The same 152 after the restart shows the saved trip was restored with its cost.
        assertEquals("152", text(R.id.trip_cost));
        // Paying must return to this very instance of the menu, not to a new one.
        MainMenuActivity restarted = (MainMenuActivity) host.top();
        assertTrue(host.click("trip_pause"));
        host.run(1000);

        assertTrue(host.click("trip_complete"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof ChequeActivity));
        host.run(1000);
        assertEquals("152", text(R.id.cheque_cost));
        assertEquals(Arrays.asList("Тариф", "Непогода", "Посадка", "100", "Пробег", "2", "Простой", "0", "Пробка", "0",
                "Детское кресло", "50", "К оплате наличными", "152"),
                texts(host.top().findViewById(R.id.cheque_description), new ArrayList<>()));
        // The cheque total is voiced in parts, 100, 50 and 2, and then the currency word.
        assertEquals(Arrays.asList(speech("100"), speech("50"), speech("2"), speech("ruba")), spoken);

        assertTrue(host.click("cheque_pay"));
        assertTrue(host.runUntil(3000, () -> host.top() == restarted));
        // After payment the current trip is a fresh one in Created state.
        assertEquals(Trip.State.Created, host.services().getTripService().getCurrentTrip().getState());
    }

    @Test
    public void onlineAnOrdersTripIsPricedByTheServiceTariffAndPayingFinishesTheOrder() throws Exception {
        try (StandIn standIn = new StandIn()) {
            host.loginAs(standIn.url(), "ivanov", "12345");
            host.click("session_indicator");
            host.run(500);
            assertTrue(host.click("Начать смену"));
            assertTrue(host.runUntil(5000, () -> host.services().getTaxiService().isOnSession()));
            // addOrder returns the order id, which the cheque shows in its first line.
            long order = standIn.dispatch.addOrder("ivanov", "Тверская улица 13", "Арбат 10", "Анна", "+79990001122");
            assertTrue(host.runUntil(10000, () -> host.top() instanceof OfferActivity));
            assertTrue(host.click("new_order_accept"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderSendingActivity));
            assertTrue(host.click("button_arrived"));
            assertTrue(host.runUntil(5000, () -> host.top() instanceof CurrentOrderWaitClientActivity));
            assertTrue(host.click("button_boarding"));

            // the service's tariff for the order: boarding 150, a minimum of 250
            assertTrue(host.runUntil(5000, () -> host.top() instanceof MainMenuActivity && host.shows("Анна")));
            assertTrue(host.shows("Город"));
            // Before any distance is driven, the cost shows only the service tariff's boarding
            // fee.
            assertEquals("150", text(R.id.trip_cost));
            moveNorth(0);
            assertTrue(host.click("trip_pause"));
            StandInData.Driver driver = standIn.data.drivers.get("ivanov");
            assertTrue(host.runUntil(5000, () -> driver.state == DriverInfoProto.State.BUSY));
            // Three steps come to about 50 m, so 150 plus distance stays under the minimum of 250,
            // and the minimum is charged.
            drive(3);
            // The trip is kept now because paying replaces the current trip with a new one.
            Trip trip = host.services().getTripService().getCurrentTrip();
            assertTrue(host.click("trip_complete"));
            assertTrue(host.runUntil(3000, () -> host.top() instanceof ChequeActivity));
            assertEquals(Arrays.asList("Заказ №" + order, "Анна", "Тариф", "Город", "Посадка", "150", "Минимальная поездка", "250",
                    "К оплате наличными", "250"), texts(host.top().findViewById(R.id.cheque_description), new ArrayList<>()));

            assertTrue(host.click("Оплачено"));
            assertTrue(host.runUntil(5000, () -> driver.state == DriverInfoProto.State.READY));
            StandInData.Done done = driver.done.get(driver.done.size() - 1);
            assertEquals(250.0, done.price, 0);
            assertEquals(50.0, done.distance, 0);
            // The reported time is in milliseconds, taken from the trip's totals in seconds; 1000L
            // keeps the product a long.
            assertEquals(Long.valueOf(1000L * Measures.toSeconds(trip.getTotals().time)), done.time);
            host.run(1000);
            // On failure, the message names the top screen and every screen shown.
            assertTrue(host.top() + " " + host.shownScreens(), host.top() instanceof MainMenuActivity);

            // a trip without an order is reported too, with no order id
            assertTrue(host.click("trip_pause"));
            host.run(1000);
            assertTrue(host.click("trip_complete"));
            assertTrue(host.runUntil(3000, () -> host.top() instanceof ChequeActivity));
            // The count is taken before paying, so the new report lands at index count.
            int count = driver.done.size();
            assertTrue(host.click("cheque_pay"));
            assertTrue(host.runUntil(5000, () -> driver.done.size() > count));
            assertTrue(driver.done.get(count).isBorder);
        }
    }

    @Test
    public void whenTheServiceFailsToSendItsTariffsTheNextTripUsesTheSavedOnes() throws Exception {
        try (StandIn standIn = new StandIn()) {
            host.loginAs(standIn.url(), "ivanov", "12345");
            assertTrue(host.runUntil(5000, () -> host.top() instanceof MainMenuActivity
                    && host.services().getTripService().getCurrentTrip() != null));
            // from now on the service fails to answer the request for its tariffs
            standIn.data.clientTariffs.put(0L, null);
            assertTrue(host.click("trip_pause"));
            host.run(1000);
            assertTrue(host.click("trip_complete"));
            assertTrue(host.runUntil(3000, () -> host.top() instanceof ChequeActivity));
            assertTrue(host.click("cheque_pay"));
            // The fallback is announced by this toast, and a new current trip must still be
            // created from the saved tariffs.
            assertTrue(host.runUntil(5000, () -> ShadowToast.showedToast("Не удалось получить тарифы, будут использованы сохранённые")));
            assertTrue(host.runUntil(3000, () -> host.services().getTripService().getCurrentTrip() != null));
        }
    }
}
