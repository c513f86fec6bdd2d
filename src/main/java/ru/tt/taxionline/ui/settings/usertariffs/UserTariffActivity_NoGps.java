/*
 * Binds the GPS detection time and the no-GPS price of a UserTariff to two numeric fields;
 * validate adds no rules, so the two values are set independently.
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

public class UserTariffActivity_NoGps extends DataEditAspect<UserTariff> {

	protected EditText timeForWaitGps;
	protected EditText priceForNoGps;

	@Override
	protected void validate(Errors errors) {
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
		// The price is shown in rubles per minute and the detection time in minutes; moveUiToData
		// applies the inverse Measures calls, so the two methods must change together.
		priceForNoGps.setText(Integer.toString(Measures.toRublePerMinute(object.noGpsPrice)));
		timeForWaitGps.setText(Integer.toString(Measures.toMinutes(object.noGpsDetectionTime)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		object.noGpsDetectionTime = Measures.fromMinutes(parseInt(timeForWaitGps));
		object.noGpsPrice = Measures.fromRublePerMinute(parseInt(priceForNoGps));
	}


    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_no_gps_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		timeForWaitGps = (EditText) getContext().findViewById(R.id.user_tariff_no_gps_time);
		timeForWaitGps.addTextChangedListener(new TextWatcherNummeric());
		editors.add(timeForWaitGps);

		priceForNoGps = (EditText) getContext().findViewById(R.id.user_tariff_no_gps_price);
		priceForNoGps.addTextChangedListener(new TextWatcherNummeric());
		editors.add(priceForNoGps);
	}
}
