package ru.tt.taxionline.services.order;

import android.content.Context;
import android.content.Intent;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.OrderAddTimeRsProto;
import com.tt.taxi.proto.driver.OrderDoneRsProto;
import com.tt.taxi.proto.driver.OrderFailRqProto;
import com.tt.taxi.proto.driver.OrderFailRsProto;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.ConnectionService;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.ui.utils.OrderStateUpdatesReceiver;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.TimeUtils;

/**
 * The driver's current order: the active order (Assigned, WaitingClient or InProgress) among the
 * orders pushed by OrderManager and the order change pushes, followed until it is done, refused or
 * cancelled. Completions and refusals that could not reach the server are kept in LocalStorage and
 * sent after the next login.
 */
public class CurrentOrders extends BaseOrdersListService<CurrentOrders.Listener>
{
	public interface Listener
	{
		void onUpdateCurrentOrder();
		void onCurrentOrderNotesUpdated(String notes);
		void onCurrentOrderFixedCostDetailsChanged();
		void onCurrentOrderFinished(Order order);
		void onCurrentOrderCancelled(Order order);
	}

	public static class ListenerBase implements Listener
	{
		@Override
		public void onUpdateCurrentOrder()
		{
		}

		@Override
		public void onCurrentOrderNotesUpdated(String notes)
		{
		}

		@Override
		public void onCurrentOrderFixedCostDetailsChanged()
		{
		}

		@Override
		public void onCurrentOrderFinished(Order order)
		{
		}

		@Override
		public void onCurrentOrderCancelled(Order order)
		{
		}
	}

	private static final String StorageKey_OfflineDoneOrders = "CurrentOrders_offlineDoneOrders";
	private static final String StorageKey_OfflineHandledOrders = "CurrentOrders_offlineHandledOrders";

	private static final int SendingTimeIncreaseMinutes = 5;
	private static final long SendingTimeIncreaseInactiveMillis = 60 * 1000;
	private static final long OperatorCallInactiveMillis = 60 * 1000;
	private static final long CallClientInactiveMillis = 30 * 1000;
	private static final String CannotFindAddressReason = "Водитель не может найти адрес";

	/**
	 * needCancelOrder is true where the client no longer needs the car, false where the order can
	 * go to another driver.
	 */
	private static final RefusalCause[] RefusalCauses = {
		new RefusalCause("Клиент отказался от поездки", true),
		new RefusalCause("Клиент не вышел", true),
		new RefusalCause("Неисправность автомобиля", false),
		new RefusalCause("Не успеваю к клиенту", false),
	};

	/**
	 * The active states in the order the driver moves through them.
	 */
	private static final List<Order.States> ActiveSteps = Arrays.asList(Order.States.Assigned, Order.States.WaitingClient, Order.States.InProgress);

	private Order currentOrder = null;
	private Order pendingOrder = null;
	private boolean currentOrderTakenByDriver = false;
	private boolean needAdditionalSoundNotification = false;

	/**
	 * Orders the driver finished or refused. A late server copy that still shows one of them as
	 * active must not make it current again.
	 */
	private final Set<String> handledOrderIds = new HashSet<String>();
	/**
	 * Completions and refusals the server has not answered yet, as kept in LocalStorage.
	 */
	private final List<OfflineDoneOrder> offlineDoneOrders = new ArrayList<OfflineDoneOrder>();
	private final List<OfflineHandledOrder> offlineHandledOrders = new ArrayList<OfflineHandledOrder>();
	private final Set<String> sendingOrderIds = new HashSet<String>();

	private final ServerApiPushes.PushListener<OrderProto> orderChangeListener = new ServerApiPushes.PushListener<OrderProto>()
	{
		@Override
		public void onServerPush(OrderProto message)
		{
			onOrderChanged(Converters.getInstance().convert(message, Order.class));
		}
	};

	/**
	 * A login or a recovered connection is the moment to send what was kept offline.
	 */
	private final ConnectionService.Listener connectionListener = new ConnectionService.ListenerBase()
	{
		@Override
		public void onLogin()
		{
			sendOfflineOrders();
		}

		@Override
		public void onReconnected()
		{
			sendOfflineOrders();
		}
	};

	private final OrderAction increaseSendingTimeAction = new OrderAction(SendingTimeIncreaseInactiveMillis)
	{
		@Override
		protected void makeApiCall(Order order, final Runnable onSuccess, Runnable onFailure)
		{
			getServerApi().increaseSendingTime(order, SendingTimeIncreaseMinutes, new ActionCallListener<OrderAddTimeRsProto>(new Runnable()
			{
				@Override
				public void run()
				{
					// The order comes back with its new planned time.
					getOrderManager().requestOrderList();
					onSuccess.run();
				}
			}, onFailure));
		}
	};

