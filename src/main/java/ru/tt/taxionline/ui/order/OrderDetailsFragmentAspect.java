/*
 * Fragment counterpart that binds an Order to an OrderDetailsView. It uses R.id.order_details by
 * default, or another id given to the constructor. Update passes the order to the view but never
 * sets the forced flag, so the view keeps the false value that init gives it. Subscription to
 * current-order changes uses the same flag guard: added on start once services are attached, flag
 * cleared on stop, listener removed on detach.
 */
package ru.tt.taxionline.ui.order;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;

public class OrderDetailsFragmentAspect extends DataViewFragmentAspect<Order> {

	protected OrderDetailsView orderDetailsView = null;
	protected boolean needToListenCurrentOrderChanges;

	public OrderDetailsFragmentAspect() {
	}

	public OrderDetailsFragmentAspect(boolean showEstimations) {
		this.showEstimations = showEstimations;
	}

	/**
	 * Lets a layout hold the details view under a different id, which initViews then looks up
	 * through detailsViewId.
	 */
	public OrderDetailsFragmentAspect(boolean showEstimations, int id) {
		detailsViewId = id;
		this.showEstimations = showEstimations;
	}

	public void setNeedToListenCurrentOrderChanges(boolean value) {
		needToListenCurrentOrderChanges = value;
		subscribeOnCurrentOrderChanges();
	}

	@Override
	protected void initViews() {
		orderDetailsView = (OrderDetailsView) getViewById(detailsViewId);
		orderDetailsView.init(getServices(), showEstimations);
	}

	@Override
	public void update() {
		super.update();
		// No forced flag is passed here, so this view is never drawn in forced red.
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
		subscribedOnChanges = false;
	}

	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getCurrentOrders().removeListener(ordersChangedListener);
	}
	
	 @Override
	public void onDestroy() {
		// After the reference is dropped, setVisible does nothing. update and initViews have no
		// null check, so they must not run after this point.
		orderDetailsView = null;
		super.onDestroy();
	}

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

	private int detailsViewId = R.id.order_details;

	/**
	 * GONE rather than INVISIBLE, so the hidden view takes no layout space. This does nothing
	 * before initViews or after onDestroy.
	 */
	public void setVisible(boolean isVisible) {
		if (orderDetailsView != null) {
			orderDetailsView.setVisibility(isVisible ? OrderDetailsView.VISIBLE : OrderDetailsView.GONE);			
		}
	}
}
