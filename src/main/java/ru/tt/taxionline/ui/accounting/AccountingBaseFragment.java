/*
 * Base for the accounting tabs that shares the date interval between them through the hosting
 * AccountingActivity. Outside that activity, saving is ignored and restoring yields null.
 */
package ru.tt.taxionline.ui.accounting;

import ru.tt.taxionline.ui.common.DateIntervalAspect;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;

public abstract class AccountingBaseFragment extends BaseTabFragment {
	
	protected void saveInterval(DateIntervalAspect.DateInterval dateInterval) {
		if (getActivity() instanceof AccountingActivity) {
			((AccountingActivity)getActivity()).setDateInterval(dateInterval);
		}
	}
	
	protected DateIntervalAspect.DateInterval restoreInterval() {
		if (getActivity() instanceof AccountingActivity) {
			return ((AccountingActivity)getActivity()).getDateInterval();
		} else {
			return null;
		}
	}

    @Override
    protected void onTabSelected(boolean swiped) {
        super.onTabSelected(swiped);
        // Each time a tab is selected, it applies the interval stored by the other tab, if there
        // is one.
        setInterval();
    }
    
    protected abstract void setInterval();

}
