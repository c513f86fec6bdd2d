/*
 * Fills the cheque screen's description part: the service title, the total cost formatted with the
 * tariff's rounding pattern, the currency icon, and a list of rows. Each update rebuilds the rows
 * from the trip service's last cheque. An order-number row comes first when an order is current,
 * followed by the view model's own items, and fillList then redraws the list.
 */
package ru.tt.taxionline.ui.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.ui.utils.TextViewHelper;
import ru.tt.taxionline.ui.viewmodel.ChequeViewModel;
import ru.tt.taxionline.ui.viewmodel.ViewModelFactory;

public class ChequeActivity_Description extends ListAspect<ChequeViewModel.Item> {

    protected TextView serviceTitle;
    protected ImageView serviceImage;
    protected TextView cost;
    protected ImageView currency;

    @Override
    protected void init() {
        super.init();
        serviceTitle = (TextView) getContext().findViewById(R.id.cheque_service_title);
        serviceImage = (ImageView) getContext().findViewById(R.id.cheque_service_image);
        cost = (TextView) getContext().findViewById(R.id.cheque_cost);
        currency = (ImageView) getViewById(R.id.trip_currency);
    }


    @Override
    public void update() {
        super.update();
        Cheque cheque = getServices().getTripService().getLastCheque();
        ChequeViewModel description = ViewModelFactory.createChequeViewModel(cheque);
        // A null view model leaves every view and row as it was from the previous update.
        if (description != null) {
            serviceTitle.setText(description.serviceTitle);
            // An empty service title hides the view completely instead of leaving a blank line.
            serviceTitle.setVisibility(description.serviceTitle.length() > 0 ? View.VISIBLE : View.GONE);
            // Needs a current trip with a tariff; the total is formatted with that tariff's
            // rounding pattern.
            Tariff tariff = getServices().getTripService().getCurrentTrip().getTariff();
            cost.setText(Format.formatPriceWithPattern(description.totalPrice, tariff.getRoundingPattern()));
            currency.setImageResource(getCurrencyIcon());
            // Cleared before refilling so repeated updates do not pile up duplicate rows.
            items.clear();

            Order currentOrder = getServices().getCurrentOrders().getCurrentOrder();
            if (currentOrder != null) {
                // For order 42 the title is the trip_order_number string formatted with 42, and
                // the client's name becomes the row value.
                ChequeViewModel.Item idAndClientItem = new ChequeViewModel.Item(String.format(getString(R.string.trip_order_number), currentOrder.getId()), currentOrder.getClientName());
                items.add(idAndClientItem);
            }

            for (ChequeViewModel.Item item : description.items) {
                items.add(item);
            }

            fillList();
        }
    }

    private int getCurrencyIcon() {
        // The currency icon is always the rouble drawable, whatever the tariff.
        return R.drawable.currency_rub;
    }

    @Override
    protected int getListViewId() {
        return R.id.cheque_description;
    }

    @Override
    public int getListItemViewLayout(ChequeViewModel.Item item) {
        return R.layout.trip_tariff_description_item;
    }

    @Override
    protected void updateListItemView(ChequeViewModel.Item item, View view) {
        super.updateListItemView(item, view);

        // Title and value are rendered as HTML, so markup in the view model's strings is shown
        // formatted.
        TextViewHelper.updateTextViewWithHtml(view, R.id.list_item_title, item.title);
        TextViewHelper.updateTextViewWithHtml(view, R.id.list_item_value, item.value);
    }
}
