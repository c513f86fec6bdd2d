/*
 * Edits a user-defined tariff on the user_tariff layout by plugging into DataEditActivity: the
 * save button calls saveAndGoBack, and registerEditAspects supplies seven aspects, each binding
 * one group of fields to the UserTariff in the inherited object field. Options are edited on a
 * separate screen. editOptions sends out a cloned list under Request_EditOptions. onActivityResult
 * swaps the returned list into object.options and merges that screen's changed flag into
 * showSaveDialog.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.dataedit.DataEditActivity;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;
import ru.tt.taxionline.utils.CloneUtil;

public class UserTariffActivity extends DataEditActivity<UserTariff> {


    protected Button buttonSave;

    /**
     * Request code that routes the options screen's result back to onActivityResult; only this
     * number is compared, so it must not clash with any other request whose result reaches this
     * activity.
     */
    protected static final int Request_EditOptions = 30000;
    protected Button buttonOptions;

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.user_tariff);
        buttonSave = (Button) findViewById(R.id.user_tariff_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndGoBack();
            }
        });
        buttonOptions = (Button) findViewById(R.id.user_tariff_edit_options);
        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOptions();
            }
        });
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }

    @Override
    public void update() {
        // A new tariff has no title of its own yet, so a fixed string stands in until it is saved.
        setTitle(isNew ? getString(R.string.new_tariff) : object.getLocalizedTitle());
        super.update();
    }

    public void editOptions() {
        // The options editor works on a copy, so the tariff stays untouched until the result comes back.
        List<TariffOption> options = CloneUtil.cloneAll(object.options);
        UserTariffOptionsActivity.createAndShow(this, Request_EditOptions, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves object.options as it was, since the options
        // screen only had a copy.
        if (requestCode == Request_EditOptions && resultCode == RESULT_OK) {
            // Clearing first makes the list exactly the returned one rather than a merge; the
            // existing list object is changed in place, not replaced.
            object.options.clear();
            // This key string has to match the one the options screen writes its list under.
            List<TariffOption> result = (List<TariffOption>) data.getSerializableExtra("ru.tt.taxionline.ui.settings.usertariffs.UserTariffOptionsActivity.Param_Options");
            object.options.addAll(result);
            // Takes the options editor's changed-flag so the save prompt here knows about edits
            // made there. An earlier true value is kept.
            showSaveDialog |= data.getBooleanExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_UserMadeChanges", /* defaultValue */ false);
        }
    }

    @Override
    protected void registerEditAspects(List<DataEditAspect<UserTariff>> editAspects) {
        editAspects.add(new UserTariffActivity_Title());
        editAspects.add(new UserTariffActivity_Minimums());
        editAspects.add(new UserTariffActivity_Boarding());
        editAspects.add(new UserTariffActivity_Price());
        editAspects.add(new UserTariffActivity_TrafficJam());
        editAspects.add(new UserTariffActivity_Stay());
        editAspects.add(new UserTariffActivity_NoGps());
    }


}
