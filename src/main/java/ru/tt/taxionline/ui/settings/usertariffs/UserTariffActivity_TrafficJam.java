/*
 * Edits the traffic-jam surcharge of a UserTariff with the same four fields and rules as the stay
 * section, stored in the jam fields: speed in km/h, time and free period in seconds, price in
 * rubles per minute.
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

public class UserTariffActivity_TrafficJam extends DataEditAspect<UserTariff> {

	protected EditText speed;
	protected EditText time;
	protected EditText price;
	protected EditText free;

	@Override
	protected void validate(Errors errors) {
		// Both flags true means some but not all of speed, time and price are non-zero; the free
		// period plays no part.
		boolean haveZero = isZero(speed) || isZero(time) || isZero(price) ;
		boolean notNull = !isZero(speed) || !isZero(time) || !isZero(price) ;
		// A partly filled set is rejected field by field: speed 0, time 30, price 0 gives errors
		// on speed and price; all zero or all non-zero passes.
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
		speed.setText(Integer.toString(Measures.toKilometerPerHour(object.jamSpeed)));
		time.setText(Integer.toString(Measures.toSeconds(object.jamTime)));
		price.setText(Integer.toString(Measures.toRublePerMinute(object.jamPrice)));
		free.setText(Integer.toString(Measures.toSeconds(object.jamFree)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		// Each value is written back through the inverse of the Measures call used in
		// moveDataToUi, so the two methods must change together.
		object.jamSpeed = Measures.fromKilometerPerHour(parseInt(speed));
		object.jamTime = Measures.fromSeconds(parseInt(time));
		object.jamPrice = Measures.fromRublePerMinute(parseInt(price));
		object.jamFree = Measures.fromSeconds(parseInt(free));
	}

    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_jam_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		speed = (EditText) getContext().findViewById(R.id.user_tariff_jam_speed);
		speed.addTextChangedListener(new TextWatcherNummeric());
		editors.add(speed);

		time = (EditText) getContext().findViewById(R.id.user_tariff_jam_time);
		time.addTextChangedListener(new TextWatcherNummeric());
		editors.add(time);

		price = (EditText) getContext().findViewById(R.id.user_tariff_jam_price);
		price.addTextChangedListener(new TextWatcherNummeric());
		editors.add(price);

		free = (EditText) getContext().findViewById(R.id.user_tariff_jam_free);
		free.addTextChangedListener(new TextWatcherNummeric());
		editors.add(free);
	}
}
