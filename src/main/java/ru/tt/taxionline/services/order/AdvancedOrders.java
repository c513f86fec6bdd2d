/*
 * Keeps the driver's list of advance orders and a count of those still open to reserve, fed from
 * several sources. Until a full list arrives, the count comes from update-service info. Once a
 * server list response arrives, through requestUpdate or a push, update() fills the order list and
 * the per-order driver queues and sets isOrdersLoaded; after that the count is taken from the list
 * itself. start() subscribes to the confirmation push, the update service, the advance-order push
 * and driver-info events, and stop() removes them. Driver-info updates request the list while
 * nothing is loaded yet.
 */
package ru.tt.taxionline.services.order;

import com.tt.taxi.proto.driver.AdvanceOrderInfoProto;
import com.tt.taxi.proto.driver.AdvanceOrdersInfoProto;
import com.tt.taxi.proto.driver.ConfirmPreorderProto;
import com.tt.taxi.proto.driver.GetAdvanceOrdersRsProto;
import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.OrderAcceptAdvanceRqProto;
import com.tt.taxi.proto.driver.OrderAcceptAdvanceRsProto;
import com.tt.taxi.proto.driver.OrderRejectAdvanceRqProto;
import com.tt.taxi.proto.driver.OrderRejectAdvanceRsProto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.services.UpdateService;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.Listeners;

public class AdvancedOrders extends BaseOrdersListService<AdvancedOrders.Listener>
{
	/**
	 * Holds the driver's place in the queue for one advance order: how many drivers are queued and
	 * this driver's position. Instances are built only by addQueueInfo, which puts 0 in place of
	 * missing values.
	 */
	public static class AdvancedOrderDriverQueue
	{
		private final int count;
		private final int pos;
		
		protected AdvancedOrderDriverQueue(int count, int pos)
		{
			this.count = count;
			this.pos = pos;
		}
		
		public int getCount()
		{
			return count;
		}
		
		public int getDriverPos()
		{
			return pos;
		}
	}
	
	/**
	 * Events are delivered through the inherited listeners set: a pushed order that needs
	 * confirmation, a change in the to-reserve count before the list loads, and each replacement
	 * of the list.
	 */
	public interface Listener
	{
		void onAdvancedOrderNeedConfirmation(Order order);

		void onAdvancedOrdersToReserveCountChanged();
		void onAdvancedOrdersListChanged();
	}

	/**
	 * Before the list loads, this holds the count reported by the update service. updateOrders
	 * then overwrites it with the size of the filtered list, which holds both reservable and
	 * reserved orders.
	 */
	private int advOrdersCount = 0;
	/**
	 * Set to true by the first server response that carries order info. It switches
	 * getAdvancedOrderToReserveCount to counting the list, blocks setAdvOrderCount and stops
	 * driver-info updates from requesting the list.
	 */
	private boolean isOrdersLoaded = false;
	private final ServerApiPushes.PushListener<ConfirmPreorderProto> confirmListener = new ServerApiPushes.PushListener<ConfirmPreorderProto>()
	{
		@Override
		public void onServerPush(ConfirmPreorderProto message)
		{
			// Pushes without an order are ignored; otherwise the proto order is converted to the
			// model type and passed to listeners as needing confirmation.
			if (message.getOrder() != null)
			{
				onAdvancedOrderNeedConfirmation(Converters.getInstance().convert(message.getOrder(), Order.class));
			}
		}
	};

	private final UpdateService.Listener queueInfoListener = new UpdateService.Listener()
	{
		@Override
		public void onUpdated(GetInfoRsProto info)
		{
			// Each level may be absent, so only a present advance count reaches setAdvOrderCount.
			if (info != null)
			{
				if (info.getOrderInfo() != null)
				{
					if (info.getOrderInfo().getAdvanceCount() != null )
					{
						setAdvOrderCount(info.getOrderInfo().getAdvanceCount().intValue());
					}
				}
			}
		}
	};
	private final ServerApiPushes.PushListener<GetAdvanceOrdersRsProto> advancedOrdersListener = new ServerApiPushes.PushListener<GetAdvanceOrdersRsProto>()
	{
		@Override
		public void onServerPush(GetAdvanceOrdersRsProto message)
		{
			update(message);
		}
	};
	/**
	 * Keyed by the string form of the numeric order id, and rebuilt in full on each updateQueues.
	 */
	private final Map<String, AdvancedOrderDriverQueue> queues = new HashMap<String, AdvancedOrders.AdvancedOrderDriverQueue>();
	
