/*
 * Drives TripImpl with hand-made TripValues points and checks its running sum and cheques for user
 * and server tariffs: minimum fares, waiting, GPS loss, rounding and recovery after a restart.
 * Services is a dynamic proxy that answers each method by its name from the parts map, which setUp
 * fills with a fake location provider, local storage and a recovery service. Each test builds a
 * tariff, starts a trip, feeds points through drive, and reads sums as plain ruble strings and
 * cheque lines as a title-to-sum map.
 */
package ru.tt.taxionline.model.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.cheque.ChequeItem;
import ru.tt.taxionline.model.pricing.impl.TripImpl;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.location.FakeLocationProvider;
import ru.tt.taxionline.services.location.LocationProviderStatus;
import ru.tt.taxionline.services.storage.LocalStorageImpl;
import ru.tt.taxionline.services.trip.TripRecoveryService;
import ru.tt.taxionline.utils.Measures;

/**
 * The taximeter's pricing through TripImpl and its calculations: the points a trip is fed are what
 * its watcher makes of the clock and the location (time and distance since the last point, speed,
 * the GPS state).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripPricingTest {

    /**
     * Keyed by Services method name. A method with no entry returns null from the proxy, and one
     * with a primitive return type would then throw NullPointerException.
     */
    private final Map<String, Object> parts = new HashMap<>();
    private final Services services = (Services) Proxy.newProxyInstance(Services.class.getClassLoader(),
            new Class<?>[] { Services.class }, (proxy, method, args) -> parts.get(method.getName()));

    @Before
    public void setUp() {
        // The storage writes on the calling thread, so a restart reads what was kept.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeLocationProvider location = new FakeLocationProvider();
        location.start();
        parts.put("getLocationProvider", location);
        parts.put("getLocalStorage", new LocalStorageImpl(RuntimeEnvironment.getApplication()));
        // The map is consulted at call time, so the recovery service can take the proxy before its
        // own entry is in the map.
        parts.put("getTripRecoveryService", new TripRecoveryService(services));
    }

    private TripImpl start(Tariff tariff) {
        TripImpl trip = new TripImpl(tariff, services, null);
        trip.start();
        return trip;
    }

    /**
     * Each call is one step of the trip, and seconds and metres are increments, not totals: ten
     * calls of 10 s make 100 s.
     */
    private static void drive(TripImpl trip, int seconds, int meters, int kmh, boolean gps) {
        TripValues point = new TripValues();
        point.timeFromLastPoint = Measures.fromSeconds(seconds);
        point.distanceFromLastPoint = Measures.fromMeter(meters);
        point.speed = Measures.fromKilometerPerHour(kmh);
        point.locationState = gps ? LocationProviderStatus.State.Fixed : LocationProviderStatus.State.NotFixed;
        trip.onFixPoint(point);
    }

    /**
     * Titles are the keys, so a title that occurs twice keeps only its last sum; LinkedHashMap
     * keeps the cheque's order.
     */
    private static Map<String, String> lines(Cheque cheque) {
        Map<String, String> lines = new LinkedHashMap<>();
        for (ChequeItem item : cheque.getChequeItems()) {
            lines.put(item.title, rubles(item.sum));
        }
        return lines;
    }

    private static String rubles(BigDecimal sum) {
        // stripTrailingZeros alone would turn 100.00 into 1E+2; with toPlainString it prints as
        // 100, and 66.00 prints as 66.
        return sum.stripTrailingZeros().toPlainString();
    }

    private static UserTariff userTariff(int boarding, int perKm, int perMinute) {
        UserTariff tariff = new UserTariff();
        tariff.title = "Свой";
        tariff.boardingPrice = Measures.fromRuble(boarding);
        tariff.priceForDistance = Measures.fromRublePerKilometer(perKm);
        tariff.priceForTime = Measures.fromRublePerMinute(perMinute);
        return tariff;
    }

    @Test
    public void boardingKilometresAndMinutesMakeTheSumInWholeRublesAndBonusesLowerWhatIsPaid() {
        // Boarding 50, 10 a kilometre and 2 a minute. The 20 in bonuses lower only the cash part,
        // not the trip's sum.
        UserTariff tariff = userTariff(50, 10, 2);
        tariff.availableBonuses = new BigDecimal(20);
        TripImpl trip = start(tariff);

        // 1.234 km for 12.34 and 100 s for 3.33: 15.67 rounds to 16
        drive(trip, 100, 1234, 60, true);

        assertEquals("66", rubles(trip.getSum()));
        Cheque cheque = trip.getChequeAsForCompleted();
        Map<String, String> lines = lines(cheque);
        assertEquals("50", lines.get("Посадка"));
        assertEquals("16", lines.get("Пробег/Время"));
        assertEquals("66", lines.get("Стоимость поездки"));
        assertEquals("20", lines.get("Оплачено со счета"));
        // 66 less the 20 paid from the account leaves 46. getRealSum keeps the full price, while
        // getSumToPay is the cash part.
        assertEquals("46", lines.get("К оплате наличными"));
        assertEquals("66", rubles(cheque.getRealSum()));
        assertEquals("46", rubles(cheque.getSumToPay()));
    }

    @Test
    public void theMinimumFareIsWhatACompletedShortTripCosts() {
        UserTariff tariff = userTariff(50, 20, 0);
        // Boarding 50 leaves 100 of the 150 minimum to spread over the 2 minimum kilometres.
        tariff.minimalPrice = Measures.fromRuble(150);
        tariff.minimalDistance = Measures.fromKilometer(2);
        TripImpl trip = start(tariff);

        // the first 2 km are priced from the minimum: (150 - 50) / 2 a km
        drive(trip, 60, 1000, 60, true);
        // After 1 km the running sum is 50 for boarding plus 50 for the kilometre, still under the
        // 150 minimum.
        assertEquals("100", rubles(trip.getSum()));
        Cheque cheque = trip.getChequeAsForCompleted();
        // Completing now would charge the 150 minimum, which appears on its own cheque line.
        assertEquals("150", rubles(cheque.getSumToPay()));
        assertEquals("150", lines(cheque).get("Минимальная поездка"));
        // the cheque was a preview: the trip goes on at its running sum
        assertEquals("100", rubles(trip.getSum()));

        // from the minimum's 2 km on the kilometre costs 20: 50 + 50 + 3 * 20
        drive(trip, 60, 1000, 60, true);
        drive(trip, 60, 1000, 60, true);
        drive(trip, 60, 1000, 60, true);
        cheque = trip.getChequeAsForCompleted();
        assertEquals("160", rubles(cheque.getSumToPay()));
        // At 160 the trip is past the minimum, so the cheque has no minimum line.
        assertEquals(null, lines(cheque).get("Минимальная поездка"));
    }

    @Test
    public void anExtendedMinimumWithKopecksIsChargedAsItIs() {
        UserTariff tariff = userTariff(50, 10, 0);
        // Boarding 50 plus 10 for 1 km is 60, under this 150.1 minimum, so the minimum is charged
        // with its kopecks and is not rounded to whole rubles.
        tariff.minCostExt = 150.1;
        TripImpl trip = start(tariff);

        drive(trip, 60, 1000, 60, true);
        assertEquals("150.1", rubles(trip.getChequeAsForCompleted().getSumToPay()));
    }

    @Test
    public void standingAndCrawlingAreChargedByTheMinuteAfterTheirWaitLessTheFreeTime() {
        UserTariff tariff = userTariff(0, 10, 0);
        // Below 5 km/h counts as standing and below 15 km/h as a jam. Each needs its wait time
        // before it charges, and standing has 30 s free.
        tariff.staySpeed = Measures.fromKilometerPerHour(5);
        tariff.stayTime = Measures.fromSeconds(55);
        tariff.stayFree = Measures.fromSeconds(30);
        tariff.stayPrice = Measures.fromRublePerMinute(2);
        tariff.jamSpeed = Measures.fromKilometerPerHour(15);
        tariff.jamTime = Measures.fromSeconds(35);
        tariff.jamPrice = Measures.fromRublePerMinute(3);
        TripImpl trip = start(tariff);

        // standing 90 s: the stay applies after its 55 s and charges 90 - 30 free = 60 s
        for (int i = 0; i < 9; i++) {
            drive(trip, 10, 0, 0, true);
        }
        // crawling 60 s at 10 km/h: a jam, whose wait has already passed
        for (int i = 0; i < 6; i++) {
            // 10 km/h for 10 s is about 28 m, so distance and speed agree. 10 km/h is above the
            // stay speed and below the jam speed.
            drive(trip, 10, 28, 10, true);
        }

        Map<String, String> lines = lines(trip.getChequeAsForCompleted());
        // 60 charged seconds at 2 a minute make 2 rubles, and the jam's 60 s at 3 a minute make 3.
        assertEquals("2", lines.get("Простой"));
        assertEquals("3", lines.get("Пробка"));
        // The 168 m crawled add nothing to the distance line, so the whole sum is 2 + 3 = 5.
        assertEquals("0", lines.get("Пробег"));
        assertEquals("5", rubles(trip.getSum()));
    }

    @Test
    public void withoutGpsTheTripIsChargedByTheMinuteOnceTheLossOutlastsTheDetectionTime() {
        UserTariff tariff = userTariff(0, 10, 0);
        // A loss shorter than 1 minute is billed as normal driving; a longer one is billed at 5 a
        // minute.
        tariff.noGpsDetectionTime = Measures.fromMinutes(1);
        tariff.noGpsPrice = Measures.fromRublePerMinute(5);
        TripImpl trip = start(tariff);

        // a 30 s loss is not charged as such
        for (int i = 0; i < 3; i++) {
            drive(trip, 10, 100, 36, false);
        }
        drive(trip, 10, 100, 36, true);
        // a 2 min loss is, from its first second; its distance is not
        for (int i = 0; i < 12; i++) {
            // Twelve 10 s points make 2 minutes without GPS, and 2 × 5 = 10 rubles.
            drive(trip, 10, 100, 36, false);
        }
        drive(trip, 10, 1000, 36, true);

        Map<String, String> lines = lines(trip.getChequeAsForCompleted());
        assertEquals("10", lines.get("Поездка без GPS"));
        // 11 at 10 a kilometre is 1.1 km of the 2.6 km fed through drive, so only part of the
        // reported metres is charged as distance.
        assertEquals("11", lines.get("Пробег"));
        // 10 for the GPS loss plus 11 for distance.
        assertEquals("21", rubles(trip.getSum()));
    }

    @Test
    public void aServiceTariffRoundsToItsStepWithHalvesUp() {
        ServerTariff tariff = new ServerTariff();
        tariff.title = "Город";
        // Pattern "5" rounds the running sum to a multiple of 5.
        tariff.setRoundingPattern("5");
        ServerTariff.ConditionalCostInfo boarding = new ServerTariff.ConditionalCostInfo();
        boarding.cost = new BigDecimal(100);
        tariff.boardingPrices = new ServerTariff.ConditionalCostInfo[] { boarding };
        ServerTariff.PriceInfo perKm = new ServerTariff.PriceInfo();
        perKm.parameter = TripParameters.Distance;
        perKm.price = new BigDecimal(13);
        ServerTariff.SegmentInfo city = new ServerTariff.SegmentInfo();
        city.title = "Город";
        city.price = new ServerTariff.PriceInfo[] { perKm };
        city.pendingTime = BigDecimal.ZERO;
        // There is a single segment with one Distance price of 13, so only distance adds to the
        // 100 for boarding.
        tariff.defaultSegments = new ServerTariff.SegmentInfo[] { city };
        TripImpl trip = start(tariff);

        drive(trip, 60, 1234, 60, true);
        // 16.04 for 1.234 km rounds down to 15
        assertEquals("115", rubles(trip.getSum()));
        // These 266 m on top of 1234 m make 1500 m in total.
        drive(trip, 30, 266, 60, true);
        // 19.5 for 1.5 km rounds up to 20
        assertEquals("120", rubles(trip.getSum()));
    }

    @Test
    public void aTripKeptForRecoveryGoesOnAfterARestartFromWhereItWas() {
        TripImpl trip = start(userTariff(50, 10, 0));
        // the trip is kept at most every 10 s
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // 2 km at 10 a kilometre plus boarding 50 make the 70 expected after recovery.
        drive(trip, 60, 2000, 60, true);

        // after a restart the recovery service reads what was kept
        TripRecoveryService restarted = new TripRecoveryService(services);
        restarted.start();
        // getRecoveryInfo(true) hands over what was kept. The restored trip comes back paused and
        // takes points only after resume.
        TripImpl recovered = new TripImpl(restarted.getRecoveryInfo(true), services);

        assertTrue(recovered.isRecovered());
        assertEquals(Trip.State.Paused, recovered.getState());
        assertEquals("70", rubles(recovered.getSum()));
        // compareTo is used because BigDecimal.equals also compares scale; the distance is kept in
        // kilometres.
        assertEquals(0, new BigDecimal(2).compareTo(recovered.getTotals().distance));
        recovered.resume();
        drive(recovered, 60, 1000, 60, true);
        // One more kilometre adds 10 to the recovered 70.
        assertEquals("80", rubles(recovered.getSum()));
        // paying clears what was kept
        recovered.completeAndPay();
        // A fresh recovery service finds nothing kept once the trip is paid.
        restarted = new TripRecoveryService(services);
        restarted.start();
        assertEquals(null, restarted.getRecoveryInfo(false));
    }
}
