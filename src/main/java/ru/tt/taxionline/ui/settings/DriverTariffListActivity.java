/*
 * Lists driver tariffs through a registered DriverTariffListActivity_List aspect and returns the
 * tapped one to the caller. createAndShow passes the onlyServerTariffs flag in the intent, and
 * initContentView reads it back. registerAspects creates the list with a listener that hands the
 * selection to selectTariff, which returns it under Param_SelectedTariff with RESULT_OK and
 * finishes. update and onNewIntent both refresh the list.
 */
package ru.tt.taxionline.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class DriverTariffListActivity extends BaseActivity {
    public static final String Param_OnlyServerTariffs = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.OnlyServerTariffs";
    public static final String Param_SelectedTariff = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.SelectedTariff";
    public static final String Param_CreateNewTariff = "ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.Param_CreateNewTariff";

    public static void createAndShow(Activity context, int requestCode, boolean onlyServerTariffs) {
        Intent intent = new Intent(context, DriverTariffListActivity.class);
        intent.putExtra(Param_OnlyServerTariffs, onlyServerTariffs);
        context.startActivityForResult(intent, requestCode);
    }

    protected DriverTariffListActivity_List list;
    protected boolean onlyServerTariffs;

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        // Defaults to false when the caller did not set the extra.
        onlyServerTariffs = getIntent().getBooleanExtra(Param_OnlyServerTariffs, false);
        setContentView(R.layout.driver_tariffs_list);
        setTitle(getString(R.string.driver_tariffs));
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void update() {
        super.update();
        updateModeUi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateModeUi();
    }

    protected void updateModeUi() {
        // Relies on registerAspects having already created list; before that the field is null.
        list.update();
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        list = new DriverTariffListActivity_List();
        // Each tap in the list ends the activity at once through selectTariff.
        list.setListener(new DriverTariffListActivity_List.Listener() {
            @Override
            public void onTariffSelected(Tariff data) {
                selectTariff(data);
            }
        });
        aspects.register(list);
    }

    protected void selectTariff(Tariff tariff) {
        Intent data = new Intent();
        // The caller reads the chosen tariff back under this key in its result intent.
        data.putExtra(Param_SelectedTariff, tariff);
        setResult(RESULT_OK, data);
        finish();
    }
}
