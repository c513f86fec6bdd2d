/*
 * Builds the side menu. Each item is an anonymous MenuItem whose execute opens a screen, starts an
 * activity through goTo or calls an application controller. The constructor fills allItems in
 * display order with delimiters. createMenu first refreshes the session item's title, then returns
 * that list or a filtered one for the no-connection or no-tariff-change case. Subclasses supply
 * getActivity, which some items hand to controllers, and adjustDebugItems may insert a debug entry
 * just ahead of the final exit item.
 */
package ru.tt.taxionline.ui.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ActionBarNotificationService.ActionBarNotification;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.accounting.AccountingActivity;
import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.info.DriverSessionListActivity;
import ru.tt.taxionline.ui.order.OrdersTabFragment;
import ru.tt.taxionline.ui.settings.DriverTariffListActivity;
import ru.tt.taxionline.ui.settings.TariffListActivity;
import ru.tt.taxionline.ui.test.SpeachTest;
import ru.tt.taxionline.ui.test.UpdateTestActivity;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;

public abstract class ContextMenuHelper {
	private final MenuItem parkingsMenuItem = new MenuItem(R.string.main_menu_parkings, true, R.drawable.menu_icon_parkings, false) {
		@Override
		public void execute(Activity context, Services services) {
			goTo(context, MainMenuActivity.createIntentForParkings(context));
		}
	};

	private final MenuItem ordersItem = new MenuItemWithNotification(R.string.main_menu_orders, true, R.drawable.menu_icon_orders, true, ActionBarNotification.NOTIFICATION_ORDERS) {
		@Override
		public void execute(Activity context, Services services) {
			goTo(context, MainMenuActivity.createIntentForOffersList(context));
			// Runs after startActivity returns and asks OrdersTabFragment to select the tab tagged
			// TAG_ORDERS, the same value createIntentForOffersList adds as its second extra.
			OrdersTabFragment.selectTabWithTag(context, MainMenuActivity.TAG_ORDERS);
		}
	};

	private final MenuItem advOrdersItem = new MenuItemWithNotification(R.string.main_menu_adv_orders, true, R.drawable.menu_icon_preorders, true, ActionBarNotification.NOTIFICATION_PREORDERS) {
		@Override
		public void execute(Activity context, Services services) {
			goTo(context, MainMenuActivity.createIntentForAdvOrders(context));
			// The literal matches the additional extra that createIntentForAdvOrders puts on the
			// intent.
			OrdersTabFragment.selectTabWithTag(context, "adv_orders");
		}
	};

	private final MenuItem chatsItem = new MenuItemWithNotification(R.string.main_menu_messages, true, R.drawable.menu_icon_messages, true, ActionBarNotification.NOTIFICATION_MESSAGES) {
		@Override
		public void execute(Activity context, Services services) {
			goTo(context, MainMenuActivity.createIntentForChats(context));
		}
	};

	private final MenuItem taximeterItem = new MenuItem(R.string.main_menu_taximeter, false, R.drawable.menu_icon_taxo, false) {
		@Override
		public void execute(Activity context, Services services) {
			goTo(context, MainMenuActivity.createIntentForTripTab(context));
		}
	};
	