	private final OrderAction notifyThatDriverCannotFindClientAction = new OrderAction(OperatorCallInactiveMillis)
	{
		@Override
		protected void makeApiCall(Order order, Runnable onSuccess, Runnable onFailure)
		{
			getServerApi().requestOperatorCall(CannotFindAddressReason, new ActionCallListener<VoidResult>(onSuccess, onFailure));
		}
	};

	private final OrderAction callClientAction = new OrderAction(CallClientInactiveMillis)
	{
		@Override
		protected void makeApiCall(Order order, Runnable onSuccess, Runnable onFailure)
		{
			getServerApi().callClient(new ActionCallListener<VoidResult>(onSuccess, onFailure));
		}
	};

	/**
	 * Rebuilt for every new current order, because its cooldown is the order's own.
	 */
	private OrderAction hurryUpClientAction = createHurryUpClientAction(0);

	public CurrentOrders(Services services)
	{
		super(services);
	}

	private OrderAction createHurryUpClientAction(long inactiveTimeMillis)
	{
		return new OrderAction(inactiveTimeMillis)
		{
			@Override
			protected void makeApiCall(Order order, Runnable onSuccess, Runnable onFailure)
			{
				getServerApi().hurryUpClient(new ActionCallListener<VoidResult>(onSuccess, onFailure));
			}
		};
	}

	private static class ActionCallListener<T> extends ServerApiRequestes.ListenerBase<T>
	{
		private final Runnable onSuccess;
		private final Runnable onFailure;

		public ActionCallListener(Runnable onSuccess, Runnable onFailure)
		{
			this.onSuccess = onSuccess;
			this.onFailure = onFailure;
		}

		@Override
		public void onComplete(T response)
		{
			onSuccess.run();
		}

		@Override
		public void onError(ServerApiRequestes.Error error)
		{
			onFailure.run();
		}
	}

	@Override
	public void start()
	{
		super.start();
		loadOfflineOrders();
		getServerApi().registerOrderUpdatesPushes(orderChangeListener);
		getServices().getConnectionService().addListener(connectionListener);
	}

	@Override
	public void stop()
	{
		super.stop();
		getServerApi().unregisterPushListener(orderChangeListener);
		getServices().getConnectionService().removeListener(connectionListener);
	}

	public Order getCurrentOrder()
	{
		return currentOrder;
	}

	/**
	 * A new or cancelled current order that the order screens have not shown yet.
	 */
	public Order getPendingCurrentOrder()
	{
		return pendingOrder;
	}

	public void clearPendingOrder()
	{
		pendingOrder = null;
	}

	public boolean connected()
	{
		return getServices().getConnectionService().isConnected();
	}

	public boolean hasRunningTrip()
	{
		return currentOrder != null && getServices().getTripService().hasRunningTrip();
	}

	/**
	 * True while an offer the driver accepted is on its way to becoming the current order.
	 */
	public void setCurrentOrderTakenByDriver(boolean taken)
	{
		currentOrderTakenByDriver = taken;
	}

	public boolean needMakeAdditionalSoundNotification()
	{
		return needAdditionalSoundNotification;
	}

	public void setNeedMakeAdditionalSoundNotification(boolean need)
	{
		needAdditionalSoundNotification = need;
	}

	public OrderAction getIncreaseSendingTimeAction()
	{
		return increaseSendingTimeAction;
	}

	public OrderAction getNotifyThatDriverCannotFindClient()
	{
		return notifyThatDriverCannotFindClientAction;
	}

	public OrderAction getHurryUpClientAction()
	{
		return hurryUpClientAction;
	}

	public OrderAction getCallClientAction()
	{
		return callClientAction;
	}

	/**
	 * Moves the current order on locally, as the driver's step is taken without waiting for the
	 * server's copy.
	 */
	public void updateCurrentOrderWithNewState(Order.States state)
	{
		if (currentOrder != null)
		{
			currentOrder.setState(state);
			if (state == Order.States.WaitingClient)
			{
				currentOrder.setDateSent(new Date());
			}
			fireOnUpdateCurrentOrder();
		}
	}

	@Override
	protected boolean isOrderSuitableForList(Order order)
	{
		return isCurrentOrder(order) || isNewCurrentOrder(order);
	}

