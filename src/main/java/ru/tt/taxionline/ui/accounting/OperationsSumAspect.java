/*
 * Shows the total of the operations in a shared list and keeps it current. The total lives in the
 * view with id total_sum. init must find that view before subscribeToSharedObjects runs, because
 * subscribing computes the first total at once and then registers a listener for later changes.
 * Each update adds up the operation sums as BigDecimal and converts the result to whole rubles
 * with grouped digits. onStop detaches the listener again.
 */
package ru.tt.taxionline.ui.accounting;

import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;
import ru.tt.taxionline.ui.lists.FragmentListAspect;
import ru.tt.taxionline.utils.Measures;

public class OperationsSumAspect extends FragmentAspect {
	
	/**
	 * Groups digits in thousands using the locale's separator, e.g. 1234567 becomes "1,234,567" in
	 * an English locale, and shows no fraction digits.
	 */
	private static final DecimalFormat sumFormat = new DecimalFormat("###,###");
	
	private FragmentListAspect.ListItems<Operation> list;
	private TextView sumView;
	
	/**
	 * Called whenever the shared list's data changes, with the new contents.
	 */
	private final SharedObject.Listener<Iterable<Operation>> listener=new SharedObject.Listener<Iterable<Operation>>() {

		@Override
		public void onDataChanged(Iterable<Operation> newValue) {
			updateSum(newValue);
		}
		
	};

	@Override
	protected void init() {
		sumView=(TextView)getViewById(R.id.total_sum);
		// Shows zero until the shared list delivers its first data.
		sumView.setText("0");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void subscribeToSharedObjects(SharedObjects sharedObjects) {
		super.subscribeToSharedObjects(sharedObjects);
		list=sharedObjects.get(FragmentListAspect.ListItems.class);
		// Fills in the current total before listening, so the view is right even if the list never
		// changes again.
		updateSum(list.getData());
		list.addListener(listener);
	}
	
	private void updateSum(Iterable<Operation> operations) {
		BigDecimal sum=calcSum(operations);
		int ruble=Measures.toRuble(sum);
		sumView.setText(sumFormat.format(ruble));
	}

	/**
	 * Returns zero for a null iterable, so an empty or not-yet-loaded list shows 0.
	 */
	private BigDecimal calcSum(Iterable<Operation> operations) {
		BigDecimal sum=BigDecimal.ZERO;
		if (operations!=null)
			for (Operation op: operations)
				sum=sum.add(op.getSum());
		return sum;
	}

	@Override
	public void onStop() {
		super.onStop();
		list.removeListeners(listener);
	}
	
	
}