	public AdvancedOrders(Services services)
	{
		super(services);
	}

	protected void setAdvOrderCount(int count)
	{
		// Has no effect once the list has loaded, so the list-based count wins. It fires only on a
		// real change: for example, reports of 3 and then 3 again notify listeners once.
		if (!isOrdersLoaded && advOrdersCount != count)
		{
			advOrdersCount = count;
			listeners.fire(new Listeners.ListenerLauncher<AdvancedOrders.Listener>()
			{
				@Override
				public void fireListener(Listener listener)
				{
					listener.onAdvancedOrdersToReserveCountChanged();
				}
			});
		}
	}

	@Override
	protected boolean isOrderSuitableForList(Order order)
	{
		// An order enters the list only if it is an advance order that offers an accept or a
		// reject action. The two getters below split the list by which of these actions it
		// carries.
		return order.isAdvancedOrder() && ListUtils.containsOneOf(order.getActions(), Order.Actions.AcceptAdvance, Order.Actions.RejectAdvance);
	}
	
	@Override
	protected void fireOnUpdate()
	{
		listeners.fire(new Listeners.ListenerLauncher<AdvancedOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onAdvancedOrdersListChanged();				
			}
		});
	}
	
	public Order[] getAdvancedOrdersToReserve()
	{
		List<Order> advancedOrders = ListUtils.filter(orders, new Func<Order, Boolean>()
		{
			@Override
			public Boolean run(Order order)
			{
				// Reservable means the order still offers AcceptAdvance; an order carrying both
				// actions shows up here and in getReservedAdvancedOrders.
				return ListUtils.contains(order.getActions(), Order.Actions.AcceptAdvance);
			}
		});
		
		return advancedOrders.toArray(new Order[advancedOrders.size()]);
	}

	public Order[] getReservedAdvancedOrders()
	{
		List<Order> advancedOrders = ListUtils.filter(orders, new Func<Order, Boolean>()
		{
			@Override
			public Boolean run(Order order)
			{
				// Reserved orders are recognised by the RejectAdvance action they offer.
				return ListUtils.contains(order.getActions(), Order.Actions.RejectAdvance);
			}
		});

		return advancedOrders.toArray(new Order[advancedOrders.size()]);
	}

	
	public int getReservedAdvancedOrderCount()
	{
		return getReservedAdvancedOrders().length;
	}


	public int getAdvancedOrderToReserveCount()
	{
		// Example: if the update service reported 4 and no list has loaded, this returns 4; after
		// a list with 2 AcceptAdvance orders has loaded, it returns 2.
		return isOrdersLoaded? getAdvancedOrdersToReserve().length : advOrdersCount;
	}


	public void reserveAdvanced(Order order, final Runnable onSuccess, final Runnable onError)
	{
		// The order id must parse as a long, or NumberFormatException is thrown before any request
		// is sent. Both callbacks may be null, and the local list is not modified here.
		OrderAcceptAdvanceRqProto request = new OrderAcceptAdvanceRqProto(Long.parseLong(order.getId()));
		getServerApi().acceptAdvance(request, new ServerApiRequestes.ListenerBase<OrderAcceptAdvanceRsProto>()
		{
			
			@Override
			public void onError(ServerApiRequestes.Error error)
			{
				if (onError != null)
				{
					onError.run();
				}
			}
			
			@Override
			public void onComplete(OrderAcceptAdvanceRsProto response)
			{
				if (onSuccess != null)
				{
					onSuccess.run();
				}
			}
		});
	}
	
	public void rejectAdvanced(Order order, final Runnable onSuccess, final Runnable onError)
	{
		// Mirrors reserveAdvanced: the id must parse as a long, null callbacks are skipped and the
		// local list is left unchanged.
		OrderRejectAdvanceRqProto request = new OrderRejectAdvanceRqProto(Long.parseLong(order.getId()));
		getServerApi().refuseAdvanced(request, new ServerApiRequestes.ListenerBase<OrderRejectAdvanceRsProto>()
		{

			@Override
			public void onComplete(OrderRejectAdvanceRsProto response)
			{
				if (onSuccess != null)
				{
					onSuccess.run();
				}
			}

			@Override
			public void onError(ServerApiRequestes.Error error)
			{
				if (onError != null)
				{
					onError.run();
				}
			}
		});
	}
	
	@Override
	public void start()
	{
		// The base start registers the order-manager listener before the advance-order
		// subscriptions are added.
		super.start();
		getServerApi().registerAdnvancedOrderConfirmationPush(confirmListener);
		getServices().getUpdateService().addListener(queueInfoListener);
		getServerApi().registerAdvancedOrdersPush(advancedOrdersListener);
		getServices().getTaxiService().addListener(driverInfoListener);
	}


	@Override
	public void stop()
	{
		// Removes exactly the listeners that start() registered, so the two methods must stay
		// paired.
		super.stop();
		getServerApi().unregisterPushListener(confirmListener);
		getServices().getUpdateService().removeListener(queueInfoListener);
		getServerApi().unregisterPushListener(advancedOrdersListener);
		getServices().getTaxiService().removeListener(driverInfoListener);
	}

	protected void onAdvancedOrderNeedConfirmation(final Order order)
	{
		listeners.fire(new Listeners.ListenerLauncher<AdvancedOrders.Listener>()
		{
			@Override
			public void fireListener(Listener listener)
			{
				listener.onAdvancedOrderNeedConfirmation(order);
			}
		});
	}

	protected void updateQueues(AdvanceOrdersInfoProto infos)
	{
		// Cleared first, so a response without advance info, or with none listed, leaves no queue
		// entries at all.
		clearAdvancedOrderQueuesInfo();
		if (infos == null || infos.getOrdersCount() == 0)
		{
			return;
		}

		for (AdvanceOrderInfoProto info : infos.getOrdersList())
		{
			addQueueInfo(info.getOrderId().toString(), info.getDriverPos(), info.getDriversCount());
		}
	}

	
	
	private void clearAdvancedOrderQueuesInfo()
	{
		queues.clear();
	}
	
	private void addQueueInfo(String orderId, Long pos, Long count)
	{
		// The constructor takes count first and position second; null values become 0.
		queues.put(orderId, new AdvancedOrderDriverQueue(count != null? count.intValue() : 0, pos != null? pos.intValue() : 0));
	}

	public AdvancedOrderDriverQueue getDriversQueueForOrder(String orderId)
	{
		// Returns null for an order with no queue entry.
		return queues.get(orderId);
	}
	
	public void requestUpdate()
	{
		// Only completion is handled, through the same update() path as the push.
		getServerApi().requestAdvancedOrders(new ServerApiRequestes.ListenerBase<GetAdvanceOrdersRsProto>()
		{
			@Override
			public void onComplete(GetAdvanceOrdersRsProto response)
			{
				update(response);
			}
		});
	}
	
	private void update(GetAdvanceOrdersRsProto message)
	{
		// A response without order info is ignored entirely. Otherwise the orders are replaced
		// first, which fires list-changed while isOrdersLoaded is still false and advOrdersCount
		// still holds the old value. The queues are rebuilt next, and only then is the flag set.
		if (message.getOrderInfo() != null)
		{
			updateOrders(OrderManager.convertToOrders(message.getOrderInfo().getOrdersList()));
			updateQueues(message.getAdvanceOrdersInfo());
			isOrdersLoaded = true;
		}		
	}
	@Override
	protected void updateOrders(Order[] orders) 
	{
		super.updateOrders(orders);
		// Runs both from update() and from order-manager updates through the base listener, so the
		// count becomes the total of reservable and reserved orders.
		advOrdersCount = this.orders.size();
	}

	public boolean needToUpdateOrders()
	{
		return !isOrdersLoaded;
	}

	/**
	 * Of its three callbacks, only the driver-info one acts; the other two are empty.
	 */
	private final TaxiService.TaxiServiceListener driverInfoListener = new TaxiService.TaxiServiceListener()
	{
		
		@Override
		public void onNeedPhotoReport()
		{
		}
		
		@Override
		public void onDriverStateChanged()
		{
		}
		
		@Override
		public void onDriverInfoUpdated()
		{
			if (!isOrdersLoaded)
			{
				requestUpdate();
			}
		}
	};
}
