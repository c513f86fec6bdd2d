/*
 * Builds the tariff detail list for the current trip. On each update it clears the item list and
 * refills it in a fixed order: an optional order or client header row, a tariff title row, the
 * tariff view model's own rows, then any current discount rows. It then hands the list to the base
 * list aspect to render. Both the title and the value of each row are drawn as HTML-capable text.
 */
package ru.tt.taxionline.ui.trip;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.lists.FragmentListAspect;
import ru.tt.taxionline.ui.utils.TextViewHelper;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel.Item;
import ru.tt.taxionline.ui.viewmodel.ViewModelFactory;

public class TripFragment_Tariff extends FragmentListAspect<Item> {

	@Override
	protected void init() {
		super.init();
	}
	
	@Override
	public void update() {
		super.update();
		// With no current trip the method does nothing, so the rows from the previous update stay
		// on screen instead of being cleared.
		Trip trip = getServices().getTripService().getCurrentTrip();
		if (trip != null) {
			TariffViewModel description = ViewModelFactory.createTariffViewModel(trip.getTariff());
			// Clearing happens only once a trip exists, and the header row is added first so it
			// always sits above the tariff title row.
			items.clear();
			Order currentOrder = getServices().getCurrentOrders().getCurrentOrder();
			if (currentOrder != null) {
				Pair<String, String> headerItemValues = getHeaderItemValues(currentOrder);
				Item headerItem = new Item(headerItemValues.first, headerItemValues.second);
				items.add(headerItem);
			}
			items.add(new Item(getString(R.string.tariff), description.title));
			for(Item item : description.items)
				items.add(item);
			addCurrentDiscount(items, trip);
			fillList();
		}
	}

	/**
	 * One discount can add zero, one or two rows under the same title: first the money amount,
	 * then the percentage, when both are present.
	 */
	private void addCurrentDiscount(List<Item> items, Trip trip) {
		Discount discount = trip.getCalculation().getCurrentDiscount();
		if (discount != null) {
			String title = discount.getTitle();
			if (discount.hasMoneyDiscount()) {
				// The amount uses the trip tariff's rounding pattern, so it is formatted the same
				// way as trip prices.
				String value = Format.formatPriceWithPattern(discount.getAmount(), trip.getTariff().getRoundingPattern());
				items.add(new Item(title, value));
			}
			if (discount.hasPercentDiscount()) {
				String value = Format.formatPercent(discount.getPercent());
				items.add(new Item(title, value));
			}
		}
	}

	private Pair<String, String> getHeaderItemValues(Order currentOrder) {
		String itemDesctiption;
		String itemValue;
		// With a client name, the header shows the client label and the name; with a null or empty
		// name, it shows the order label and the order id put through the trip_order_number format
		// string.
		if (TextUtils.isEmpty(currentOrder.getClientName())) {
			itemDesctiption = getString(R.string.order);
			itemValue = String.format(getString(R.string.trip_order_number),currentOrder.getId());
		} else {
			itemDesctiption = getString(R.string.trip_client);
			itemValue = currentOrder.getClientName();
		}
		return new Pair<String, String>(itemDesctiption, itemValue);
	}
	
	@Override
	protected int getListViewId() {
		return R.id.trip_tariff_description;
	}
	
	@Override
	public int getListItemViewLayout(Item item) {
		return R.layout.trip_tariff_description_item;
	}

	
	@Override
	public void updateListItemView(Item item, View view) {
		super.updateListItemView(item, view);
		// Titles and values go through the HTML helper, so markup in tariff or discount texts is
		// rendered rather than shown literally.
		TextViewHelper.updateTextViewWithHtml(view, R.id.list_item_title, item.title);
		TextViewHelper.updateTextViewWithHtml(view, R.id.list_item_value, item.value);
	}
}