	/**
	 * An order the server no longer lists was taken away from the driver, so it counts as
	 * cancelled.
	 */
	@Override
	protected void fireOnUpdate()
	{
		if (currentOrder == null)
		{
			if (!orders.isEmpty())
			{
				setCurrentOrder(orders.get(0));
			}
		}
		else
		{
			Order order = Order.findOrderById(orders, currentOrder.getId());
			if (order == null)
			{
				order = currentOrder;
				order.setState(Order.States.Cancelled);
			}
			setCurrentOrder(order);
		}
	}

	protected void onOrderChanged(Order order)
	{
		if (isCurrentOrder(order) || (currentOrder == null && isNewCurrentOrder(order)))
		{
			setCurrentOrder(order);
		}
	}

	private boolean isCurrentOrder(Order order)
	{
		return currentOrder != null && currentOrder.getId().equals(order.getId());
	}

	private boolean isNewCurrentOrder(Order order)
	{
		return order.isActive() && !handledOrderIds.contains(order.getId());
	}

	/**
	 * Takes a fresh copy of the current order, or a new current order, and tells listeners what
	 * changed.
	 */
	private void setCurrentOrder(Order order)
	{
		Order previous = currentOrder;
		boolean isNewOrder = previous == null || !previous.getId().equals(order.getId());
		if (!isNewOrder && order.isActive() && ActiveSteps.indexOf(order.getState()) < ActiveSteps.indexOf(previous.getState()))
		{
			// The driver's own later step (taken offline, or answered before this copy was sent)
			// stands.
			order.setState(previous.getState());
			order.setDateSent(previous.getDateSent());
		}

		if (order.inState(Order.States.Cancelled))
		{
			currentOrder = null;
			pendingOrder = order;
			fireOnCurrentOrderCancelled(order);
			fireOnUpdateCurrentOrder();
		}
		else if (order.isFinished())
		{
			currentOrder = null;
			pendingOrder = null;
			fireOnCurrentOrderFinished(order);
			fireOnUpdateCurrentOrder();
		}
		else if (isNewOrder)
		{
			currentOrder = order;
			pendingOrder = order;
			// An order the driver did not take himself needs the driver's attention.
			needAdditionalSoundNotification = !currentOrderTakenByDriver;
			currentOrderTakenByDriver = false;
			resetOrderActions(order);
			fireOnUpdateCurrentOrder();
		}
		else
		{
			currentOrder = order;
			boolean notesChanged = !ObjectUtils.equals(previous.getNotes(), order.getNotes());
			boolean fixedCostChanged = order.isFixedCostOrder() && !isSameCost(previous, order);
			if (notesChanged)
			{
				fireOnCurrentOrderNotesUpdated(order.getNotes());
			}
			if (fixedCostChanged)
			{
				fireOnCurrentOrderFixedCostDetailsChanged();
			}
			if (notesChanged || fixedCostChanged || previous.getState() != order.getState()
					|| !ObjectUtils.equals(previous.getDateSent(), order.getDateSent())
					|| !ObjectUtils.equals(previous.getDateSentPlanned(), order.getDateSentPlanned())
					|| !Arrays.equals(previous.getActions(), order.getActions()))
			{
				fireOnUpdateCurrentOrder();
			}
		}
	}

	private static boolean isSameCost(Order previous, Order order)
	{
		List<Order.OrderCostDetail> previousDetails = previous.getOrderCostDetails();
		List<Order.OrderCostDetail> details = order.getOrderCostDetails();
		boolean result = ObjectUtils.equals(previous.getTripCostEstimate(), order.getTripCostEstimate())
				&& previousDetails.size() == details.size();
		for (int i = 0; result && i < details.size(); i++)
		{
			result = ObjectUtils.equals(previousDetails.get(i).title, details.get(i).title)
					&& ObjectUtils.equals(previousDetails.get(i).cost, details.get(i).cost);
		}
		return result;
	}

	private void resetOrderActions(Order order)
	{
		increaseSendingTimeAction.reset();
		notifyThatDriverCannotFindClientAction.reset();
		callClientAction.reset();
		hurryUpClientAction.reset();
		hurryUpClientAction = createHurryUpClientAction(order.getTimeoutToHurryUpClient());
	}

	/**
	 * Shows the refusal causes through the dialog service; the action gets the chosen one.
	 */
	public void showRefuseOrderDialog(final Action<RefusalCause> onSelected)
	{
		String[] choices = new String[RefusalCauses.length];
		for (int i = 0; i < RefusalCauses.length; i++)
		{
			choices[i] = RefusalCauses[i].causeDescription;
		}
		// OK stays disabled until a cause is chosen.
		final int[] selected = new int[1];
		Dialog dialog = Dialog.createSingleChoice("ru.tt.taxionline.services.order.CurrentOrders.RefuseOrder", "Причина отказа от заказа", choices);
		dialog.itemSelectedAction = new Action<Integer>()
		{
			@Override
			public void action(Integer item)
			{
				selected[0] = item;
			}
		};
		dialog.positiveButtonTitle = "OK";
		dialog.positiveButtonAction = new Action<Context>()
		{
			@Override
			public void action(Context context)
			{
				onSelected.action(RefusalCauses[selected[0]]);
			}
		};
		dialog.negativeButtonTitle = getString(R.string.cancel);
		getServices().getDialogService().registerDialog(dialog);
	}

