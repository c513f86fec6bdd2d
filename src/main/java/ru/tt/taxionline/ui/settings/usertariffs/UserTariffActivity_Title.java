/*
 * Binds the tariff's title to a text field: it loads the title through getLocalizedTitle and saves
 * the typed text into title.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;

public class UserTariffActivity_Title extends DataEditAspect<UserTariff> {

	protected EditText title;

	@Override
	protected void validate(Errors errors) {
		// Only empty text fails; a title made of spaces has non-zero length and passes.
		if (title.getText().toString().length() == 0) {
			errors.append(title, getString(R.string.title_must_be_specified));
		}
	}

	@Override
	protected void moveDataToUi(UserTariff object) {
        title.setText(object.getLocalizedTitle());
	}

	@Override
	protected void moveUiToData(UserTariff object) {
		object.title = title.getText().toString();
        // Every save resets the resource id to UserTariff.NonLocalizedTitleResId along with the
        // typed text, even if the text was left unchanged.
        object.localizedTitleResId = UserTariff.NonLocalizedTitleResId;
	}

    @Override
    protected int getErrorsViewId() {
        return R.id.user_tariff_title_error;
    }

	@Override
	protected void initEditors(List<View> editors) {
		title = (EditText) getContext().findViewById(R.id.user_tariff_title);
		editors.add(title);
	}
}
