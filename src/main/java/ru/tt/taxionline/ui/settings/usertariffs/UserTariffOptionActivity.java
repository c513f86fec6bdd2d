/*
 * Edits one TariffOption, a title and a single price, on the user_tariff_option layout through
 * DataEditActivity with one nested edit aspect. The save button calls saveAndGoBack. The aspect
 * loads the option's title and price into the fields and writes them back, replacing the whole
 * price array.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.ui.common.TextWatcherNummeric;
import ru.tt.taxionline.ui.dataedit.DataEditActivity;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;
import ru.tt.taxionline.utils.Measures;

public class UserTariffOptionActivity extends DataEditActivity<TariffOption> {

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.user_tariff_option);

		Button buttonSave = (Button) findViewById(R.id.user_tariff_option_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndGoBack();
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	@Override
	public void update() {
		setTitle(isNew ? getString(R.string.add_tariff_option) : object.getLocalizedTitle());
		super.update();
	}

	@Override
	protected void registerEditAspects(List<DataEditAspect<TariffOption>> editAspects) {
		editAspects.add(new EditAspect());
	}

	protected static class EditAspect extends DataEditAspect<TariffOption> {

		protected EditText title;
		protected EditText price;

		@Override
		protected void validate(Errors errors) {
			if (isEmpty(title)) {
				errors.append(title, getString(R.string.name_must_be_specified));
			}
			// The price must be non-zero, unlike the tariff sections where zero means not used.
			if (isZero(price)) {
				errors.append(price, getString(R.string.price_must_be_specified2));
			}
		}

		@Override
		protected void moveDataToUi(TariffOption object) {
			title.setText(object.getLocalizedTitle());
			// Only an array of exactly one price is shown; null, empty, or two or more prices show
			// 0, e.g. an array of length 2 appears as 0 rubles.
			BigDecimal p = ((object.prices != null) && (object.prices.length == 1)) ? object.prices[0] : BigDecimal.ZERO;
			price.setText(Integer.toString(Measures.toRuble(p)));
		}

		@Override
		protected void moveUiToData(TariffOption object) {
			object.title = title.getText().toString();
			// The typed title is stored with NonLocalizedTitleResId set alongside it, so both are
			// written together on every save.
			object.localizedTitleResId = TariffOption.NonLocalizedTitleResId;
			// The array is always replaced by a one-element array, so saving an option that had
			// several prices keeps only the typed one.
			object.prices = new BigDecimal[] { Measures.fromRuble(parseInt(price)) };
		}

		@Override
		protected int getErrorsViewId() {
			return R.id.user_tariff_option_error;
		}

		@Override
		protected void initEditors(List<View> editors) {
			title = (EditText) getContext().findViewById(R.id.user_tariff_option_title);
			editors.add(title);

			price = (EditText) getContext().findViewById(R.id.user_tariff_option_price);
			price.addTextChangedListener(new TextWatcherNummeric());
			editors.add(price);
		}
	
	}

}
