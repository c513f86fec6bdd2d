/*
 * Edits the running price of a UserTariff, charged either per kilometre or per minute but not
 * both. Each field's text watcher clears the other once it holds a non-zero value. validate
 * reports an error if both still end up non-zero.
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

public class UserTariffActivity_Price extends DataEditAspect<UserTariff> {

	protected EditText pricePerDistance;
	protected EditText pricePerTime;

	@Override
	protected void validate(Errors errors) {
		boolean priceForDistance = !isZero(pricePerDistance);
		boolean priceForTime = !isZero(pricePerTime);
		// With 12 per kilometre and 3 per minute both set, the message goes on the distance field
		// and the time field is only highlighted; either one alone, or both zero, passes.
		if (priceForDistance && priceForTime) {
			errors.append(pricePerDistance, getString(R.string.only_one_price_type_can_be_specified));
			errors.views.add(pricePerTime);
		}
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
		pricePerDistance.setText(Integer.toString(Measures.toRublePerKilometer(object.priceForDistance)));
		pricePerTime.setText(Integer.toString(Measures.toRublePerMinute(object.priceForTime)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		// Both values are always written, so the unused price type is stored through the same
		// conversion as the one in use.
		object.priceForDistance = Measures.fromRublePerKilometer(parseInt(pricePerDistance));
		object.priceForTime = Measures.fromRublePerMinute(parseInt(pricePerTime));
	}


    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_price_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		pricePerDistance = (EditText) getContext().findViewById(R.id.user_tariff_price_per_distance);
		pricePerDistance.addTextChangedListener(new TextWatcherNummeric() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Only non-zero input clears the other field, so entering 0 here leaves the other
				// price in place.
				if (!isZero(s)) {
					pricePerTime.getText().clear();
				}
			}
		});
		editors.add(pricePerDistance);

		pricePerTime = (EditText) getContext().findViewById(R.id.user_tariff_price_per_time);
		pricePerTime.addTextChangedListener(new TextWatcherNummeric() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (!isZero(s)) {
					pricePerDistance.getText().clear();
				}
			}
		});
		editors.add(pricePerTime);
	}
}
