/*
 * Base tariff view model: a title, a service title and an ordered list of title/value rows that
 * subclasses fill in their constructors.
 */
package ru.tt.taxionline.ui.viewmodel;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.model.pricing.tariff.Tariff;

public class TariffViewModel extends ViewModel {
	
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
	public String title = "";
	
	public final List<Item> items = new ArrayList<Item>();
	
	/**
	 * Registered for plain Tariff; it yields a model with empty titles and no rows, ignoring the
	 * tariff argument.
	 */
	public static final ViewModelFactory.Constructor<Tariff> constructor = new ViewModelFactory.Constructor<Tariff>() {
		
		@Override
		public ViewModel create(Tariff tariff) {
			return new TariffViewModel();
		}
	};
}
