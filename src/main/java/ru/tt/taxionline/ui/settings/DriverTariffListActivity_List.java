/*
 * Shows the driver's tariffs as one list with two sections: the active tariff first, then the
 * tariffs the driver may switch to. Each section has a header row, and a delimiter row separates
 * the sections. requestTariffs asks the driver-tariffs service to load data. On success, fillItems
 * rebuilds every row from what that service holds; on failure, a toast is shown. The list is
 * rebuilt when services attach, on start, and after the change-tariff screen returns. Tariff rows
 * get a title and a description made of HTML rows from a TariffViewModel. Tapping a tariff that
 * can be switched to opens the change screen with the service's embargo time.
 */
package ru.tt.taxionline.ui.settings;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.ui.settings.DriverTariffListItem.Type;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel_DriverTariff;

public class DriverTariffListActivity_List extends ListAspect<DriverTariffListItem>
{
    public static interface Listener
    {
        public void onTariffSelected(Tariff tariff);
    }

    // BEGIN Statics

    protected static int Request_ChangeTariff = 1500;

    // END Statics

    // BEGIN Members

    protected Listener listener;

    // END Members

    // BEGIN Operations

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    // END Operations

    // BEGIN Internals
    @Override
    protected void init()
    {
        super.init();
        // Rows use three different layouts chosen per item type in getListItemViewLayout, so the
        // adapter is told that view types differ.
        adapter.setHasManyViewTypes(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected int getListViewId()
    {
        return R.id.simple_list_content;
    }

    protected int getItemTitleId()
    {
        return R.id.list_item_title;
    }

    protected int getItemValueId()
    {
        return R.id.list_item_value;
    }

    protected int getItemDividerId()
    {
        return R.id.item_divider;
    }

    @Override
    public int getListItemViewLayout(DriverTariffListItem item)
    {
        // This layout is the default for ActiveTariff and TariffToChange rows; only Header and
        // SectionDelimiter rows replace it.
        int res = R.layout.driver_tariff_list_item;

        switch (item.getType())
        {
            case Header:

                res = R.layout.tariffs_list_group_header;
                break;

            case SectionDelimiter:
                res = R.layout.activtiy_title;
                break;

        }

        return res;
    }

    @Override
    public void updateListItemView(DriverTariffListItem item, View view, int position)
    {
        super.updateListItemView(item, view, position);

        if (item.getType() == Type.Header)
        {
            TextView headerTitle = (TextView) view.findViewById(R.id.tariffs_list_group_header_name);
            // A header in the first position gets zero top padding, so the list starts without a
            // gap; headers further down keep their layout padding.
            if (position == 0)
                headerTitle.setPadding(headerTitle.getPaddingLeft(), 0, headerTitle.getPaddingRight(), headerTitle.getPaddingBottom());
        }
    }

    @Override
    public void initListItemView(DriverTariffListItem item, View view)
    {
        super.initListItemView(item, view);

        if (item.getType() == Type.TariffToChange)
        {
            DriverTariff tariff = (DriverTariff) item.data;
        }
        else if (item.getType() == Type.ActiveTariff)
        {
            DriverTariff tariff = (DriverTariff) item.data;
        }
        else if (item.getType() == Type.Header)
        {
            // Header rows carry the already resolved title string as data, as set by addHeader.
            String title = (String) item.getData();
            TextView headerTitle = (TextView) view.findViewById(R.id.tariffs_list_group_header_name);
            headerTitle.setText(title);
        }
    }

    private void fillTariffItemDescription(DriverTariffListItem item, Type type, View view)
    {
        TariffViewModel tariffViewModel = new TariffViewModel_DriverTariff((DriverTariff) item.data, true);

        LinearLayout descriptionRoot = (LinearLayout) view.findViewById(R.id.driver_tariff_list_item_description);
        // This runs on every update of the row, so the old description rows are removed first;
        // otherwise they would pile up.
        descriptionRoot.removeAllViews();

        LayoutInflater inflate = getLayoutInflater();
        // Declared outside the loop so that, after the loop, it holds the last row inflated; it
        // stays null when the view model has no items.
        View descriptionItem = null;
        for (TariffViewModel.Item viewModelItem : tariffViewModel.items)
        {
            descriptionItem = inflate.inflate(R.layout.trip_tariff_description_item_with_delimiter, null);

            TextView hint = (TextView) descriptionItem.findViewById(getItemTitleId());
            TextView value = (TextView) descriptionItem.findViewById(getItemValueId());

            // Edits the view-model item in place before it is rendered; the view model is new on
            // each call, so nothing carries over between rows.
            updateItemHtmlColors(viewModelItem, item, type);

            hint.setText(Html.fromHtml(viewModelItem.title));
            value.setText(Html.fromHtml(viewModelItem.value));

            descriptionRoot.addView(descriptionItem);
        }
        hideLastItemDelimiter(descriptionItem);
    }

    private void updateItemHtmlColors(TariffViewModel.Item viewModelItem, DriverTariffListItem item, Type type)
    {
        if (type == Type.ActiveTariff)
        {
            // replaceAll takes a regex, but this placeholder and the "#rrggbb" replacement have no
            // special characters, so they act literally. Only the active tariff gets the accent
            // colour; other rows keep the placeholder text unchanged.
            viewModelItem.title = viewModelItem.title.replaceAll("&defColor&", getColorHtml());
            viewModelItem.value = viewModelItem.value.replaceAll("&defColor&", getColorHtml());
        }
    }

    private String getColorHtml()
    {
        // The mask drops the alpha byte: for example 0xFF3399CC becomes 0x3399CC, which formats as
        // "#3399cc".
        int color = getContext().getResources().getColor(R.color.TextColorAccent) & 0xFFFFFF;
        return "#" + String.format("%06x", color);
    }

    private void hideLastItemDelimiter(View descriptionItem)
    {
        if (descriptionItem != null)
        {
            // Hides the divider of the last description row only, so no line is drawn below the
            // final entry; nothing happens when there were no rows.
            View delimiter = descriptionItem.findViewById(getItemDividerId());

            if (delimiter != null)
                delimiter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateListItemView(DriverTariffListItem item, View view)
    {
        super.updateListItemView(item, view);

        // Both kinds of tariff row share the title and description layout; headers and delimiters
        // skip this step.
        if (item.getType() == Type.TariffToChange || item.getType() == Type.ActiveTariff)
        {
            DriverTariff tariff = (DriverTariff) item.getData();
            ((TextView) view.findViewById(R.id.driver_tariff_list_item_title)).setText(tariff.title);

            fillTariffItemDescription(item, item.getType(), view);
        }
    }

    @Override
    protected void executeItem(DriverTariffListItem item)
    {
        // Only tariffs that can be switched to open the change screen; taps on the active tariff,
        // headers and delimiters do nothing.
        if (item.getType() == Type.TariffToChange)
        {
            changeTariff((DriverTariff) item.getData(), getServices().getDriverTariffs().getEmbargoTime());
        }
    }

    @Override
    protected boolean executeItemLongClick(DriverTariffListItem item)
    {
        // Long clicks are not consumed.
        return false;
    }

    public void changeTariff(DriverTariff tariff, Long embargoTime)
    {
        // Started with Request_ChangeTariff; when it returns, onActivityResult reloads the
        // tariffs.
        DriverTariffChangeActivity.createAndShow(getContext(), Request_ChangeTariff, tariff, embargoTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request code or result is, so the list matches the server after any
        // return.
        requestTariffs();
    }

    @Override
    public void onServices()
    {
        super.onServices();
        requestTariffs();
    }

    private void requestTariffs()
    {
        // The first Runnable runs on success and rebuilds the rows; the second runs on failure and
        // only shows a toast, leaving the current rows as they are.
        getServices().getDriverTariffs().requestTariffs(new Runnable()
        {
            @Override
            public void run()
            {
                fillItems();
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                Navigator.errorToast(getContext(), R.string.failed_to_retrieve_tariffs);
            }
        });
    }

    protected void fillItems()
    {
        // Clears first so that repeated refreshes don't duplicate rows; the order of the two calls
        // puts the active section on top.
        clearItems();

        addActiveDriverTariffs();
        addDriverTariffsToChange();
    }

    private void addDriverTariffsToChange()
    {
        List<DriverTariff> tariffs = getServices().getDriverTariffs().getTariffsToChange();
        // With a null or empty list the whole section is left out, header included.
        if (tariffs == null || tariffs.size() <= 0)
            return;

        // A delimiter is added only when earlier rows exist, that is, when the active-tariff
        // section was shown.
        if (items.size() > 0)
            addSectionDelimiter();

        addHeader(R.string.driver_tariffs_to_change);

        for (DriverTariff aDriverTariff : tariffs)
        {
            DriverTariffListItem item = new DriverTariffListItem(Type.TariffToChange, aDriverTariff);
            addItem(item);
        }
    }

    private void addHeader(int resId)
    {
        addItem(new DriverTariffListItem(Type.Header, getString(resId)));
    }

    private void addActiveDriverTariffs()
    {
        if (items.size() > 0)
            addSectionDelimiter();

        DriverTariff activeDriverTariff = getServices().getDriverTariffs().getActiveTariff();
        // With no active tariff this section adds no rows at all.
        if (activeDriverTariff != null)
        {
            addHeader(R.string.active_driver_tariff);

            DriverTariffListItem item = new DriverTariffListItem(Type.ActiveTariff, activeDriverTariff);
            addItem(item);
        }
    }

    private void addSectionDelimiter()
    {
        // Delimiter rows carry null data and are never cast to a tariff.
        addItem(new DriverTariffListItem(Type.SectionDelimiter, null));
    }

    @Override
    public void onStartAndAttachedToServices()
    {
        super.onStartAndAttachedToServices();
        // Builds the rows right away from what the service currently holds, before any new request
        // finishes.
        fillItems();
    }

    // END Internals
}
