/*
 * Turns a Cheque into a flat list of title/value rows plus the total to pay, for display. The
 * registered constructor walks the cheque tariff by tariff. For each tariff it adds one header row
 * naming the tariff, then that tariff's cheque items, so rows stay grouped in tariff order.
 */
package ru.tt.taxionline.ui.viewmodel;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.cheque.ChequeItem;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.utils.ResourceHelper;

public class ChequeViewModel extends ViewModel {

	/**
	 * One display row; the constructor always overwrites both empty defaults with its arguments.
	 */
	public static class Item {
		public String title = "";
		public String value = "";
		
		public Item(String title, String value) {
			super();
			this.title = title;
			this.value = value;
		}
		
	}
	
	public String serviceTitle = "";
	
	public final List<Item> items = new ArrayList<Item>();
	public BigDecimal totalPrice = new BigDecimal(0);
	
	public String tariffTitle = "";
	
	
	public static ViewModelFactory.Constructor<Cheque> constructor = new ViewModelFactory.Constructor<Cheque>() {
		
		@Override
		public ViewModel create(Cheque cheque) {
			ChequeViewModel viewModel = new ChequeViewModel();
			viewModel.serviceTitle = "Такси";
			viewModel.totalPrice = cheque.getSumToPay();
			
			
			// Example: tariff A with two items and tariff B with one give five rows: header A, two
			// item rows, header B, one item row.
			for (Tariff tariff : cheque.getTariffs()) {
				String tariffTitle = ResourceHelper.getString(R.string.tariff, "Тариф");
				viewModel.items.add(new Item(tariffTitle, tariff.getLocalizedTitle()));
				for (ChequeItem chequeItem : cheque.getChequeItemsByTariff(tariff)) {
					Item item;
					// A preformatted value wins; only when it is null or empty is the raw sum
					// formatted with this tariff's own rounding pattern.
					if (TextUtils.isEmpty(chequeItem.formattedValue)) {
						item = new Item(chequeItem.title, Format.formatPriceWithPattern(chequeItem.sum, tariff.getRoundingPattern()));
					} else {
						item = new Item(chequeItem.title, chequeItem.formattedValue);
					}
					viewModel.items.add(item);					
				}
			}
			return viewModel;
		}
	};
	
}
