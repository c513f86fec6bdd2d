/*
 * Base for a trip fare calculation that turns segment costs into an amount to pay and a cheque.
 * getCurrentSum either takes a fixed cost, from a server tariff or from the current fixed-cost
 * order, plus option costs, or adds boarding price, the subclass's getCost, option costs and
 * static additions. After complete(), getSum raises a too-low sum to the extended or ordinary
 * minimum and applies the final multiplier. It then applies the first matching discount and rounds
 * by the tariff's pattern unless a minimum was used. fillCheque calls getSum first, so the current
 * discount is known when subclasses list details.
 */
package ru.tt.taxionline.model.pricing.calculation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.ConditionalCost;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TariffOptionsUsage;
import ru.tt.taxionline.model.pricing.TripPoint;
import ru.tt.taxionline.model.pricing.cheque.ChequeBuilder;
import ru.tt.taxionline.model.pricing.cheque.ChequeFiller;
import ru.tt.taxionline.model.pricing.tariff.RoundingRule;
import ru.tt.taxionline.model.pricing.tariff.RoundingRuleFactory;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.utils.ResourceHelper;

public abstract class TripCalculation implements Serializable, ChequeFiller {
	
	protected ConditionalCost boardingPrice;
	protected ConditionalCost minimumCost;
	protected StaticAdditions staticAdditions;
	protected Tariff tariff;
	protected Discount[] discounts;
	protected Discount currentDiscount;
	/**
	 * Not serialized, so after deserialization it is null until setListener is called.
	 */
	protected transient Listener listener;

	private static final long serialVersionUID = 7360865011294192984L;
	
	private final TariffOptionsUsageImpl optionsUsage = new TariffOptionsUsageImpl();
	
	private boolean useFinalCalculations = false;

	protected class TariffOptionsUsageImpl extends TariffOptionsUsage {
		private static final long serialVersionUID = 4201008118946742154L;
		
		/**
		 * Replaces the option list and clears recorded usages, so switching tariffs drops any
		 * usage recorded under the old one.
		 */
		public void changeOptions(List<TariffOption> options) {
			this.options.clear();
			this.options.addAll(options);
			usages.clear();
			changed();
		}
	}
	
	public TripCalculation(Tariff tariff) {
		this.tariff = tariff;
		optionsUsage.changeOptions(tariff.options);
	}

	protected BigDecimal getAdditionalPaymentsSum() {
		return optionsUsage.getCost();
	}
	
	public void complete() {
		useFinalCalculations = true;
		finalizeCalculation();
	}
	
	public void undoComplete() {
		useFinalCalculations = false;
		undoFinalize();
	}
	
	public abstract void update(TripPoint point);
	
	public BigDecimal getCurrentSum() {
		final BigDecimal sum;
		// When a fixed cost exists, boarding price, segment costs and static additions are ignored
		// and only option costs are added to it.
		if (getFixedCost() != null) {
			sum = getFixedCost().add(getAdditionalPaymentsSum());
		} else {
			BigDecimal cost = getBoardingPrice();
			cost = cost.add(getCost());
			cost = cost.add(getAdditionalPaymentsSum());
			if (hasStaticAdditions()) {
				cost = cost.add(staticAdditions.getSum());
			}
			sum = cost;
		}
		return sum;
	}
	
	public BigDecimal getSum() {
		boolean needRounding = true;
		BigDecimal sum = getCurrentSum();
		
		if (useFinalCalculations) {
			// The extended minimum is checked first and takes priority; it is skipped when a fixed
			// cost exists. For example, with minCostExt 300 and a sum of 250 the result is 300,
			// which is not rounded later. The multiplier is applied after either minimum and
			// before the discount.
			if (needToUseMinimalExt(sum)) {
				sum = new BigDecimal(tariff.minCostExt.toString());
				needRounding = false;
			} else if (needToUseMinimal(sum)) {
				sum = getTotalMinimum();
				needRounding = false;
			}
			sum = sum.multiply(getFinalMultyplicand());
		}

		// Discounts apply both during the trip and after completion.
		sum = applyDiscount(sum);
		
		if (needRounding) {
			sum = round(sum);
		}
		return sum; 
	}
	