	/**
	 * Online the refusal waits for the server's answer. Offline it is kept and sent after the next
	 * login, and the order ends at once.
	 */
	public void refuseOrder(final Order order, RefusalCause cause, final Runnable onSuccess, final Runnable onFail)
	{
		if (connected())
		{
			getServerApi().refuseCurrentOrder(createOrderFailRequest(order.getId(), cause), new ServerApiRequestes.ListenerBase<OrderFailRsProto>()
			{
				@Override
				public void onComplete(OrderFailRsProto response)
				{
					onOrderRefused(order, Order.States.CancelledByDriver, OrderStateUpdatesReceiver.ACTION_ORDER_REFUSED);
					if (onSuccess != null)
					{
						onSuccess.run();
					}
				}

				@Override
				public void onError(ServerApiRequestes.Error error)
				{
					if (onFail != null)
					{
						onFail.run();
					}
				}
			});
		}
		else
		{
			OfflineHandledOrder handledOrder = new OfflineHandledOrder(order.getId(), Order.States.RefusedWithoutConnection);
			handledOrder.refusalCause = cause;
			offlineHandledOrders.add(handledOrder);
			saveOfflineOrders();
			onOrderRefused(order, Order.States.RefusedWithoutConnection, OrderStateUpdatesReceiver.ACTION_ORDER_REFUSED_WITHOUT_CONNECTION);
			if (onSuccess != null)
			{
				onSuccess.run();
			}
		}
	}

	private void onOrderRefused(Order order, Order.States state, String action)
	{
		order.setState(state);
		endCurrentOrder(order);
		getServices().getContext().sendBroadcast(new Intent(action));
	}

	/**
	 * Ends the current order with the paid trip. The completion is kept until the server answers,
	 * so it survives a lost connection or a restart.
	 */
	public void finishCurrentOrder(Trip trip, Cheque cheque)
	{
		Order order = currentOrder;
		// A trip without an order is reported, when connected, with no order id.
		if (order != null)
		{
			OfflineDoneOrder doneOrder = new OfflineDoneOrder(order.getId(), createCompletedOrderTrip(trip, cheque));
			offlineDoneOrders.add(doneOrder);
			saveOfflineOrders();
			if (connected())
			{
				sendDoneOrder(doneOrder);
			}
			order.setState(Order.States.Done);
			endCurrentOrder(order);
		}
		else if (connected())
		{
			getServerApi().orderMarkAsCompleted(order, createCompletedOrderTrip(trip, cheque), new ServerApiRequestes.ListenerBase<OrderDoneRsProto>());
		}
	}

	/**
	 * The cost is the cheque's full sum, before bonuses; the time and distance are the trip's
	 * totals.
	 */
	private static ServerApi.CompletedOrderTrip createCompletedOrderTrip(Trip trip, Cheque cheque)
	{
		ServerApi.CompletedOrderTrip data = new ServerApi.CompletedOrderTrip();
		data.cost = cheque.getRealSum();
		data.time = trip.getTotals().time;
		data.distance = trip.getTotals().distance;
		data.done = new Date(TimeUtils.getCurrentServerTime());
		data.tariffId = trip.getTariff().id;
		return data;
	}

	private void endCurrentOrder(Order order)
	{
		handledOrderIds.add(order.getId());
		currentOrder = null;
		pendingOrder = null;
		fireOnCurrentOrderFinished(order);
		fireOnUpdateCurrentOrder();
	}

	private static OrderFailRqProto createOrderFailRequest(String orderId, RefusalCause cause)
	{
		OrderFailRqProto request = new OrderFailRqProto(Long.parseLong(orderId));
		request.setReason(cause.causeDescription);
		request.setNeedCancelOrder(cause.needCancelOrder);
		return request;
	}

	private void sendOfflineOrders()
	{
		// Copies, because an answer can arrive while the lists are walked.
		for (OfflineDoneOrder doneOrder : new ArrayList<OfflineDoneOrder>(offlineDoneOrders))
		{
			sendDoneOrder(doneOrder);
		}
		for (OfflineHandledOrder handledOrder : new ArrayList<OfflineHandledOrder>(offlineHandledOrders))
		{
			if (handledOrder.isRefused())
			{
				sendRefusedOrder(handledOrder);
			}
		}
	}

