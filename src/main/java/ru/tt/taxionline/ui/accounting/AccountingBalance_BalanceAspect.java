/*
 * Displays the total from the current Balance in rubles and kopeks, or an empty text when no
 * balance has been set.
 */
package ru.tt.taxionline.ui.accounting;

import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;

public class AccountingBalance_BalanceAspect extends DataViewFragmentAspect<Balance> {
	private TextView balance;
	
    @Override
    protected void initViews() {
    	balance = (TextView) getViewById(R.id.total_balance_sum);
    }

	@Override
	public void update() {
		// Cleared rather than left stale when data is null.
		if (data == null) {
			balance.setText("");
		} else {
			balance.setText(Format.formatRubleAndKopek(data.getBalance()));
		}
	}

	
    
}
