/*
 * Shows how many days the remaining balance lasts, and hides the text when there is no Balance or
 * its balance is zero.
 */
package ru.tt.taxionline.ui.accounting;

import android.view.View;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;

public class AccountingBalance_LeftDaysAspect extends DataViewFragmentAspect<Balance> {
	private TextView daysLeft;
	
	@Override
	protected void initViews() {
		daysLeft = (TextView) getViewById(R.id.balance_remainder);
	}

	@Override
	public void update() {
		if (data == null || data.isZeroBalance()) {
			daysLeft.setVisibility(View.GONE);
		} else {
			daysLeft.setVisibility(View.VISIBLE);
			daysLeft.setText(formatText(data.getDaysLeft()));
		}
	}

	/**
	 * Joins the days-left label, the count and a day word; Format.getNumEnding chooses that word
	 * for the count from the days1, days4 and days5 strings.
	 */
	private String formatText(int count) {
		return String.format(
				"%s %d %s", 
				getString(R.string.balance_days_left),
				count,
				Format.getNumEnding(count, getString(R.string.days1), getString(R.string.days4), getString(R.string.days5))
				);
	}
}
