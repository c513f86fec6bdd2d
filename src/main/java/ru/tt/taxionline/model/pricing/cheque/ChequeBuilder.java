/*
 * Builds a Cheque through chained setters and addItem overloads that fill a private subclass able
 * to write the protected fields. A context tariff can be set so that overloads without a tariff
 * argument attach items to it; those overloads assert that it is set. build returns the same
 * instance every time, so builder calls made after build still change a cheque already handed out.
 */
package ru.tt.taxionline.model.pricing.cheque;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.TripSegment;
import ru.tt.taxionline.model.pricing.TripValuesAccumulator;
import ru.tt.taxionline.model.pricing.tariff.Tariff;

public class ChequeBuilder {

	private ChequeImpl cheque = new ChequeImpl();
	/**
	 * Tariff used by the addItem overloads that take none; it is null until set and is cleared by
	 * resetContextTariff.
	 */
	private Tariff tariffContext = null;
	
	/**
	 * Gives the builder write access to the protected fields of Cheque; outside this class it is
	 * only seen as a Cheque.
	 */
	private class ChequeImpl extends Cheque {
		public void addTariff(Tariff tariff) {
			tariffs.add(tariff);
		}
		
		public void setSumToPay(BigDecimal sum) {
			sumToPay = sum;
		}
		
		public void setRealSum(BigDecimal sum) {
			realSum = sum;
		}
		
		public void addItem(ChequeItem item) {
			items.add(item);
		}
	}

	public Cheque build() {
		return cheque;
	}

	public ChequeBuilder setSumToPay(BigDecimal sum) {
		cheque.setSumToPay(sum);
		return this;
	}
	
	public ChequeBuilder setRealSum(BigDecimal sum) {
		cheque.setRealSum(sum);
		return this;
	}
	
	public ChequeBuilder addTariff(Tariff tariff) {
		cheque.addTariff(tariff);
		return this;
	}
	
	public ChequeBuilder addTariffAndSetAsContext(Tariff tariff) {
		return addTariff(tariff).setContextTariff(tariff);
	}
	
	public ChequeBuilder setContextTariff(Tariff tariff) {
		tariffContext = tariff;
		return this;
	}
	
	public ChequeBuilder resetContextTariff() {
		return setContextTariff(null);
	}

	public ChequeBuilder addItem(Tariff tariff, TripSegment segment) {
		assert segment != null;
		// Cost, title and accumulated values are read from the segment, and formattedValue stays
		// null.
		return addItem(tariff, segment.getCost(), segment.getTitle(), segment.getValues());
	}

	public ChequeBuilder addItem(TripSegment segment) {
		assert tariffContext != null;
		return addItem(tariffContext, segment);
	}

	public ChequeBuilder addItem(Tariff tariff, BigDecimal sum, String title, TripValuesAccumulator values) {
		ChequeItem item = new ChequeItem();
		item.tariff = tariff;
		item.sum = sum;
		item.title = title;
		item.values = values;
		cheque.addItem(item);
		return this;
	}

	/**
	 * Same as the four-argument form but also stores formattedValue, which every other overload
	 * leaves null.
	 */
	public ChequeBuilder addItem(Tariff tariff, BigDecimal sum, String formattedValue, String title, TripValuesAccumulator values) {
		ChequeItem item = new ChequeItem();
		item.tariff = tariff;
		item.sum = sum;
		item.formattedValue = formattedValue;
		item.title = title;
		item.values = values;
		cheque.addItem(item);
		return this;
	}
	
	public ChequeBuilder addItem(BigDecimal sum, String title, TripValuesAccumulator values) {
		assert tariffContext != null;
		return addItem(tariffContext, sum, title, values);
	}
}
