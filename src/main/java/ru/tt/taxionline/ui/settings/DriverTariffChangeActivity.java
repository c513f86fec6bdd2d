/*
 * Shows one driver tariff passed in the intent and lets the driver confirm switching to it.
 * createAndShow puts the tariff and embargo time in the intent. onStart reads them, wires the
 * buttons, shows either an embargo notice with accept disabled or a price notice, and lists the
 * description rows built by TariffViewModel_DriverTariff. Accept calls the driver-tariff service;
 * success and cancel both end in onFinish with RESULT_OK and an empty intent, so the result code
 * alone does not tell them apart.
 */
package ru.tt.taxionline.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverTariff;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel_DriverTariff;

public class DriverTariffChangeActivity extends BaseActivity {
    private DriverTariff driverTariff;
    /**
     * Shown in the label with the minutes suffix; -1 when the extra is absent, and only a positive
     * value blocks the change.
     */
    private long embargoTime;
    private TextView cancelButton = null;
    private TextView acceptButton = null;

    public static final String Param_Tariff = "Param_Tariff";
    public static final String Param_EmbargoTime = "Param_EmbargoTime";

    public static void createAndShow(Activity context, int requestCode, DriverTariff driverTariff, Long embargoTime) {
        Intent intent = new Intent(context, DriverTariffChangeActivity.class);
        intent.putExtra(Param_Tariff, driverTariff);
        // A null embargoTime stores a null extra, which getLongExtra later reads as its default of
        // -1.
        intent.putExtra(Param_EmbargoTime, embargoTime);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.change_driver_tariff_activity);
        setTitle(getString(R.string.driver_tariffs_change));
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity returns to the foreground, so the views below are
        // rebuilt each time; removeAllViews keeps the description list from growing.
        if (getIntent() != null) {
            Serializable serializedTariff = getIntent().getSerializableExtra(Param_Tariff);
            if (serializedTariff != null && serializedTariff instanceof DriverTariff) {
                driverTariff = (DriverTariff) serializedTariff;
            }

            embargoTime = getIntent().getLongExtra(Param_EmbargoTime, -1);
        }

        // Without a tariff, the layout stays as inflated and neither button gets a click listener.
        if (driverTariff != null) {
            cancelButton = (TextView) findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel();
                }
            });

            acceptButton = (TextView) findViewById(R.id.accept_button);
            if (embargoTime > 0)
                acceptButton.setEnabled(false);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccept();
                }
            });

            TextView titleView = (TextView) findViewById(R.id.driver_tariff_list_item_title);
            titleView.setText(driverTariff.title);

            TextView labelView = (TextView) findViewById(R.id.embargo_time_label);
            if (embargoTime > 0) {
                // For example, embargoTime 15 renders the second line as "… 15 мин." in bold
                // accent colour.
                labelView.setText(Html.fromHtml(String.format("%s<br>%s <font color=%s><b>%s мин.</b></font>", getString(R.string.cant_change_tariff),
                        getString(R.string.embargo_time_label_text), getColorHtml(), embargoTime)));
            } else {
                // %.0f rounds the price to whole roubles, so 149.6 shows "150 руб."; a null price
                // shows "0 руб.".
                labelView.setText(Html.fromHtml(String.format("%s<br>%s <font color=%s><b>%.0f руб.</b></font>", getString(R.string.can_change_tariff),
                        getString(R.string.change_price_label_text), getColorHtml(), driverTariff.price != null ? driverTariff.price.doubleValue() : 0.0)));
            }

            TariffViewModel tariffViewModel = new TariffViewModel_DriverTariff(driverTariff, false);

            LinearLayout tariffDescription = (LinearLayout) findViewById(R.id.driver_tariff_list_item_description);
            tariffDescription.removeAllViews();
            LayoutInflater inflator = getLayoutInflater();
            // After the loop this holds the last inflated row, or null when there are no items, in
            // which case hideLastItemDelimiter does nothing.
            View descriptionItem = null;
            for (TariffViewModel.Item descItem : tariffViewModel.items) {
                descriptionItem = inflator.inflate(R.layout.trip_tariff_description_item_with_delimiter, null);

                TextView titleTextView = (TextView) descriptionItem.findViewById(getItemTitleId());
                TextView valueTextView = (TextView) descriptionItem.findViewById(getItemValueId());

                titleTextView.setText(Html.fromHtml(descItem.title));
                valueTextView.setText(Html.fromHtml(descItem.value));

                tariffDescription.addView(descriptionItem);
            }

            hideLastItemDelimiter(descriptionItem);
        }
    }

    private String getColorHtml() {
        // Masking drops the alpha byte so only the RGB part is written as hex; for example
        // 0xFFE65100 becomes "#e65100".
        int color = getResources().getColor(R.color.TextColorAccent2) & 0xFFFFFF;
        return "#" + Integer.toHexString(color);
    }

    private void onAccept() {
        // Both buttons are disabled while the request runs, so there can be no second request or
        // cancel; the error callback re-enables both.
        setButtonsEnabled(false);
        getServices().getDriverTariffs().changeTariff(driverTariff.tariffId, new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                setButtonsEnabled(true);
                Toast.makeText(DriverTariffChangeActivity.this, "Ошибка при смене тарифа", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setButtonsEnabled(boolean isEnabled) {
        acceptButton.setEnabled(isEnabled);
        cancelButton.setEnabled(isEnabled);
    }

    private void onCancel() {
        onFinish();
    }

    private void hideLastItemDelimiter(View item) {
        if (item != null) {
            View itemDivider = item.findViewById(getItemDividerId());
            if (itemDivider != null) {
                itemDivider.setVisibility(View.GONE);
            }
        }
    }

    protected int getItemDividerId() {
        return R.id.item_divider;
    }

    protected int getItemTitleId() {
        return R.id.list_item_title;
    }

    protected int getItemValueId() {
        return R.id.list_item_value;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
    }

    /**
     * The same result is returned for both accept and cancel.
     */
    protected void onFinish() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }
}
