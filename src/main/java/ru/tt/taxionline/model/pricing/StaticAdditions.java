/*
 * Keeps a list of fixed extra charges and totals the ones marked valuable. Each added charge is
 * stored as a new StaticAdditionBase built from its getters at that moment, so later changes to
 * the source object do not reach the list.
 */
package ru.tt.taxionline.model.pricing;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.utils.CloneUtil;

public class StaticAdditions implements Serializable {
	private static final long serialVersionUID = -5224551969286386422L;
	
	private List<StaticAdditionBase> additions = new ArrayList<StaticAdditionBase>();
	
	public StaticAdditions() {
	}
	
	public <E extends StaticAddition> StaticAdditions(List<E> additions) {
		addAll(additions);
	}

	/**
	 * Sums only valuable additions: costs 100 (valuable), 50 (not valuable) and 30 (valuable) give
	 * 130. Each valuable addition needs a non-null cost.
	 */
	public BigDecimal getSum() {
		BigDecimal sum = BigDecimal.ZERO;
		if (additions != null) {
			for (StaticAdditionBase addition : additions) {
				if (addition.isValuable())
					sum = sum.add(addition.getCost());	
			}
		} else {
			return sum;
		}
		
		return sum;
	}
	
	/**
	 * Null is ignored, and the list is created on demand if it is absent.
	 */
	public <E extends StaticAddition> void add(E addition) {
		if (addition != null) {
			if (additions ==  null)
				additions = new ArrayList<StaticAdditionBase>();
			StaticAdditionBase additionBase = new StaticAdditionBase(addition.getTitle(), addition.getCost(), addition.getFormattedValue(), addition.isValuable());
			additions.add(additionBase);
		}
	}

	/**
	 * A null list adds nothing. Each element goes through add, so null elements are skipped too.
	 */
	public <E extends StaticAddition> void addAll(List<E> additions) {
		if (additions != null) {
			if (this.additions == null) {
				this.additions = new ArrayList<StaticAdditionBase>();
			}
			
			for (E addition : additions) {
				add(addition);
			}
		}
	}

	public List<StaticAdditionBase> getAdditions() {
		return CloneUtil.cloneAll(additions);
	}

}
