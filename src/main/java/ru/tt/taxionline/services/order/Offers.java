/*
 * Tracks the orders currently offered to the driver: those in Distribution state with an Accept
 * action, sorted newest offer first. Each update is compared with a snapshot of the previous list.
 * Only when an offer disappeared or a newer one arrived does it act: if a trip is running it
 * auto-declines the first offer and shows a toast-like activity, otherwise it notifies listeners.
 * It also sends accept and refuse requests, runs the decision countdown with sound, and checks
 * offer status through a spinner task.
 */
package ru.tt.taxionline.services.order;

import android.content.Context;
import android.content.Intent;

import com.tt.taxi.proto.driver.GetOrderOfferStatusRsProto;
import com.tt.taxi.proto.driver.OrderAcceptRqProto;
import com.tt.taxi.proto.driver.OrderAcceptRsProto;
import com.tt.taxi.proto.driver.OrderOfferStatus;
import com.tt.taxi.proto.driver.OrderRejectRqProto;
import com.tt.taxi.proto.driver.OrderRejectRsProto;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.OrderOffer;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.ToastLikeActivity;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.Listeners;

public class Offers extends BaseOrdersListService<Offers.Listener>
{
	public interface Listener
	{
		void onOffersListChanged();
		void onOfferTimedOut(OrderOffer offer);
	}

	/**
	 * Snapshot taken in updateOrders before the list is replaced, read by hasRemovedOffers and
	 * hasNewOffers, and reset to null at the end of fireOnUpdate.
	 */
	private List<Order> previousList;
	/**
	 * Every list-change event passes through here before reaching listeners, so the running-trip
	 * check applies to all of them.
	 */
	protected final Listener eventLauncher = new Listener()
	{
		@Override
		public void onOffersListChanged()
		{
			Context applicationContext = getTaxiApplication().getApplicationContext();
			
			// With a running trip, listeners are not told. The first offer, the newest after
			// sorting, is refused and its order id appears in the message, or an empty string if
			// the offer has no order.
			boolean hasCurrentOrder = getServices().getCurrentOrders().hasRunningTrip();
			if (hasCurrentOrder)
			{
				OrderOffer[] offeredOrders = getServices().getOffers().getOfferedOrders();
				if (offeredOrders !=null && offeredOrders.length != 0)
				{
					OrderOffer offer = offeredOrders[0];
					getTaxiApplication().getOfferUiController().tryRefuseOffer(offer);
					String id = offer.getOrder() != null? offer.getOrder().getId() : "";
					// The message says the order was declined automatically because the driver has
					// an unfinished order.
					String msg = String.format("Заказ №%s автоматически отклонен. У вас есть незавершенный заказ.", id); 
					Intent intent = new Intent(applicationContext, ToastLikeActivity.class);
					intent.putExtra("TEXT",msg);
					// The activity is started from the application context rather than an
					// activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					applicationContext.startActivity(intent);
				}
			}
			else
			{
				listeners.fire(new Listeners.ListenerLauncher<Offers.Listener>()
				{
					@Override
					public void fireListener(Offers.Listener listener)
					{
						listener.onOffersListChanged();
					}
				});
			}
		}

		@Override
		public void onOfferTimedOut(final OrderOffer offer)
		{
			listeners.fire(new Listeners.ListenerLauncher<Offers.Listener>()
			{
				@Override
				public void fireListener(Offers.Listener listener)
				{
					listener.onOfferTimedOut(offer);
				}
			});
		}
	};
	
	private final Comparator<Order> newestOfferComparator = Order.NewestOfferComparator.createComparator();

	
	public Offers(Services services)
	{
		super(services);
	}
	
	/**
	 * Orders without an offer object are skipped, so the array can be shorter than the list; it
	 * keeps the sorted order.
	 */
	public OrderOffer[] getOfferedOrders()
	{
		List<OrderOffer> offers = new LinkedList<OrderOffer>();
		for(Order order: orders)
		{
			OrderOffer offer = createOffer(order);
			if (offer != null)
			{
				offers.add(offer);
			}
		}

		return offers.toArray(new OrderOffer[offers.size()]);
	}

	private OrderOffer createOffer(Order order)
	{
		return order.getOffer();
	}