	private final MenuItem sessionsItem = new MenuItem(R.string.main_menu_sessions, true, R.drawable.menu_icon_schedule, false) {
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showActivity(context, DriverSessionListActivity.class);
		}
	};
	
	private final MenuItem tariffsItem = new MenuItem(R.string.tariffs, false, R.drawable.menu_icon_tariff, false) {
		@Override
		public void execute(Activity context, Services services) {
			TariffListActivity.createAndShow(context, 0, TariffListActivity.Mode.Edit, false);
		}
	};
	
	private final MenuItem driverTariffsItem = new MenuItem(R.string.driver_tariffs, true, R.drawable.menu_icon_tariff, false, false, true) {
		@Override
		public void execute(Activity context, Services services) {
			DriverTariffListActivity.createAndShow(context, 0, false);
		}
	};

	private final MenuItem accountingItem = new MenuItem(R.string.main_menu_accounting, true, R.drawable.menu_icon_accounting, false) {
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showActivity(context, AccountingActivity.class);
		}
	};

	private final MenuItem settingsItem = new MenuItem(R.string.main_menu_settings, false, R.drawable.menu_icon_settings, false) {
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showSettings(context);
		}
	};
	
	/**
	 * updateStartStopSessionItem rewrites the title on every createMenu call, and execute follows
	 * the same session state. An open session is closed. Otherwise a new one is opened, unless a
	 * trip is running with no current order, in which case only a toast is shown.
	 */
	private final MenuItem startFinishSessionItem = new MenuItem(R.string.start_session, true, R.drawable.menu_icon_finish, false) {
		@Override
		public void execute(Activity context, Services services) {
			if (services.getTaxiService().isOnSession())
				services.getTaxiService().closeSession();
			else
				if (services.getTripService().hasRunningTrip() && services.getCurrentOrders().getCurrentOrder() == null) {
					Navigator.showToast (getContext(), R.string.cannot_start_session_with_running_trip);
				}
				else {
					services.getTaxiService().openNewSession(true);
				}
		}
	};

	private final MenuItem callMeItem = new MenuItem(R.string.call_me, true, R.drawable.menu_icon_callme, false) {
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showToast(getContext(), "Не реализовано");
		}
	};

	private final MenuItem wantsToHome = new MenuItem(R.string.want_to_home, true, R.drawable.menu_icon_wanthome, false) {
		@Override
		public void execute(Activity context, Services services) {
			// This item, like the alarm and exit items, passes getActivity() to its controller
			// rather than the context argument.
			getTaxiApplication().getParkingsUiController().selectHomeAddress(getActivity());
		}
	};

	private final MenuItem alarmItem = new MenuItem(R.string.alarm, true, R.drawable.menu_icon_alert, false) {
		@Override
		public void execute(Activity context, Services services) {
			getTaxiApplication().getAlarmUiController().newAlarmOrAlarmsList(getActivity());
		}
	};
	
	private final MenuItem updateTestItem = new MenuItem(R.string.updatetest, true, R.drawable.menu_icon_exit, false){
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showActivity(context, UpdateTestActivity.class);
		}
	};
	
	private final MenuItem speechTestItem = new MenuItem(R.string.updatetest, true, R.drawable.menu_icon_exit, false){
		@Override
		public void execute(Activity context, Services services) {
			Navigator.showActivity(context, SpeachTest.class);
		}
	};
	
	private final MenuItem exitAppItem = new MenuItem(R.string.exit, false, R.drawable.menu_icon_exit, false) {
		@Override
		public void execute(Activity context, Services services) {
			getTaxiApplication().getAppUiController().requestAndCloseApplication(getActivity());
		}
	};
	
	/**
	 * Holds the items in display order, with delimiters from MenuItem.createDelimiter. The exit
	 * item must stay last, because appendDebugItem inserts at the final index.
	 */
	private final List<MenuItem> allItems = new ArrayList<MenuItem>();
	private final Context context;
	private final TaxiApplication application;
	/**
	 * May be null; updateStartStopSessionItem checks for that before it reads the session state.
	 */
	private final Services services;
	
	public ContextMenuHelper(Context context, TaxiApplication application, Services services) {
		this.context = context;
		this.application = application;
		this.services = services;
		// Field initializers, including every menu item above, run before this constructor body,
		// so initList finds all of them already constructed.
		initList();
	}

	protected Context getContext() {
		return this.context;
	}
	
	protected TaxiApplication getTaxiApplication() {
		return this.application;
	}
	
	protected abstract BaseActivity getActivity();

	private void initList() {
		// Clearing first means a repeated call rebuilds the list instead of appending a second
		// copy.
		allItems.clear();
		
		allItems.add(alarmItem);
		allItems.add(MenuItem.createDelimiter());
		allItems.add(parkingsMenuItem);
		allItems.add(ordersItem);
		allItems.add(advOrdersItem);
		allItems.add(chatsItem);
		allItems.add(taximeterItem);
		allItems.add(sessionsItem);
		allItems.add(tariffsItem);
		allItems.add(driverTariffsItem);
		allItems.add(accountingItem);
		allItems.add(settingsItem);
		
		allItems.add(MenuItem.createDelimiter());
		
		allItems.add(startFinishSessionItem);
		allItems.add(callMeItem);
		allItems.add(wantsToHome);
		
		allItems.add(MenuItem.createDelimiter());
		
		allItems.add(exitAppItem);
	}

	/**
	 * Items open screens through this hook, so a subclass can override how their intents are
	 * started.
	 */
	protected void goTo(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
	
	public List<MenuItem> createMenuForOffineMode() {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		return menuItems;
	}

	/**
	 * noConnection is checked first. When it is true, only items with connectionRequired false
	 * remain and allowDriverChangeTariff is ignored, so a driver-tariff item that needs no
	 * connection stays. When connected but tariff changes are not allowed, items marked
	 * isDriverTariffs are dropped. The last branch returns the live allItems list itself, so a
	 * caller that changes the result changes the helper's list.
	 */
	public List<MenuItem> createMenu(boolean noConnection, boolean allowDriverChangeTariff) {
		updateStartStopSessionItem();
		if (noConnection)
			return ListUtils.filter(allItems, new Func<MenuItem, Boolean>() {
				@Override
				public Boolean run(MenuItem arg) {
					return !arg.connectionRequired;
				}
			});
		else if (!allowDriverChangeTariff)
			return ListUtils.filter(allItems, new Func<MenuItem, Boolean>() {
				@Override
				public Boolean run(MenuItem arg) {
					return !arg.isDriverTariffs;
				}
			});
		else
			return allItems;
	}

	private void updateStartStopSessionItem() {
		// With no services the title keeps its last value, which is start_session at first.
		if (services != null)
			startFinishSessionItem.titleResId = services.getTaxiService().isOnSession() ?
					R.string.finish_session : 
					R.string.start_session;
	}

	/**
	 * Passing false removes nothing, so a debug item inserted by an earlier call stays in the
	 * list.
	 */
	public void adjustDebugItems(boolean debugMode) {
		if (debugMode) {
			appendDebugItem(updateTestItem);
		}
	}
	
	// inserts the item just before the last one (the exit item)
	private void appendDebugItem(MenuItem debugItem) {
		// The contains check keeps repeated menu openings from inserting the item twice. With the
		// 18 entries initList adds, the item goes to index 17 and exit moves to index 18.
		if (!allItems.contains(debugItem))
			allItems.add(allItems.size() - 1, debugItem);
	}
}
