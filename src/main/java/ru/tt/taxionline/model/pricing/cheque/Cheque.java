/*
 * Holds a finished receipt: the tariffs used, the line items, the sum to pay and the real sum. The
 * fields are protected and only read here. Each getter copies its list into a new array, so
 * changing the array leaves the cheque unchanged.
 */
package ru.tt.taxionline.model.pricing.cheque;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.model.pricing.tariff.Tariff;

public class Cheque {
	protected List<Tariff> tariffs = new LinkedList<Tariff>();
	protected List<ChequeItem> items = new LinkedList<ChequeItem>();
	protected BigDecimal sumToPay;
	protected BigDecimal realSum;
	
	public Tariff[] getTariffs() {
		return tariffs.toArray(new Tariff[tariffs.size()]);
	}
	
	public BigDecimal getSumToPay() {
		return sumToPay;
	}
	
	public BigDecimal getRealSum() {
		return realSum;
	}

	public ChequeItem[] getChequeItems() {
		return items.toArray(new ChequeItem[items.size()]);
	}

	public ChequeItem[] getChequeItemsByTariff(Tariff tariff) {
		List<ChequeItem> list = new LinkedList<ChequeItem>();
		for (ChequeItem item : items) {
			// Items are matched by tariff id rather than by object, and items with no tariff are
			// skipped.
			if (item.tariff != null && item.tariff.id.equals(tariff.id))
				list.add(item);
		}
		return list.toArray(new ChequeItem[list.size()]);
	}
}
