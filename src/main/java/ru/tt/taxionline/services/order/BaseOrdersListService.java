/*
 * Base for services that keep a filtered copy of the order manager's orders and notify typed
 * listeners when the copy changes. start() subscribes to the order manager; each update replaces
 * the list with the orders that pass isOrderSuitableForList, then calls fireOnUpdate. Subclasses
 * may also call updateOrders with their own data.
 */
package ru.tt.taxionline.services.order;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Listeners;

abstract public class BaseOrdersListService<TListener> extends Service
{
	/**
	 * Shared with subclasses, which read it, sort it and remove from it directly.
	 */
	protected final List<Order> orders = new LinkedList<Order>();
	protected final Listeners<TListener> listeners = new Listeners<TListener>();

	protected final OrderManager.Listener orderUpdateListener = new OrderManager.Listener()
	{
		@Override
		public void onUpdateOrders(Order[] orders)
		{
			updateOrders(orders);
		}
	};

	protected BaseOrdersListService(Services services)
	{
		super(services);
	}
	
	protected OrderManager getOrderManager()
	{
		return getServices().getOrderManager();
	}
	@Override
	public void start()
	{
		getOrderManager().addListener(orderUpdateListener);
	}

	@Override
	public void stop()
	{
		getOrderManager().removeListener(orderUpdateListener);
	}

	/**
	 * The list is cleared before filtering, so null input leaves it empty. fireOnUpdate runs on
	 * every call, even when nothing changed, and input order is kept.
	 */
	protected void updateOrders(Order[] orders)
	{
		this.orders.clear();
		if (orders != null)
		{
			for(Order order: orders)
			{
				if (isOrderSuitableForList(order))
				{
					this.orders.add(order);
				}
			}
		}
		fireOnUpdate();
	}
	
	public void addListener(TListener listener)
	{
		listeners.addListener(listener);
	}
	
	public void removeListener(TListener listener)
	{
		listeners.removeListener(listener);
	}	
	
	abstract protected boolean isOrderSuitableForList(Order order);
	abstract protected void fireOnUpdate();
}