	private void sendDoneOrder(final OfflineDoneOrder doneOrder)
	{
		if (sendingOrderIds.add(doneOrder.orderId))
		{
			getServerApi().orderMarkAsCompleted(doneOrder.orderId, doneOrder.data, new ServerApiRequestes.ListenerBase<OrderDoneRsProto>()
			{
				@Override
				public void onComplete(OrderDoneRsProto response)
				{
					onOfflineOrderAnswered(doneOrder.orderId, offlineDoneOrders, doneOrder, null);
				}

				@Override
				public void onError(ServerApiRequestes.Error error)
				{
					onOfflineOrderAnswered(doneOrder.orderId, offlineDoneOrders, doneOrder, error);
				}
			});
		}
	}

	private void sendRefusedOrder(final OfflineHandledOrder handledOrder)
	{
		if (sendingOrderIds.add(handledOrder.orderId))
		{
			getServerApi().refuseCurrentOrder(createOrderFailRequest(handledOrder.orderId, handledOrder.refusalCause), new ServerApiRequestes.ListenerBase<OrderFailRsProto>()
			{
				@Override
				public void onComplete(OrderFailRsProto response)
				{
					onOfflineOrderAnswered(handledOrder.orderId, offlineHandledOrders, handledOrder, null);
				}

				@Override
				public void onError(ServerApiRequestes.Error error)
				{
					onOfflineOrderAnswered(handledOrder.orderId, offlineHandledOrders, handledOrder, error);
				}
			});
		}
	}

	/**
	 * Any answer of the server settles the record; only a failure to reach the server keeps it for
	 * the next login.
	 */
	private <T> void onOfflineOrderAnswered(String orderId, List<T> records, T record, ServerApiRequestes.Error error)
	{
		sendingOrderIds.remove(orderId);
		if (error == null || error.serverCode != null)
		{
			records.remove(record);
			saveOfflineOrders();
		}
	}

	private LocalStorage getLocalStorage()
	{
		return getServices().getLocalStorage();
	}

	@SuppressWarnings("unchecked")
	private void loadOfflineOrders()
	{
		offlineDoneOrders.clear();
		offlineHandledOrders.clear();
		List<OfflineDoneOrder> doneOrders = (List<OfflineDoneOrder>) getLocalStorage().getValue(StorageKey_OfflineDoneOrders);
		if (doneOrders != null)
		{
			offlineDoneOrders.addAll(doneOrders);
		}
		List<OfflineHandledOrder> handledOrders = (List<OfflineHandledOrder>) getLocalStorage().getValue(StorageKey_OfflineHandledOrders);
		if (handledOrders != null)
		{
			offlineHandledOrders.addAll(handledOrders);
		}
		for (OfflineDoneOrder doneOrder : offlineDoneOrders)
		{
			handledOrderIds.add(doneOrder.orderId);
		}
		for (OfflineHandledOrder handledOrder : offlineHandledOrders)
		{
			handledOrderIds.add(handledOrder.orderId);
		}
	}

	private void saveOfflineOrders()
	{
		// Copies, because the storage writes them later on its own thread.
		getLocalStorage().setValue(StorageKey_OfflineDoneOrders, new ArrayList<OfflineDoneOrder>(offlineDoneOrders));
		getLocalStorage().setValue(StorageKey_OfflineHandledOrders, new ArrayList<OfflineHandledOrder>(offlineHandledOrders));
	}

	private void fireOnUpdateCurrentOrder()
	{
		listeners.fire(new Listeners.ListenerLauncher<CurrentOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onUpdateCurrentOrder();
			}
		});
	}

	private void fireOnCurrentOrderNotesUpdated(final String notes)
	{
		listeners.fire(new Listeners.ListenerLauncher<CurrentOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onCurrentOrderNotesUpdated(notes);
			}
		});
	}

	private void fireOnCurrentOrderFixedCostDetailsChanged()
	{
		listeners.fire(new Listeners.ListenerLauncher<CurrentOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onCurrentOrderFixedCostDetailsChanged();
			}
		});
	}

	private void fireOnCurrentOrderFinished(final Order order)
	{
		listeners.fire(new Listeners.ListenerLauncher<CurrentOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onCurrentOrderFinished(order);
			}
		});
	}

	private void fireOnCurrentOrderCancelled(final Order order)
	{
		listeners.fire(new Listeners.ListenerLauncher<CurrentOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onCurrentOrderCancelled(order);
			}
		});
	}
}
