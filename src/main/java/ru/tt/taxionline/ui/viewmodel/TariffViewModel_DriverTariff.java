/*
 * Builds tariff rows from a driver tariff's description list, wrapping each title and description
 * in font markup with the description bold.
 */
package ru.tt.taxionline.ui.viewmodel;

import ru.tt.taxionline.model.DriverTariff;

public class TariffViewModel_DriverTariff extends TariffViewModel {

	public TariffViewModel_DriverTariff(DriverTariff tariff, boolean forList) {
		this.title = tariff.title;
		this.serviceTitle = "";
		if (tariff.descList != null) {
			for (DriverTariff.DriverTariffInfoDesc desc : tariff.descList) {
				
				// A description is hidden only when its flag is true and this model is built with
				// forList false; a null flag counts as shown.
				if (desc.isForList == null || !desc.isForList || forList) {
					
					// если указали в списке а это не для списка, то не показываем.
					String value = String.format("<font color=&defColor&><b>%s</b></font>", desc.description);
					String title = "<font color=&defColor&>" + desc.title + "</font>";
					this.items.add(new Item(title, value));
				}
			}
		}
	}

}
