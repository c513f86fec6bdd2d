/*
 * Builds rows for a user tariff from its scalar prices in this order: boarding, minimum,
 * per-kilometre, per-minute, jam and stay. Each row appears only when its price is non-zero by
 * Measures.isZero. Titles and values are wrapped in font markup with the value bold.
 */
package ru.tt.taxionline.ui.viewmodel;

import java.math.BigDecimal;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.ResourceHelper;

public class TariffViewModel_UserTariff extends TariffViewModel {
	
	public static final ViewModelFactory.Constructor<UserTariff> constructor = new ViewModelFactory.Constructor<UserTariff>() {

		@Override
		public ViewModel create(UserTariff tariff) {
			return new TariffViewModel_UserTariff(tariff);
		}
	};
	
	
	public TariffViewModel_UserTariff(UserTariff tariff) {
		this.title = tariff.getLocalizedTitle();
		this.serviceTitle = "";
		String value;

		if (!Measures.isZero(tariff.boardingPrice)) {
			// No tariff rounding pattern is applied here; every amount goes through
			// Format.formatRubleAndKopek.
			value = String.format("<font color=&defColor&><b>%s</b></font>", Format.formatRubleAndKopek(tariff.boardingPrice));
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.boarding, "Посадка") + "</font>";
			this.items.add(new Item(title, value));
		}
		if (!Measures.isZero(tariff.minimalPrice)) {
			value = String.format("<font color=&defColor&><b>%s</b></font>", Format.formatRubleAndKopek(tariff.minimalPrice));
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.minimum, "Минимум") + "</font>";
			this.items.add(new Item(title, value));
		}
		// The distance price is converted with Measures.toPricePerKilometer before formatting; the
		// minute, jam and stay rows below convert with toPricePerMinute instead.
		if (!Measures.isZero(tariff.priceForDistance)) {
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.measures_km, "Километр") + "</font>";
			BigDecimal price = Measures.toPricePerKilometer(tariff.priceForDistance);
			value = String.format("<font color=&defColor&><b>%s</b></font>", Format.formatRubleAndKopek(price));
			this.items.add(new Item(title, value));
		}
		if (!Measures.isZero(tariff.priceForTime)) {
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.measures_min, "Минута") + "</font>";
			BigDecimal price = Measures.toPricePerMinute(tariff.priceForTime);
			value = String.format("<font color=&defColor&><b>%s</b></font>", Format.formatRubleAndKopek(price));
			this.items.add(new Item(title, value));
		}
		// The row is gated on the jam price alone; jamTime is shown whatever its value, converted
		// to whole seconds by Measures.toSeconds.
		if (!Measures.isZero(tariff.jamPrice)) {
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.jam_time, "Пробка / время") + "</font>";
			BigDecimal price = Measures.toPricePerMinute(tariff.jamPrice);
			// Jam and stay rows show a per-minute price and a threshold in seconds. &gt; renders
			// as ">", so the value reads "<price> в мин / >N сек".
			int timeSeconds = Measures.toSeconds(tariff.jamTime);
			value = String.format("<font color=&defColor&><b>%s</b></font> %s / <font color=&defColor&><b>&gt;%d</b></font> %s",
					Format.formatRubleAndKopek(price),
					ResourceHelper.getString(R.string.measures_short_per_min, "в мин"),
					timeSeconds,
					ResourceHelper.getString(R.string.measures_short_seconds, "сек"));
			this.items.add(new Item(title, value));
		}
		// Same layout as the jam row, using the stay price per minute and the stayTime threshold
		// in seconds.
		if (!Measures.isZero(tariff.stayPrice)) {
			String title = "<font color=&defColor&>" + ResourceHelper.getString(R.string.stay_time, "Простой / время") + "</font>";
			BigDecimal price = Measures.toPricePerMinute(tariff.stayPrice);
			int timeSeconds = Measures.toSeconds(tariff.stayTime);
			value = String.format("<font color=&defColor&><b>%s</b></font> %s / <font color=&defColor&><b>&gt;%d</b></font> %s",
					Format.formatRubleAndKopek(price),
					ResourceHelper.getString(R.string.measures_short_per_min, "в мин"),
					timeSeconds,
					ResourceHelper.getString(R.string.measures_short_seconds, "сек"));
			this.items.add(new Item(title, value));
		}
	}

}
