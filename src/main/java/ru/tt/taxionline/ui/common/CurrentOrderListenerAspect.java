/*
 * Activity aspect that subscribes to current-order events while its services are attached. Through
 * the application's order UI controller, it shows the current order when it updates and shows the
 * cancellation when it is cancelled; it ignores the other events.
 */
package ru.tt.taxionline.ui.common;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class CurrentOrderListenerAspect extends ActivityAspect implements CurrentOrders.Listener {

	@Override
	protected void init() { }
	
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		// Subscribes only after start and service attachment, and unsubscribes again in
		// detachServices.
		getServices().getCurrentOrders().addListener(this);
	}
	
	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getCurrentOrders().removeListener(this);
	}

	@Override
	public void onUpdateCurrentOrder() {
		getContext().getTaxiApplication().getOrderUiController().showCurrentOrder(getContext());
	}
	
	@Override
	public void onCurrentOrderCancelled(Order order) {
		getContext().getTaxiApplication().getOrderUiController()
			.showCurrentOrderCancelled(getContext(), order);
	}
	
	@Override
	public void onCurrentOrderFinished(Order order) { }
	
	@Override
	public void onCurrentOrderNotesUpdated(String notes) { }
	
	@Override
	public void onCurrentOrderFixedCostDetailsChanged() { }

}
