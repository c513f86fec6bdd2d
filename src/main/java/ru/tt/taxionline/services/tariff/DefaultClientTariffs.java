/*
 * Builds five client tariffs and their shared extra-charge options from constants, and exposes a
 * version number for them. getTariffs calls one factory per tariff. Each factory fills a fresh
 * UserTariff's title, string resource id and price fields, then createOptions attaches the same
 * three options. Nothing is cached, so every call yields new objects.
 */
package ru.tt.taxionline.services.tariff;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.utils.Measures;

/**
 * Тарифы которые идут со всеми клиентами по умолчанию
 */
public class DefaultClientTariffs {
    /**
     * Read only through getVersion, which boxes it to Integer.
     */
    private static final int version = 1;

    /**
     * The list order is city, countryside, bad weather, jam, night; callers get new objects each
     * time, so changing one list does not affect later calls.
     */
    public static Collection<? extends UserTariff> getTariffs() {
        List<UserTariff> result = new ArrayList<UserTariff>();

        result.add(createDefaultTariffCity());// Город
        result.add(createDefaultTariffCountry());// загород
        result.add(createDefaultTariffBadWeather());// непогода
        result.add(createDefaultTariffTraficJam());// пробка
        result.add(createDefaultTariffNight());// ночь

        return result;
    }

    /**
     * Same fields as the city tariff but with higher prices: boarding 60 instead of 50, minimum 90
     * instead of 70, 12 instead of 10 per kilometer; the jam and stay speed and time values are
     * the same.
     */
    private static UserTariff createDefaultTariffNight() {
        UserTariff result = new UserTariff();

        result.title = "Ночь";
        result.localizedTitleResId = R.string.client_default_tariff_night;

        result.boardingPrice = Measures.fromRuble(60);
        result.minimalPrice = Measures.fromRuble(90);

        result.minimalDistance = Measures.fromKilometer(2);
        result.priceForDistance = Measures.fromRublePerKilometer(12);

        result.jamPrice = Measures.fromRublePerMinute(3);
        result.jamSpeed = Measures.fromKilometerPerHour(15);
        result.jamTime = Measures.fromSeconds(120);

        result.stayPrice = Measures.fromRublePerMinute(2);
        result.staySpeed = Measures.fromKilometerPerHour(5);
        result.stayTime = Measures.fromSeconds(40);

        createOptions(result);

        return result;
    }

    /**
     * The only tariff here built on time: it sets minimalTime (10 minutes) and priceForTime (10
     * per minute) and leaves the distance, jam and stay fields unset.
     */
    private static UserTariff createDefaultTariffTraficJam() {
        UserTariff result = new UserTariff();

        result.title = "Пробка";
        result.localizedTitleResId = R.string.client_default_tariff_jam;

        result.boardingPrice = Measures.fromRuble(100);
        result.minimalPrice = Measures.fromRuble(100);

        result.minimalTime = Measures.fromMinutes(10);
        result.priceForTime = Measures.fromRublePerMinute(10);

        createOptions(result);

        return result;
    }

    /**
     * Same jam and stay speeds and times as the city tariff, but higher prices: minimal distance
     * 10 km at 10 per km, jam 5 per minute instead of 3, stay 3 per minute instead of 2.
     */
    private static UserTariff createDefaultTariffBadWeather() {
        UserTariff result = new UserTariff();

        result.title = "Непогода";
        result.localizedTitleResId = R.string.client_default_tariff_bad_weather;

        result.boardingPrice = Measures.fromRuble(100);
        result.minimalPrice = Measures.fromRuble(100);

        result.minimalDistance = Measures.fromKilometer(10);
        result.priceForDistance = Measures.fromRublePerKilometer(10);

        result.jamPrice = Measures.fromRublePerMinute(5);
        result.jamSpeed = Measures.fromKilometerPerHour(15);
        result.jamTime = Measures.fromSeconds(120);

        result.stayPrice = Measures.fromRublePerMinute(3);
        result.staySpeed = Measures.fromKilometerPerHour(5);
        result.stayTime = Measures.fromSeconds(40);

        createOptions(result);

        return result;
    }

    /**
     * No boarding charge, but a 300 minimum and a 20 km minimal distance at 15 per km; jam costs 1
     * per minute and stay costs nothing.
     */
    private static UserTariff createDefaultTariffCountry() {
        UserTariff result = new UserTariff();

        result.title = "Загород";
        result.localizedTitleResId = R.string.client_default_tariff_countryside;

        result.boardingPrice = Measures.fromRuble(0);
        result.minimalPrice = Measures.fromRuble(300);

        result.minimalDistance = Measures.fromKilometer(20);
        result.priceForDistance = Measures.fromRublePerKilometer(15);

        result.jamPrice = Measures.fromRublePerMinute(1);
        result.jamSpeed = Measures.fromKilometerPerHour(15);
        result.jamTime = Measures.fromSeconds(120);

        result.stayPrice = Measures.fromRublePerMinute(0);
        result.staySpeed = Measures.fromKilometerPerHour(5);
        result.stayTime = Measures.fromSeconds(40);

        createOptions(result);

        return result;
    }

    /**
     * The jam values here (15 km/h, 120 s) and stay values (5 km/h, 40 s) are shared by every
     * tariff in this class except the jam tariff; only their prices differ.
     */
    private static UserTariff createDefaultTariffCity() {
        UserTariff result = new UserTariff();

        result.title = "Город";
        result.localizedTitleResId = R.string.client_default_tariff_city;

        result.boardingPrice = Measures.fromRuble(50);
        result.minimalPrice = Measures.fromRuble(70);

        result.minimalDistance = Measures.fromKilometer(2);
        result.priceForDistance = Measures.fromRublePerKilometer(10);

        result.jamPrice = Measures.fromRublePerMinute(3);
        result.jamSpeed = Measures.fromKilometerPerHour(15);
        result.jamTime = Measures.fromSeconds(120);

        result.stayPrice = Measures.fromRublePerMinute(2);
        result.staySpeed = Measures.fromKilometerPerHour(5);
        result.stayTime = Measures.fromSeconds(40);

        createOptions(result);

        return result;
    }

    private static void createOptions(final UserTariff result) {

        // Clearing first means a second call on the same tariff still leaves exactly three
        // options, not six.
        result.options.clear();

        // Each option costs 50 rubles; the Russian title is stored together with the resource id
        // of its localized title.
        result.options.add(createOption("Детское кресло", 50, R.string.client_default_tariff_option_child_seat));
        result.options.add(createOption("Перевозка животных", 50, R.string.client_default_tariff_option_animals_transportation));
        result.options.add(createOption("Перевозка багажа", 50, R.string.client_default_tariff_option_baggage_transportation));

    }

    /**
     * The price goes into a one-element prices array, converted from whole rubles.
     */
    private static TariffOption createOption(final String title, final int price, final int localizedOptionTitleResId) {
        TariffOption result = new TariffOption();

        result.title = title;
        result.localizedTitleResId = localizedOptionTitleResId;
        result.prices = new BigDecimal[] { Measures.fromRuble(price) };

        return result;
    }

    public static Integer getVersion() {
        return version;
    }
}
