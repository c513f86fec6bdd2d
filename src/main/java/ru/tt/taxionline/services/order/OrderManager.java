/*
 * Turns order lists from the server into Order arrays and broadcasts them to its listeners. Orders
 * arrive in two ways, from new-info pushes and from UpdateService results, and both go through
 * updateOrders. requestOrderList only asks UpdateService to poll, so its result comes back through
 * the same update listener. start and stop register and remove those two listener fields, so each
 * start must be paired with a stop.
 */
package ru.tt.taxionline.services.order;

import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.UpdateService;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.Listeners;

public class OrderManager extends Service {

	public static interface Listener {
		public void onUpdateOrders(Order[] newOrders);
	}

	private final Listeners<Listener> listeners = new Listeners<OrderManager.Listener>();

	protected ServerApiPushes.PushListener<GetInfoRsProto> newOrderPushListener = new ServerApiPushes.PushListener<GetInfoRsProto>() {
		@Override
		public void onServerPush(GetInfoRsProto message) {
			// Only the order part of the message is used; a message without order info produces no
			// broadcast.
			if (message.getOrderInfo() != null)
				updateOrders(message.getOrderInfo().getOrdersList());
		}
	};

	protected UpdateService.Listener updateListener = new UpdateService.Listener() {
		@Override
		public void onUpdated(GetInfoRsProto info) {
			if (info.getOrderInfo() != null)
				updateOrders(info.getOrderInfo().getOrdersList());
		}
	};

	public OrderManager(Services services) {
		super(services);
	}

	public void requestOrderList() {
		getServices().getUpdateService().callUpdate();
	}

	@Override
	public void start() {
		getServerApi().registerNewInfoPush(newOrderPushListener);
		getServices().getUpdateService().addListener(updateListener);
	}

	@Override
	public void stop() {
		getServerApi().unregisterPushListener(newOrderPushListener);
		getServices().getUpdateService().removeListener(updateListener);
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	protected void updateOrders(List<OrderProto> ordersList) {
		updateUsersOrders(ordersList);
	}

	private void updateUsersOrders(List<OrderProto> ordersList) {
		// A null list becomes an empty array, so listeners are told there are no orders instead of
		// not being called.
		fireOnOrderUpdates(ordersList == null ? new Order[0] : convertToOrders(ordersList));
	}

	/**
	 * Keeps the input order and adds each conversion result as returned; a null or empty input
	 * gives an empty array.
	 */
	public static Order[] convertToOrders(List<OrderProto> orderProtoList) {
		List<Order> orders = new LinkedList<Order>();
		if (orderProtoList != null) {
			Converter<OrderProto, Order> converter = Converters.getInstance().getConverter(OrderProto.class,
					Order.class);
			for (OrderProto offer : orderProtoList) {
				orders.add(converter.convert(offer));
			}
		}
		return orders.toArray(new Order[orders.size()]);
	}

	public static Order[] convertToOrdersWithFilter(List<OrderProto> orderProtoList, Func<Order, Boolean> filter) {
		List<Order> orders = new LinkedList<Order>();
		if (orderProtoList != null) {
			Converter<OrderProto, Order> converter = Converters.getInstance().getConverter(OrderProto.class,
					Order.class);
			for (OrderProto offer : orderProtoList) {
				Order order = converter.convert(offer);
				// Unlike convertToOrders, this skips conversions that come back null before the
				// filter runs, and it keeps only the orders the filter accepts.
				if (order != null && filter.run(order))
					orders.add(order);
			}
		}
		return orders.toArray(new Order[orders.size()]);
	}


	private void fireOnOrderUpdates(final Order[] orders) {
		listeners.fire(new Listeners.ListenerLauncher<OrderManager.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onUpdateOrders(orders);
			}
		});
	}
}
