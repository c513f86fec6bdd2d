/*
 * Binds the boarding price of a UserTariff to one numeric field in whole rubles; validate adds no
 * rules, so any number passes.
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

public class UserTariffActivity_Boarding extends DataEditAspect<UserTariff> {

	protected EditText boardingPrice;

	@Override
	protected void validate(Errors errors) {
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
		boardingPrice.setText(Integer.toString(Measures.toRuble(object.boardingPrice)));
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		// The field holds whole rubles, and Measures.fromRuble turns that into the model's stored
		// form, the inverse of the toRuble call used when loading.
		object.boardingPrice = Measures.fromRuble(parseInt(boardingPrice));
	}

    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_boarding_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		boardingPrice = (EditText) getContext().findViewById(R.id.user_tariff_boarding_price);
		boardingPrice.addTextChangedListener(new TextWatcherNummeric());
		editors.add(boardingPrice);
	}
}
