/*
 * Edits the minimum-fee settings of a UserTariff: a minimal price plus either a minimum distance
 * or a minimum time. Text watchers clear one of distance and time as soon as the other gets a
 * non-zero value. validate reports any combination that still breaks these rules.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.common.TextWatcherNummeric;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;
import ru.tt.taxionline.utils.Measures;

public class UserTariffActivity_Minimums extends DataEditAspect<UserTariff> {

	protected EditText minimalPrice;
	protected EditText minimumDistance;
	protected EditText minimumTime;

	@Override
	protected void validate(Errors errors) {
		boolean pricePresent = !isZero(minimalPrice);
		boolean distancePresent = !isZero(minimumDistance);
		boolean timePresent = !isZero(minimumTime);
		// A distance or time minimum needs a price: price 0, distance 5, time 0 gives one error,
		// on the price field.
		if (!pricePresent && (distancePresent || timePresent)) {
			errors.append(minimalPrice, getString(R.string.minimal_fee_must_be_specified));
		}
		// Both set, e.g. distance 5 and time 10, puts the message on the distance field and only
		// highlights the time field, without a second message.
		if (distancePresent && timePresent) {
			errors.append(minimumDistance, getString(R.string.minimal_fee_distance_and_time_cannot_be_specified_simultaneously));
			errors.views.add(minimumTime);
		}
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
		minimalPrice.setText(Integer.toString(Measures.toRuble(object.minimalPrice)));
		minimumTime.setText(Integer.toString(Measures.toMinutes(object.minimalTime)));
		minimumDistance.setText(Integer.toString(Measures.toKilometer(object.minimalDistance)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		// Each field is converted from its display unit, rubles, kilometres or minutes, into the
		// model's form through the matching Measures call.
		object.minimalPrice = Measures.fromRuble(parseInt(minimalPrice));
		object.minimalDistance = Measures.fromKilometer(parseInt(minimumDistance));
		object.minimalTime = Measures.fromMinutes(parseInt(minimumTime));
	}


    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_minimum_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		minimalPrice = (EditText) getContext().findViewById(R.id.user_tariff_minimal_price);
		minimalPrice.addTextChangedListener(new TextWatcherNummeric());
		editors.add(minimalPrice);

		minimumDistance = (EditText) getContext().findViewById(R.id.user_tariff_minimal_distance);
		minimumDistance.addTextChangedListener(new TextWatcherNummeric() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Only a non-zero entry clears the time field, so typing 0 here keeps the time
				// value.
				if (!isZero(s)) {
					minimumTime.getText().clear();
				}
			}
		});
		editors.add(minimumDistance);

		minimumTime = (EditText) getContext().findViewById(R.id.user_tariff_minimal_time);
		minimumTime.addTextChangedListener(new TextWatcherNummeric() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (!isZero(s)) {
					minimumDistance.getText().clear();
				}
			}
		});
		editors.add(minimumTime);
	}
}