	public OrderOffer getOfferByOrderId(String id)
	{
		OrderOffer[] offers = getOfferedOrders();
		for(OrderOffer offer: offers)
		{
			// Matches by the string order id and returns null when no offered order has that id.
			if (offer.getOrder().getId().equals(id))
			{
				return offer;
			}
		}
		return null;
	}
	
	
	public void acceptOffer(Order order, int sendingTime, final Action<OrderAcceptRsProto> onSuccess, final Runnable onFail)
	{
		// Blocked when the trip service reports a running trip with no current order. The toast
		// and onFail then run at once, and no request is sent.
		if(getServices().getTripService().hasRunningTrip() && getServices().getCurrentOrders().getCurrentOrder() == null)
		{
			Navigator.showToast(getServices().getContext(), R.string.cannot_start_order_cause_other_order);
			if (onFail !=null)
			{
				onFail.run();
			}			
		}
		else
		{
			OrderAcceptRqProto request = new OrderAcceptRqProto(Long.parseLong(order.getId()), sendingTime);
			getServerApi().acceptOffer(request, new ServerApiRequestes.ListenerBase<OrderAcceptRsProto>()
			{				
				@Override
				public void onComplete(OrderAcceptRsProto response)
				{
					// Asks the order manager for a fresh list before calling onSuccess with the
					// response.
					checkForNewOffers();
					if (onSuccess != null)
					{
						onSuccess.action(response);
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
	}
	
	public void refuseOffer(Order order)
	{
		// The order is dropped locally at once without notifying listeners; both outcomes of the
		// server reply are ignored.
		orders.remove(order);
		OrderRejectRqProto request = new OrderRejectRqProto(Long.parseLong(order.getId()));
		// A missing forced flag is sent as false.
		request.setIsForcedOrder(order.getIsForced() != null ? order.getIsForced().booleanValue() : false);
		getServerApi().refuseOffer(request, new ServerApiRequestes.ListenerBase<OrderRejectRsProto>()
		{
			@Override
			public void onError(ServerApiRequestes.Error error)
			{
			}

			@Override
			public void onComplete(OrderRejectRsProto response)
			{
				// Ответ нам не нужен
			}
		});
	}
	public void checkForNewOffers()
	{
		getOrderManager().requestOrderList();
	}

	@Override
	protected void updateOrders(Order[] orders)
	{
		previousList = new LinkedList<Order>(this.orders); // Для возможности сравнения с имеющимиоя оферами
		super.updateOrders(orders);
	}

	@Override
	protected boolean isOrderSuitableForList(Order order)
	{
		return order.getState() == Order.States.Distribution && ListUtils.contains(order.getActions(), Order.Actions.Accept);
	}


	@Override
	protected void fireOnUpdate()
	{
		// Sorting comes before the comparison and the listeners, so index 0 is the newest offer
		// for getUrgentOffer and the auto-decline.
		Collections.sort(orders, newestOfferComparator);
		
		// Example: previous [A at 10], new [A at 12]: nothing was removed, but A is newer, so
		// listeners fire. With new [A at 10], nothing fires.
		if (hasRemovedOffers() || hasNewOffers())
		{
			debugCheckUnurgentOffers();
			eventLauncher.onOffersListChanged();
		}
		previousList = null;
	}
	
	private void debugCheckUnurgentOffers()
	{
	}

	private boolean hasRemovedOffers()
	{
		for(Order order: previousList)
		{
			Order ord = Order.findOrderById(orders, order.getId());
			if (ord == null)
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasNewOffers()
	{
		for(Order order: orders)
		{
			Order prevState = Order.findOrderById(previousList, order.getId());
			// A re-offered order counts as new when its last offer date is later than in the
			// snapshot.
			if (prevState == null || order.getLastOfferDate() > prevState.getLastOfferDate())
			{
				return true;
			}
		}
		return false;
	}
	
	public void startWaitingDecision(final OrderOffer offer, final boolean isForced)
	{
		assert offer != null;
		// Only offers with a decision timeout get a countdown; when it ends, listeners receive
		// onOfferTimedOut for this offer.
		if (offer != null && offer.isTimeoutToMakeDecision())
		{
			offer.startWaitingDecision(new Runnable()
			{
				@Override
				public void run()
				{
					eventLauncher.onOfferTimedOut(offer);
				}
			}, new Action<Integer>()
			{
				@Override
				public void action(Integer secondsToTimeout)
				{
					if (secondsToTimeout == null)
					{
						return ;
					}

					if (getServices().isReadyToUse()
							&& (secondsToTimeout <= 5 || secondsToTimeout % 5 == 0))
					{
						// Forced offers follow the alarm-sound setting; ordinary ones follow the
						// countdown-sound setting.
						if (isForced)
						{
							getSoundsAndVibro().makeSoundAndVibro(
									getServices().getSettings().enableAlarmSound);
						} else
						{
							getSoundsAndVibro().makeSoundAndVibro(
									getServices().getSettings().enableOrderCountdownSound);
						}
					}
				}
			});				
		}				
	}
	
	public void removeOffer(OrderOffer offer)
	{
		if (offer != null)
		{
			final String id = offer.getOrder().getId();
			// Обязательно ищем по полю индентификатора заказа иначе нам вернут ссылочно недоступный заказ
			Order needRemoveOrder = ListUtils.first(orders, new Func<Order, Boolean>()
			{
				@Override
				public Boolean run(Order order) {
					return id.equals(order.getId());
				}
			});
			// Removal does not notify listeners and does not touch the snapshot.
			orders.remove(needRemoveOrder);
		}
	}
	
	public void checkOfferState(final Order order, final CheckOfferStateListener callback, final Runnable errorCallback)
	{
		// Runs through the task service with a spinner and a checking message. Every server
		// outcome stops the task before calling back.
		Task task = new Task()
		{
			@Override
			public void onStop()
			{						
			}
			
			@Override
			public boolean needShowSpinner()
			{
				return true;
			}
			
			@Override
			public String getMessage()
			{
				return getString(R.string.checking_offer_availability);
			}
			
			@Override
			public void onStart()
			{
				getServerApi().checkOfferState(order, new ServerApiRequestes.ListenerBase<GetOrderOfferStatusRsProto>()
				{					
					@Override
					public void onComplete(GetOrderOfferStatusRsProto response)
					{
						stop();
						if (callback != null)
						{
							OfferActions action = convertOfferStateToAction(response.getStatus());
							callback.onOfferStateReceived(action, response.getReason());
						}
					}
					
					@Override
					public void onError(ServerApiRequestes.Error error)
					{
						stop();
						if (errorCallback != null)
						{
							errorCallback.run();
						}
					}

					@Override
					public void onLongRequest(ServerApiRequestes.LongRequestTime time) {
						// A long-running request is treated like a failure: after the base
						// handling, the task stops and errorCallback runs.
						super.onLongRequest(time);
						stop();
						if (errorCallback != null)
						{
							errorCallback.run();
						}

					}
				});
			}
		};
		
		getServices().getTaskService().startTask(task);
		
	}

	public enum OfferActions
	{
		ShowOffer,
		ShowCustomMessage,
		Wait,
		DoNothing,
		
	}
	public interface CheckOfferStateListener
	{
		void onOfferStateReceived(OfferActions state, String encodedMessage);
	}
	/**
	 * WAIT_FOR_OFFER maps to DoNothing and SHOW_MESSAGE_WAIT maps to Wait; any status not listed
	 * falls back to ShowOffer.
	 */
	protected static OfferActions convertOfferStateToAction(OrderOfferStatus status)
	{
		OfferActions result;
		switch (status)
		{
		case SHOW_OFFER:
			result = OfferActions.ShowOffer;
			break;
		case WAIT_FOR_OFFER:
			result = OfferActions.DoNothing;
			break;
		case SHOW_CUSTOM_MESSAGE:
			result = OfferActions.ShowCustomMessage;
			break;
		case SHOW_MESSAGE_WAIT:
			result = OfferActions.Wait;
			break;
		default:
			result = OfferActions.ShowOffer;
			break;
		}
		return result;
	}

	public OrderOffer getUrgentOffer()
	{
		// Only the first order, the newest after sorting, is checked. The result is null if the
		// list is empty, that order has no offer, or its offer is not urgent; urgent offers
		// further down the list are not considered.
		int count = orders.size();		
		OrderOffer offer = null;
		if (count != 0)
		{
			offer = orders.get(0).getOffer();
			if (offer != null && !offer.isUrgent())
			{
				offer = null;
			}
		}		
		return offer;
	}
}
