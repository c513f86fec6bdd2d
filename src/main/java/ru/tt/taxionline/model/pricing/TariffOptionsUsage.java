package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.model.pricing.cheque.ChequeBuilder;
import ru.tt.taxionline.model.pricing.cheque.ChequeFiller;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.utils.CloneUtil;

/**
 * Информация об использовании опций тарифа.
 */
public class TariffOptionsUsage implements ChequeFiller, Serializable {

	private static final long serialVersionUID = 1339249440266865616L;
	protected final List<TariffOption> options = new ArrayList<TariffOption>();
	/**
	 * Holds one id per use, with repeats allowed. The count for an option is the number of times
	 * its id occurs.
	 */
	protected final List<String> usages = new ArrayList<String>();

	/**
	 * сколько раз была использована и еще не отменена опция.
	 * 
	 * @param option
	 *            опция.
	 * @return количество использований.
	 */
	public int getUsageCount(TariffOption option) {
		int count = 0;
		for (String id : usages) {
			if (id.equals(option.id)) {
				count++;
			}
		}
		return count;
	}

	public BigDecimal getNextUsagePrice(TariffOption option) {
		int usages = getUsageCount(option);
		return option.getNextUsagePrice(usages);
	}

	/**
	 * Использовалась ли опция? Если Unuse, то будет false.
	 * 
	 * @param option
	 *            опция.
	 * @return используется или нет.
	 */
	public boolean isUsed(TariffOption option) {
		return getUsageCount(option) > 0;
	}

	/**
	 * Список всех опций.
	 * 
	 * @return список всех опций.
	 */
	public List<TariffOption> getAllOption() {
		return CloneUtil.cloneAll(options);
	}

	/**
	 * Использовать опцию.
	 * 
	 * @param option
	 *            опция.
	 */
	public void use(TariffOption option) {
		// The assert runs only when assertions are enabled. Otherwise an unknown id is still
		// recorded, but getCost ignores it because it iterates options only.
		assert isKnownOption(option);
		usages.add(option.id);
		changed();
	}

	/**
	 * Отменить использование опции.
	 * 
	 * @param option
	 *            опция.
	 */
	public void unuse(TariffOption option) {
		assert isKnownOption(option);
		for (String usage : usages) {
			if (option.id.equals(usage)) {
				// Removes only one occurrence. The break is required, because continuing the
				// for-each after a remove would throw ConcurrentModificationException.
				usages.remove(usage);
				changed(); // вызываем после, чтобы подписчики увидели уже отмену
							// использования.
				break;
			}
		}
	}

	/**
	 * Hook called after each use or unuse. It does nothing here.
	 */
	protected void changed() {
	}

	protected boolean isKnownOption(TariffOption option) {
		for (TariffOption o : options) {
			if (o.id.equals(option.id)) {
				return true;
			}
		}
		return false;
	}

	public BigDecimal getCost() {
		BigDecimal sum = BigDecimal.ZERO;
		for (TariffOption option : options) {
			// Each option prices its own usage count. Usage ids not matching any option add
			// nothing.
			sum = sum.add(option.getCostForUsages(getUsageCount(option)));
		}
		return sum;
	}

	@Override
	public void fillCheque(ChequeBuilder cheque) {
		for (TariffOption option : options) {

			BigDecimal usagePrice = option.getCostForUsages(getUsageCount(option));
			// Options whose cost for their usages is zero are left off the cheque.
			if (usagePrice.compareTo(BigDecimal.ZERO) > 0) {

				cheque.addItem(usagePrice, option.getLocalizedTitle(), null);
			}
		}
	}
}