	private BigDecimal round(BigDecimal sum) {
		String pattern = tariff.getRoundingPattern();
		RoundingRule rule = RoundingRuleFactory.getRule(pattern);
		return rule.round(sum);
	}

	private BigDecimal applyDiscount(BigDecimal sum) {
		// Reset on every call so currentDiscount reflects only this sum.
		currentDiscount = null;
		if (hasDiscount()) {
			Discount discount = findDiscount(sum);
			if (discount != null) {
				currentDiscount = discount;
				sum = discount.apply(sum);
			}
		}
		return sum;
	}

	private Discount findDiscount(BigDecimal sum) {
		// The first discount in array order that accepts the sum wins.
		for(Discount item : discounts) {
			if (item.isApplicable(sum)) {
				return item;
			}
		}
		return null;
	}

	protected boolean hasDiscount() {
		return discounts != null && discounts.length > 0;
	}

	private boolean hasStaticAdditions() {
		return staticAdditions != null;
	}

	protected abstract void finalizeCalculation();
	
	protected abstract void undoFinalize();
	
	protected abstract BigDecimal getCost();

	private BigDecimal getFixedCost() {
		if (tariff instanceof ServerTariff) {
			ServerTariff tripTariff = (ServerTariff)tariff;
			if (tripTariff.hasFixedCost()) {
				return tripTariff.fixedCost;
			}
		}
		// Each link of the application and services chain is checked, so this returns null when no
		// services are available.
		if (TaxiApplication.INSTANCE != null && TaxiApplication.INSTANCE.services != null && 
			TaxiApplication.INSTANCE.services.getServices() != null) {
			Order currentOrder = TaxiApplication.INSTANCE.services.getServices().getCurrentOrders().getCurrentOrder();
			if (currentOrder != null && currentOrder.isFixedCostOrder() && currentOrder.getTripCostEstimate() != null) {
				return currentOrder.getTripCostEstimate();
			}
		}
		return null;
	}

	protected BigDecimal getBoardingPrice() {
		return boardingPrice == null? BigDecimal.ZERO : boardingPrice.getCost();
	}
	
	protected boolean needToUseMinimal(BigDecimal sum) {
		return sum.compareTo(getTotalMinimum()) < 0;
	}
	
	protected boolean needToUseMinimalExt(BigDecimal sum) {
		if (tariff.minCostExt != null && getFixedCost() == null) {
			BigDecimal minExt = new BigDecimal(tariff.minCostExt.doubleValue());
			return sum.compareTo(minExt) < 0;
		}
		
		return false;
	}


	protected BigDecimal getTotalMinimum() {
		return minimumCost == null? BigDecimal.ZERO : minimumCost.getCost();
	}
	
	/**
	 * Defaults to 1; a subclass can override it to scale the final sum.
	 */
	protected BigDecimal getFinalMultyplicand() {
		return BigDecimal.ONE;
	}
	
	public TariffOptionsUsage getUsages() {
		return optionsUsage;
	}
	
	public interface Listener {
		void onTripCalculationReset();
	}
	
	@Override
	public void fillCheque(ChequeBuilder cheque) {
		assert cheque != null;
		// getSum runs before fillChequeDetails and sets currentDiscount for it.
		cheque.setSumToPay(getSum()).addTariffAndSetAsContext(tariff);
		fillChequeDetails(cheque);
		getUsages().fillCheque(cheque);
		// The multiplier line is added only in final mode.
		if (useFinalCalculations && getFinalMultyplicand() != BigDecimal.ONE) {
			cheque.addItem(getFinalMultyplicand(), 
					ResourceHelper.getString(R.string.multiplicand, "Мультипликатор"), 
					null);
		}
		cheque.resetContextTariff();
	}

	protected abstract void fillChequeDetails(ChequeBuilder cheque);
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public Tariff getTariff() {
		return tariff;
	}
	
	public void updateTariff(Tariff tariff) {
		this.tariff = tariff;
		// Option usage is reset to the new tariff's options, dropping recorded usages.
		optionsUsage.changeOptions(this.tariff.options);
	}
	
	public Discount getCurrentDiscount() {
		return currentDiscount;
	}

}
