/*
 * Keeps a set of counters shown as action bar badges, at most one per notification type, and tells
 * listeners whenever the set changes. start() subscribes to the chat, parking, advanced-order,
 * alarm and taxi services, and stop() unsubscribes. Their events become counts that
 * notifyOrRemoveIfZero stores, or removes when zero. The counts are unread chats, free orders,
 * advanced orders to reserve, raised alarms and the driver's green wave flag. Each store or
 * removal fires onNotificationsChanged to every listener.
 */
package ru.tt.taxionline.services;

import android.util.SparseArray;

import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.services.chat.ChatService;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.services.taxi.Alarm;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.utils.Listeners;

public class ActionBarNotificationService	extends Service {

	/**
	 * Immutable pair of a type constant and a count. The constants 100 to 104 are also the keys in
	 * notifications.
	 */
	public class ActionBarNotification {
		public final int type;
		public final int count;
		public static final int NOTIFICATION_MESSAGES = 100;
		public static final int NOTIFICATION_ORDERS = 101;
		public static final int NOTIFICATION_PREORDERS = 102;
		public static final int NOTIFICATION_ALARM = 103;
		public static final int NOTIFICATION_GREEN_WAVE = 104;

		public ActionBarNotification(int type, int count) {
			super();
			this.type = type;
			this.count = count;
		}
	}

	private final Listeners<Listener> listeners = new Listeners<Listener>();
	/**
	 * Keyed by notification type, so a new count for a type replaces the old entry.
	 */
	private final SparseArray<ActionBarNotification> notifications = new SparseArray<ActionBarNotification>();

	private ChatService.Listener chatServiceListener = new ChatService.Listener() {

		@Override
		public void onUnreadChatCountChanged(int newUnreadChatCount) {
			// The unread count is used directly, and 0 removes the messages badge.
			notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_MESSAGES, newUnreadChatCount);
		}

		@Override
		public void onMessageSent(String contactId, String message, long id) {
		}

		@Override
		public void onMessageSendingFailed(String contactId, String message) {
		}

