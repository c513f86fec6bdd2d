/*
 * Binds an Order to the OrderDetailsView found under R.id.order_details, and passes the forced
 * flag and the order to that view on each update. When asked to follow current-order changes, it
 * registers a CurrentOrders listener once the aspect has started with services attached, and that
 * listener re-runs update. A flag stops the listener from being registered twice. onStop clears
 * the flag, and detachServices removes the listener. initViews must run before update or
 * onServices, because both use orderDetailsView without a null check.
 */
package ru.tt.taxionline.ui.order;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.dataview.DataViewAspect;

public class OrderDetailsAspect extends DataViewAspect<Order> { 
	
	protected OrderDetailsView orderDetailsView = null;
    protected boolean needToListenCurrentOrderChanges;
    private boolean isForced = false;

    public OrderDetailsAspect() {
	}

	public OrderDetailsAspect(boolean showEstimations) {
		this.showEstimations = showEstimations;
	}

    /**
     * Setting the flag subscribes at once if no subscription exists, so getServices() must be
     * usable at that moment. Clearing the flag does not remove a listener that is already
     * registered.
     */
    public void setNeedToListenCurrentOrderChanges(boolean value) {
        needToListenCurrentOrderChanges = value;
        subscribeOnCurrentOrderChanges();
    }

    @Override
    protected void initViews() {
        this.orderDetailsView = (OrderDetailsView) getViewById(R.id.order_details);
        orderDetailsView.init(getServices(), showEstimations);
    }

    @Override
    public void update() {
        super.update();
        // The forced flag is set before the data because setOrdedData redraws the view at once,
        // and that redraw reads the flag to choose red or restored colours.
        orderDetailsView.setForcedOrder(isForced);
        orderDetailsView.setOrdedData(data);
    }

    @Override
    public void onStartAndAttachedToServices() {
        super.onStartAndAttachedToServices();
        subscribeOnCurrentOrderChanges();
    }

    private void subscribeOnCurrentOrderChanges() {
        if (needToListenCurrentOrderChanges && !subscribedOnChanges) {
            getServices().getCurrentOrders().addListener(ordersChangedListener);
            subscribedOnChanges = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the flag is reset, so the next onStartAndAttachedToServices can register again. The
        // listener object itself is removed only in detachServices.
        subscribedOnChanges = false;
    }

    @Override
    public void onServices() {
        super.onServices();
        orderDetailsView.onServices(getServices());
    }
    
    @Override
    public void detachServices() {
        super.detachServices();
        // Removal runs whether or not the listener was ever added.
        getServices().getCurrentOrders().removeListener(ordersChangedListener);
    }

    /**
     * Only onUpdateCurrentOrder reacts, by re-rendering the aspect. The finished, cancelled, notes
     * and fixed-cost callbacks do nothing.
     */
    private final CurrentOrders.Listener ordersChangedListener = new CurrentOrders.Listener() {
        @Override
        public void onUpdateCurrentOrder() {
            update();
        }

        @Override
        public void onCurrentOrderFinished(Order order) {
        }

        @Override
        public void onCurrentOrderCancelled(Order order) {
        }

        @Override
        public void onCurrentOrderNotesUpdated(String newNotes) {
        }

        @Override
        public void onCurrentOrderFixedCostDetailsChanged() {
        }
    };

    private boolean subscribedOnChanges = false;
    
    private boolean showEstimations = true;

	/**
	 * The flag is only stored here. The view picks it up at the next update.
	 */
	public void setForcedOrder(boolean isForced) {
		this.isForced = isForced;
	}
}
