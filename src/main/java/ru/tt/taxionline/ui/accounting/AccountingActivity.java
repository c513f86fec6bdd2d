/*
 * Hosts the two accounting tabs, earnings and balance, on a tabbed page and keeps the date
 * interval last chosen in either tab. Each tab fragment writes its interval here through
 * setDateInterval and reads it back when selected, so both tabs show the same period. The value
 * also survives activity recreation because it is written to and read back from the instance-state
 * Bundle.
 */
package ru.tt.taxionline.ui.accounting;

import android.os.Bundle;

import com.viewpagerindicator.TabPageIndicator;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.DateIntervalAspect;
import ru.tt.taxionline.ui.common.DriverSessionAspect;
import ru.tt.taxionline.ui.tabs.BaseNavigationTabsActivity;
import ru.tt.taxionline.ui.tabs.TabsIndicator;
import ru.tt.taxionline.ui.tabs.TabsIndicatorPages;

public class AccountingActivity extends BaseNavigationTabsActivity {

	/**
	 * Bundle key under which dateInterval is saved and restored; both methods must use the same
	 * key.
	 */
	public final static String StateDateIntervalKey = "ru.tt.taxionline.ui.accounting_DateIntervalKey";
	
	/**
	 * Null until a tab reports an interval change or state is restored; the tabs treat null as
	 * nothing saved.
	 */
	private DateIntervalAspect.DateInterval dateInterval = null;

	@Override
	protected void registerTabs() {
		registerTab(R.string.earnings, "earings", AccountingOrdersFragment.class);
		registerTab(R.string.balance, "balance", AccountingBalanceFragment.class);
	}

	@Override
	protected DriverSessionAspect.ClickableAreaMode getSessionClickableAreaMode() {
		return DriverSessionAspect.ClickableAreaMode.Back;
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.page_tabs);
		setTitle(R.string.accounting_title);
	}

	@Override
	protected TabsIndicator createTabsIndicator() {
		return new TabsIndicatorPages(this, (TabPageIndicator)findViewById(R.id.tabs));
	}
	
	public DateIntervalAspect.DateInterval getDateInterval() {
		return dateInterval;
	}
	
	public void setDateInterval(DateIntervalAspect.DateInterval dateInterval) {
		this.dateInterval = dateInterval;
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(StateDateIntervalKey, dateInterval);
    }	

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
        	dateInterval = (DateIntervalAspect.DateInterval) savedInstanceState.getSerializable(StateDateIntervalKey);
        }
    }
    
}