		@Override
		public void onMessageReceived(ChatMessage message) {
		}
	};

	public ActionBarNotificationService(Services services) {
		super(services);
	}

	@Override
	public void start() {
		super.start();
		getServices().getChatService().addListener(chatServiceListener);
		getServices().getParkingService().addListener(parkingsListener);
		getServices().getAdvancedOrders().addListener(advOrdersListener);
		getServices().getAlarmService().addListener(alarmListener);
		getServices().getTaxiService().addListener(driverInfoListener);
	}

	/**
	 * With an active parking only its free orders count; otherwise the total over all parkings is
	 * used. For example, 3 free orders on the active parking shows 3 even if all parkings hold 10.
	 */
	protected void notifyAboutFreeOrders() {
		int ordersCount;
		if (getServices().getParkingService().hasActiveParking())
			ordersCount = getFreeOrdersCountOnActiveParking();
		else
			ordersCount = getFreeOrdersCountFromAllParkings();
		notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_ORDERS, ordersCount);
	}

	private int getFreeOrdersCountOnActiveParking() {
		int ordersOnParking = 0;
		final Parking activeParking = getServices().getParkingService().getActiveParking();
		// A null active parking counts as 0, which removes the orders badge.
		if (activeParking != null)
			ordersOnParking = activeParking.freeOrdersCount;

		return ordersOnParking;
	}

	private int getFreeOrdersCountFromAllParkings() {
		// Falls back to 0 when the services or the parking service are missing.
		return getServices() != null && getServices().getParkingService() !=null ? getServices().getParkingService().getTotalFreeOffersCount() : 0;
	}

	private ParkingService.Listener parkingsListener = new ParkingService.Listener() {
		@Override
		public void onParkingChanged() {
			notifyAboutFreeOrders();
		}
		@Override
		public void onParkingRefreshError() {}
		@Override
		public void onParkingActiveChanged(Long id) {
			notifyAboutFreeOrders();
		}
		@Override
		public void onParkingActiveError() {
		}
	};


	private AdvancedOrders.Listener advOrdersListener = new AdvancedOrders.Listener() {
		@Override
		public void onAdvancedOrderNeedConfirmation(Order order) {

		}

		@Override
		public void onAdvancedOrdersListChanged() {
			changeAdvancedOrderCountNotification();
		}

		@Override
		public void onAdvancedOrdersToReserveCountChanged() {
			changeAdvancedOrderCountNotification();
		}
	};

	private AlarmService.Listener alarmListener = new AlarmService.Listener() {
		@Override
		public void onSelfAlarm(boolean raised) {
		}

		@Override
		public void onAlarmRaised(Alarm alarm) {
			// The badge shows 1 for any number of raised alarms, not the alarm count.
			notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_ALARM, 1);
		}

		@Override
		public void onAlarmUpdated(Alarm alarm) {
		}

		@Override
		public void onAlarmCancelled(Alarm alarm) {
			// The badge stays while any alarm is left and is removed only when the alarm list is
			// empty.
			final int activeAlarms = getServices().getAlarmService().getAlarms().length;
			if (activeAlarms == 0)
				notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_ALARM, 0);
		}
	};

	@Override
	public void stop() {
		// Unsubscribes from the same five services start() subscribed to. Notifications already
		// stored are kept.
		super.stop();
		getServices().getChatService().removeListener(chatServiceListener);
		getServices().getParkingService().removeListener(parkingsListener);
		getServices().getAdvancedOrders().removeListener(advOrdersListener);
		getServices().getAlarmService().removeListener(alarmListener);
		getServices().getTaxiService().removeListener(driverInfoListener);
	}

	public ActionBarNotification[] getNotifications() {
		// Copies values in SparseArray order, which is ascending key order, so badges come out
		// sorted by type.
		final ActionBarNotification[] result = new ActionBarNotification[notifications.size()];
		for (int i = 0; i < notifications.size(); i++) {
			result[i] = notifications.valueAt(i);
		}
		return result;
	}

	/**
	 * The key always equals the entry's type, so the list holds zero or one element.
	 */
	public List<ActionBarNotification> getNotificationsByType(int notificatioType) {
		List<ActionBarNotification> result = new ArrayList<>();
		for (int i = 0; i < notifications.size(); i++) {
			if (notifications.valueAt(i).type == notificatioType)
				result.add(notifications.valueAt(i));
		}
		return result;
	}

	public void notify(int notificatioType, int count) {
		// Stores the count as given, zero included, and fires listeners even when the count is
		// unchanged.
		notifications.put(notificatioType, new ActionBarNotification(notificatioType, count));
		changed();
	}

	public void notifyOrRemoveIfZero(int notificatioType, int count) {
		// Example: (NOTIFICATION_PREORDERS, 2) stores a badge of 2, and a later
		// (NOTIFICATION_PREORDERS, 0) removes it. Negative counts are stored like positive ones.
		if (count == 0)
			removeNotification(notificatioType);
		else
			notify(notificatioType, count);
	}

	public void removeNotification(int notificatioType) {
		// Listeners are fired even when no entry existed for the type.
		notifications.remove(notificatioType);
		changed();
	}

	private void changed() {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onNotificationsChanged();
			}
		});
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	public interface Listener {
		void onNotificationsChanged();
	}

	public void changeAdvancedOrderCountNotification() {
		// Called both when the advanced order list changes and when the to-reserve count changes;
		// it shows the current to-reserve count.
		final int advOrderCount = getServices().getAdvancedOrders().getAdvancedOrderToReserveCount();
		notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_PREORDERS, advOrderCount);
	}

	private TaxiService.TaxiServiceListener driverInfoListener = new TaxiService.TaxiServiceListener() {
		@Override
		public void onDriverInfoUpdated() {
			final DriverInfoProto info = getServices().getTaxiService().getDriverInfo();
			if (info != null) {
				// A null flag counts as disabled, so enabled shows 1 and disabled removes the
				// badge. A null driver info leaves the badge as it was.
				boolean isGreenWaveEnabled = info.getIsGreenWaveEnabled() != null && info.getIsGreenWaveEnabled();
				notifyOrRemoveIfZero(ActionBarNotification.NOTIFICATION_GREEN_WAVE, isGreenWaveEnabled ? 1 : 0);
			}
		}

		@Override
		public void onNeedPhotoReport() {}

		@Override
		public void onDriverStateChanged() {}
	};
}
