/*
 * Edits the stay surcharge of a UserTariff: a speed, a time, a price and a free period. They are
 * shown in km/h, seconds, rubles per minute and seconds. validate treats speed, time and price as
 * all-or-nothing and never checks the free period.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.common.TextWatcherNummeric;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;
import ru.tt.taxionline.utils.Measures;

public class UserTariffActivity_Stay extends DataEditAspect<UserTariff> {

	protected EditText speed;
	protected EditText time;
	protected EditText price;
	protected EditText free;

	@Override
	protected void validate(Errors errors) {
		// haveZero means at least one of the three is zero, notNull that at least one is non-zero;
		// both true means a partly filled set.
		boolean haveZero = isZero(speed) || isZero(time) || isZero(price) ;
		boolean notNull = !isZero(speed) || !isZero(time) || !isZero(price) ;
		// Each missing field gets its own message: speed 10, time 0, price 0 flags time and price,
		// while all three zero or all three non-zero gives no error.
		if (notNull && haveZero) {
			if (isZero(speed)) {
				errors.append(speed, getString(R.string.speed_must_be_specified));
			}
			if (isZero(time)) {
				errors.append(time, getString(R.string.time_must_be_specified));
			}
			if (isZero(price)) {
				errors.append(price, getString(R.string.price_must_be_specified2));
			}
		}
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
		speed.setText(Integer.toString(Measures.toKilometerPerHour(object.staySpeed)));
		time.setText(Integer.toString(Measures.toSeconds(object.stayTime)));
		price.setText(Integer.toString(Measures.toRublePerMinute(object.stayPrice)));
		free.setText(Integer.toString(Measures.toSeconds(object.stayFree)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		// The free period is saved even when the other three are zero, since validation ignores
		// it.
		object.staySpeed = Measures.fromKilometerPerHour(parseInt(speed));
		object.stayTime = Measures.fromSeconds(parseInt(time));
		object.stayPrice = Measures.fromRublePerMinute(parseInt(price));
		object.stayFree = Measures.fromSeconds(parseInt(free));
	}

    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_stay_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		speed = (EditText) getContext().findViewById(R.id.user_tariff_stay_speed);
		speed.addTextChangedListener(new TextWatcherNummeric());
		editors.add(speed);

		time = (EditText) getContext().findViewById(R.id.user_tariff_stay_time);
		time.addTextChangedListener(new TextWatcherNummeric());
		editors.add(time);

		price = (EditText) getContext().findViewById(R.id.user_tariff_stay_price);
		price.addTextChangedListener(new TextWatcherNummeric());
		editors.add(price);

		free = (EditText) getContext().findViewById(R.id.user_tariff_stay_free);
		free.addTextChangedListener(new TextWatcherNummeric());
		editors.add(free);
	}
}
