/*
 * Edits a list of tariff options and hands the result back to the calling screen. createAndShow
 * starts the screen for a result, passing the list as a serializable extra. onCreate loads that
 * list, or the saved list, into OptionList. OptionList draws each option and opens an editor to
 * add or edit one. It removes an option after a confirmation and folds editor results back in
 * through its onActivityResult, keeping a changed flag. close packs the current list and that flag
 * into the result and finishes.
 */
package ru.tt.taxionline.ui.settings.usertariffs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.StylizedListAspect;
import ru.tt.taxionline.utils.CloneUtil;
import ru.tt.taxionline.utils.Measures;

public class UserTariffOptionsActivity extends BaseActivity {
    //region Static
    public static final String Param_Options =  UserTariffOptionsActivity.class.getName() + ".Param_Options";

    /**
     * The list is cast to Serializable, so the List passed in must be serializable. The edited
     * list comes back to the caller's onActivityResult under requestCode.
     */
    public static void createAndShow(Activity context, int requestCode, List<TariffOption> options){
        Intent editIntent = new Intent(context, UserTariffOptionsActivity.class);
        editIntent.putExtra(Param_Options, (Serializable)options);
        context.startActivityForResult(editIntent, requestCode);
    }
    //endregion

    //region Data List
    protected static class OptionList extends StylizedListAspect<TariffOption> {
        /**
         * These two request codes tell editor returns apart. onActivityResult ignores results that
         * carry any other code.
         */
        protected static int Request_EditTariffOption = 4000;
        protected static int Request_AddTariffOption = 4001;
        /**
         * Set by a removal, an addition, or an editor that reports user changes. Nothing here
         * resets it to false.
         */
        protected boolean tariffOptionsChanged = false;

        @Override
        protected int getListViewId() {
            return R.id.simple_list_content;
        }
        @Override
        public int getListItemViewLayout(TariffOption item) {
            return R.layout.user_tariff_option_list_item;
        }
        @Override
        public void initListItemView( final TariffOption item, View view) {
            super.initListItemView(item, view);
            ImageButton buttonRemove = (ImageButton) view.findViewById(R.id.user_tariff_option_list_item_remove);
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    askAndRemoveOption(item);
                }
            });
        }
        @Override
        public void updateListItemView(TariffOption item, View view, int i) {
            super.updateListItemView(item, view, i);
            ((TextView) view.findViewById(R.id.user_tariff_option_list_item_title)).setText(item.getLocalizedTitle());
            // A price is shown only when there is exactly one. A null array, or one with two
            // entries, displays the ruble value of zero.
            BigDecimal price = item.prices != null && item.prices.length == 1 ? item.prices[0] : BigDecimal.ZERO;
            ((TextView) view.findViewById(R.id.user_tariff_option_list_item_price)).setText(Integer.toString(Measures.toRuble(price)));
        }
        @Override
        protected void executeItem(TariffOption item) {
            // The editor gets CloneUtil.clone(item), not the listed object. The list entry is
            // replaced only when the editor returns RESULT_OK to onActivityResult.
            Navigator.showEditor(getContext(), Request_EditTariffOption, UserTariffOptionActivity.class, CloneUtil.clone(item), false);
        }

        /**
         * Appends to what is already listed and does not clear it first.
         */
        public void loadOptions(List<TariffOption> options){
            for(TariffOption option : options) {
                addItem(option);
            }
        }

        public List<TariffOption> getOptions() {
            // A new ArrayList, so the caller holds a list separate from the one getItems returns.
            List<TariffOption> result = new ArrayList<TariffOption>();
            for(TariffOption option : getItems()) {
                result.add(option);
            }
            return result;
        }

        public void createNewOption(){
            TariffOption newOption = new TariffOption();
            // Nothing is added yet. The option joins the list only if the editor returns
            // RESULT_OK.
            Navigator.showEditor(getContext(), Request_AddTariffOption, UserTariffOptionActivity.class, newOption, true);
        }

        /**
         * No, or cancelling, dismisses the dialog with no change. Yes removes the option and marks
         * the list changed.
         */
        public void askAndRemoveOption(final TariffOption optionToRemove){
            new AlertDialog.Builder(getContext())
                    .setTitle(optionToRemove.getLocalizedTitle())
                    .setMessage(R.string.remove_option)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            removeItem(optionToRemove);
                            tariffOptionsChanged = true;
                        }
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        }

        public boolean hasChangedOptions(){
            return tariffOptionsChanged;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled editor leaves the list and the flag untouched.
            if (resultCode != RESULT_OK) return;
            if (requestCode != Request_EditTariffOption && requestCode != Request_AddTariffOption) return;
            Bundle extras = data.getExtras();
            // OR-assignment, so a later edit that reports no changes cannot clear a change already
            // recorded.
            tariffOptionsChanged |= extras.getBoolean("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_UserMadeChanges", false);
            TariffOption editedOption = (TariffOption) data.getSerializableExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object");
            if (requestCode == Request_AddTariffOption) {
                addItem(editedOption);
                // Adding always counts as a change, whatever the editor's flag says.
                tariffOptionsChanged = true;
            } else {
                // Matches by id and replaces the first hit. If no id matches, the edited option is
                // dropped. Listed ids must be non-null, because equals is called on them.
                for (int i = 0; i < items.size(); i++){
                    if (items.get(i).id.equals(editedOption.id)){
                        changeItemAt(editedOption, i);
                        return;
                    }
                }
            }
        }
    }
    //endregion

    //region Views
    protected OptionList optionList;
    //endregion


    public void close() {
        // The result is always RESULT_OK with the full current list, even when nothing changed.
        // Callers tell the two cases apart by the changed flag.
        Intent tariffOptionsResult = new Intent();
        tariffOptionsResult.putExtra(Param_Options, (Serializable) optionList.getOptions());
        tariffOptionsResult.putExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_UserMadeChanges", optionList.hasChangedOptions());
        setResult(RESULT_OK, tariffOptionsResult);
        finish();
    }
    @Override
    public void onHome(){
        // Home goes through close, so the caller still receives the list and flag.
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is applied when present, otherwise the intent extras. loadOptions appends, so each call
        // adds items rather than replacing them.
        if (savedInstanceState != null) applyIntent(savedInstanceState);
        else applyIntent(getIntent().getExtras());
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list goes into the bundle. tariffOptionsChanged lives in the OptionList
        // instance and is not stored here.
        outState.putSerializable(Param_Options, (Serializable)optionList.getOptions());
    }

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.simple_list_with_button);
        setTitle(getString(R.string.tariff_option));

        Button buttonAdd = (Button) findViewById(R.id.simple_list_button);
        buttonAdd.setText(R.string.add_tariff_option);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionList.createNewOption();
            }
        });
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }

    //region View initializing
    protected void applyIntent(Bundle data) {
        // Unchecked cast. A missing key gives null, which leaves the list as it is.
        List<TariffOption> options = (List<TariffOption>) data.getSerializable(Param_Options);
        if (options != null) {
            optionList.loadOptions(options);
        }
    }
    //endregion

    //region Register aspects
    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);

        // applyIntent, close and onSaveInstanceState all use this instance, so it must be assigned
        // before they run.
        aspects.register(optionList = new OptionList());
    }
    //endregion
}
