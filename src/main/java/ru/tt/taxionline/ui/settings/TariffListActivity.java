/*
 * A tariff list screen that works in Select or Edit mode. Loading, drawing and per-item actions
 * live in a TariffListActivity_List aspect created in registerAspects. On every update and every
 * new intent the mode and the only-server-tariffs flag are reread from the intent and pushed to
 * the list. Select mode hides the add button, and a chosen tariff is returned as the result. The
 * Param_CreateNewTariff extra opens the new-tariff editor once on start.
 */
package ru.tt.taxionline.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class TariffListActivity extends BaseActivity {

	/**
	 * The key strings carry another class's name as their prefix, so callers must use these
	 * constants rather than building keys from this class name.
	 */
	public static final String Param_SelectedTariff = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.SelectedTariff";
	public static final String Param_CreateNewTariff = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.Param_CreateNewTariff";
	public static final String Param_Mode = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.Param_Mode";
	public static final String Param_OnlyServerTariffs = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.OnlyServerTariffs";

	protected TariffListActivity_List list;
	protected Button buttonAdd;
	protected Mode mode;
	protected boolean onlyServerTariffs;

	/**
	 * Omitting Param_Mode here still works, because updateModeUi falls back to Edit.
	 */
	public static void createAndShow(Activity context, int request, Mode tariffSelect, boolean onlyServerTariffs) {
		Intent intent = new Intent(context, TariffListActivity.class);
		intent.putExtra(Param_Mode, tariffSelect);
		intent.putExtra(Param_OnlyServerTariffs, onlyServerTariffs);
		context.startActivityForResult(intent, request);
	}

	public enum Mode {
		Select,
		Edit
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.simple_list_with_adding_button);
		setTitle(getString(R.string.tariffs));
		buttonAdd = (Button)findViewById(R.id.simple_list_button);
		buttonAdd.setText(R.string.add_tariff);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.createTariff();
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The extra is removed before the editor opens, so returning from that editor, which runs
		// onStart again, does not open a second new tariff.
		if (getIntent() != null && getIntent().getBooleanExtra(Param_CreateNewTariff, false)) {
			getIntent().removeExtra(Param_CreateNewTariff);
			list.createTariff();
		}
	}

	@Override
	public void update() {
		super.update();
		updateModeUi();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is required, because updateModeUi reads getIntent() and
		// would otherwise keep using the first intent's mode.
		setIntent(intent);
		updateModeUi();
	}

	protected void updateModeUi() {
		// A missing or null mode extra defaults to Edit, and a missing flag defaults to false, so
		// all tariff sections are shown.
		mode = (Mode)getIntent().getSerializableExtra(Param_Mode);
		if (mode == null)
			mode = Mode.Edit;

		onlyServerTariffs = getIntent().getBooleanExtra(Param_OnlyServerTariffs, false);

		list.setMode(mode, onlyServerTariffs);
		list.update();
		// Tariffs can only be added in Edit mode. GONE also removes the button's space in Select
		// mode.
		buttonAdd.setVisibility(mode == Mode.Edit ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		// The list field is assigned here. onStart, updateModeUi and the add button's handler all
		// call into it.
		list = new TariffListActivity_List();
		list.setListener(new TariffListActivity_List.Listener() {
			@Override
			public void onTariffSelected(Tariff data) {
				selectTariff(data);
			}
		});
		aspects.register(list);

	}

	/**
	 * Reached only through the list's listener, which the list fires only in Select mode. The
	 * tariff goes back under Param_SelectedTariff and the screen finishes.
	 */
	protected void selectTariff(Tariff tariff) {
		Intent intent = new Intent();
		intent.putExtra(Param_SelectedTariff, tariff);
		setResult(RESULT_OK, intent);
		finish();
	}
}
