/*
 * Routes offer events from the services to the application's offer UI controller while the
 * activity is attached. Offer-list changes and advanced orders that need confirmation open the
 * matching UI for the host activity. Timeouts and the other advanced-order events are ignored. On
 * attach it also checks once for an urgent offer, so one that arrived while the activity was
 * detached is still shown.
 */
package ru.tt.taxionline.ui.common;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.OrderOffer;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.services.order.Offers;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class NewOfferListenerAspect extends ActivityAspect implements Offers.Listener
{
	@Override
	protected void init()
	{
	}

	@Override
	public void onStartAndAttachedToServices()
	{
		super.onStartAndAttachedToServices();

		getServices().getOffers().addListener(this);
        getServices().getAdvancedOrders().addListener(advOrdersListener);
        checkUrgentOffer();
	}

	@Override
	public void detachServices()
	{
		super.detachServices();

		getServices().getOffers().removeListener(this);
        getServices().getAdvancedOrders().removeListener(advOrdersListener);
    }

	@Override
	public void onOffersListChanged()
	{
        getContext().getTaxiApplication().getOfferUiController().showOffers(getContext());
	}

    private final AdvancedOrders.Listener advOrdersListener = new AdvancedOrders.Listener()
    {
        @Override
        public void onAdvancedOrdersListChanged()
        {
        }

        @Override
        public void onAdvancedOrderNeedConfirmation(Order order)
        {
            showAdvancedOrderConfirmation(order);
        }

        @Override
        public void onAdvancedOrdersToReserveCountChanged()
        {
        }
    };

    @Override
	public void onOfferTimedOut(OrderOffer offer)
	{
	}

    /**
     * Subclasses may override this to change how an advanced order is confirmed.
     */
    protected void showAdvancedOrderConfirmation(Order order)
    {
        getContext().getTaxiApplication().getOfferUiController().showAdvancedOrderConfirmation(getContext(), order);
    }

    private void checkUrgentOffer()
    {
        // When there is no urgent offer, nothing is shown.
        OrderOffer offer = getServices().getOffers().getUrgentOffer();
        if (offer != null)
            getContext().getTaxiApplication().getOfferUiController().showUrgentOffer(getContext(), offer);
    }
}
