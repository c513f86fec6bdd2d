package ru.tt.taxionline.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.OrderOffer;
import ru.tt.taxionline.services.order.Offers;
import ru.tt.taxionline.ui.Params;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;

/**
 * One order offered to the driver, to accept with a sending time or to refuse, within the offer's
 * decision time. It is started with the id of an offer from the offers list, with an order taken
 * from a parking's list, or with an advanced order whose execution the driver confirms.
 */
public class OfferActivity extends BaseActivity {

	private final OrderDetailsAspect detailsAspect = new OrderDetailsAspect(true);
	private final SelectTimeAspect selectTimeAspect = new SelectTimeAspect();
	private SelectTimeAspect.SelectedTime selectedTime = null;

	/**
	 * Reads the chosen sending time; a long press on a time accepts with it at once.
	 */
	private final ActivityAspect decisionAspect = new ActivityAspect() {
		@Override
		protected void init() {
		}

		@Override
		public void subscribeToSharedObjects(SharedObjects sharedObjects) {
			super.subscribeToSharedObjects(sharedObjects);
			selectedTime = sharedObjects.get(SelectTimeAspect.SelectedTime.class);
			sharedObjects.get(SelectTimeAspect.LongClickOnTime.class).addListener(new SharedObject.Listener<Void>() {
				@Override
				public void onDataChanged(Void data) {
					accept();
				}
			});
		}
	};

	private final Offers.Listener offersListener = new Offers.Listener() {
		@Override
		public void onOffersListChanged() {
			// An offer of the list that has left it (cancelled, or offered to another) closes the screen.
			if (offer != null && !getIntent().hasExtra(Params.Order) && getServices().getOffers().getOfferByOrderId(order.getId()) == null) {
				getTaxiApplication().getOfferUiController().stopWaitingDecisionForOffer(offer);
				finish();
			}
		}

		@Override
		public void onOfferTimedOut(OrderOffer timedOutOffer) {
			if (offer != null && timedOutOffer.getOrder().getId().equals(order.getId())) {
				getTaxiApplication().getOfferUiController().stopWaitingDecisionForOffer(offer);
				finish();
			}
		}
	};

	private final Handler handler = new Handler();

	private final Runnable countdownUpdater = new Runnable() {
		@Override
		public void run() {
			updateCountdown();
			handler.postDelayed(this, 1000);
		}
	};

	private Order order = null;
	private OrderOffer offer = null;
	private boolean isAdvancedOrderConfirmation;
	private TextView countdown;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.new_order);
		isAdvancedOrderConfirmation = getIntent().getBooleanExtra(Params.AdvancedOrderConfirmation, false);
		setTitle(getString(isAdvancedOrderConfirmation ? R.string.main_menu_adv_orders : R.string.order));

		countdown = (TextView) findViewById(R.id.new_order_countdown);
		((Button) findViewById(R.id.new_order_accept)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accept();
			}
		});
		((Button) findViewById(R.id.new_order_refuse)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuse();
			}
		});
		if (isAdvancedOrderConfirmation) {
			findViewById(R.id.new_order_sending_time_buttons).setVisibility(View.GONE);
		}
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(detailsAspect);
		aspects.register(selectTimeAspect);
		aspects.register(decisionAspect);
	}

	@Override
	protected void onServicesBound() {
		super.onServicesBound();
		initOffer();
	}

	/**
	 * An order passed in the intent brings its own offer; an offer id is looked up among the
	 * current offers. An offer that is gone closes the screen.
	 */
	private void initOffer() {
		order = (Order) getIntent().getSerializableExtra(Params.Order);
		if (order != null) {
			offer = order.getOffer();
		} else {
			offer = getServices().getOffers().getOfferByOrderId(getIntent().getStringExtra(Params.OrderId));
			order = offer != null ? offer.getOrder() : null;
		}

		if (offer == null) {
			finish();
		} else {
			boolean isForced = Boolean.TRUE.equals(order.getIsForced());
			detailsAspect.setForcedOrder(isForced);
			detailsAspect.setData(order);
			if (!isAdvancedOrderConfirmation) {
				selectTimeAspect.setValues(offer.getSendingTimeOptions(), offer.getRecommendedSendingTime());
			}
			getServices().getOffers().startWaitingDecision(offer, isForced);
		}
	}

	@Override
	protected void onAttachServices() {
		super.onAttachServices();
		getServices().getOffers().addListener(offersListener);
		handler.post(countdownUpdater);
	}

	@Override
	protected void onDetachServices() {
		super.onDetachServices();
		getServices().getOffers().removeListener(offersListener);
		handler.removeCallbacks(countdownUpdater);
	}

	private void updateCountdown() {
		boolean hasDecisionTimeout = offer != null && offer.isTimeoutToMakeDecision();
		countdown.setVisibility(hasDecisionTimeout ? View.VISIBLE : View.GONE);
		if (hasDecisionTimeout) {
			countdown.setText(Integer.toString(Math.max(0, offer.getRestSecondsToGetDecision())));
		}
	}

	/**
	 * The controller closes the screen when it is done.
	 */
	private void accept() {
		if (offer != null) {
			if (isAdvancedOrderConfirmation) {
				getTaxiApplication().getOfferUiController().confirmAdvancedOrder(this, order);
			} else {
				getTaxiApplication().getOfferUiController().tryAcceptOffer(this, offer, selectedTime.getData());
			}
		}
	}

	private void refuse() {
		if (offer != null) {
			if (isAdvancedOrderConfirmation) {
				getTaxiApplication().getOfferUiController().cancelAdvancedOrder(this, order);
			} else {
				getTaxiApplication().getOfferUiController().tryRefuseOffer(this, offer);
			}
		}
	}

	/**
	 * Leaving without a decision stops the countdown and its sounds.
	 */
	@Override
	protected void onHome() {
		if (offer != null) {
			getTaxiApplication().getOfferUiController().stopWaitingDecisionForOffer(offer);
		}
		finish();
	}
}
