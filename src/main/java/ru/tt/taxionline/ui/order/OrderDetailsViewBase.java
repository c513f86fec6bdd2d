/*
 * Base for the order detail views. It inflates the layout chosen by getViewResId into itself,
 * looks up the shared fields and renders an Order into them on each update. Callers first call
 * init, which stores services and the estimations switch, clears the forced flag and binds the
 * views; setOrdedData then stores an order and redraws. Each update decides text colours from the
 * contrasting-notes setting and the forced flag, and the original colours are captured at
 * initViews so they can be put back. Price formatting that needs tariffs from services is queued
 * until onServices supplies them. The shown subclasses extend initViews and update by calling
 * super first.
 */
package ru.tt.taxionline.ui.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.utils.ViewChangeBackgroundHelper;

public class OrderDetailsViewBase extends RelativeLayout {
	protected TextView addressFrom = null;
	protected TextView addressTo = null;
	protected TextView notes = null;
	protected TextView serviceName = null;
	protected ImageView iconFrom = null;
	protected ImageView iconFromTo = null;
	protected View estimationsSection = null;
    protected LinearLayout tripMapParent = null;
	protected TextView distanceTo = null;
	protected TextView estimatePrice  = null;
    protected TextView estimateDistance = null;
    protected ImageView paymentIcon = null;
    protected View background = null;
    /**
     * These hold the colours the layout had before any update changed them. They are restored
     * whenever the order is not forced.
     */
    private ColorStateList addressFromColors = null;
    private ColorStateList serviceNameColors = null;
    private ColorStateList distanceToColors = null;
    private ColorStateList estimateDistanceColors = null;
    private ColorStateList estimatePriceColors = null;
    
	public OrderDetailsViewBase(Context context) {
        super(context);
        // getViewResId is called from the constructor, so an override must not rely on subclass
        // fields, which are not yet initialised at that point.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( getViewResId(), this);
	}

	public OrderDetailsViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( getViewResId(), this);
	}

	protected void initViews() {
		addressFrom = getViewById(R.id.order_detail_from);
        addressTo = getViewById(R.id.order_detail_to);
        notes = getViewById(R.id.order_detail_notes);
        serviceName = getViewById(R.id.order_detail_service_name);
        iconFrom = getViewById(R.id.icon_from);
        iconFromTo = getViewById(R.id.icon_from_to);
        estimationsSection = getViewById(R.id.order_detail_estimations_section);
        tripMapParent = getViewById(R.id.order_detail_trip_map);
        distanceTo = getViewById(R.id.new_order_distance_to);
        estimateDistance = getViewById(R.id.new_order_trip_distance);
        estimatePrice = getViewById(R.id.new_order_price);
        background = findViewById(R.id.order_detail_composite_back);
        paymentIcon  = getViewById(R.id.order_detail_payment_method);
        // defaultColors keeps a value that was already saved. A repeated init therefore does not
        // capture colours that an earlier forced update had turned red.
        addressFromColors = defaultColors(addressFromColors, addressFrom);
        serviceNameColors = defaultColors(serviceNameColors, serviceName);
        distanceToColors = defaultColors(distanceToColors, distanceTo);
        estimateDistanceColors = defaultColors(estimateDistanceColors, estimateDistance);
        estimatePriceColors = defaultColors(estimatePriceColors, estimatePrice);
	}

	/**
	 * Returns the saved colours if present. Otherwise it returns the view's current colours, or
	 * null when the view is missing from the layout.
	 */
	private static ColorStateList defaultColors(ColorStateList saved, TextView view) {
		return (saved != null || view == null) ? saved : view.getTextColors();
	}

	/**
	 * Skips a missing view, or one whose colours were never captured.
	 */
	private static void restoreColors(TextView view, ColorStateList colors) {
		if (view != null && colors != null)
			view.setTextColor(colors);
	}
	
	/**
	 * Must run before setOrdedData, because update uses notes, addressTo and other fields without
	 * null checks. It resets the forced flag, so a caller that wants the flag set must set it
	 * afterwards.
	 */
	public void init(Services services, boolean showEstimations) {
		this.services = services;
		this.showEstimations = showEstimations;
		setForcedOrder(false);
		initViews();
	}
	
	public void init(Services services) {
		init(services, true);
	}
	
	/**
	 * Because of erasure, a wrong view type for an id fails with ClassCastException at the
	 * caller's assignment, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
	
    /**
     * A null order renders the "n/a" placeholders.
     */
    protected Order data = null;
    protected Services services = null;
    protected boolean showEstimations = true;
	private boolean isForcedOrder = false;
    
    /**
     * Every call redraws, even when the same order is passed again.
     */
    public void setOrdedData(Order order) {
        data = order;    
        update();
    }

	protected int getViewResId() {
		return R.layout.order_details;
	}
    
    protected static final String OrderNotAvailableDetailStub = "n/a";

    protected void update() {
        // Notes and destination turn accent 2 only when services, settings and the setting are all
        // present and the setting is true. Any missing piece falls back to grey notes and an
        // accent-3 destination.
        if( services != null && services.getSettings() != null && services.getSettings().contrastingNotes != null 
                && services.getSettings().contrastingNotes.getValue() ) {
            notes.setTextColor( getResources().getColor( R.color.TextColorAccent2 ) );
            addressTo.setTextColor( getResources().getColor( R.color.TextColorAccent2 ) );
        } else {
            notes.setTextColor( Color.parseColor( "#b2b2b2" ) );
            addressTo.setTextColor( getResources().getColor( R.color.TextColorAccent3 ) );
        }
        
        // Forced red overrides the colours just chosen. Notes and addressTo are missing from the
        // restore list because the block above sets their colours on every update.
        if (isForcedOrder())
		{
			addressFrom.setTextColor(Color.RED);
            addressTo.setTextColor(Color.RED);
            notes.setTextColor(Color.RED);
            serviceName.setTextColor(Color.RED);
            
            distanceTo.setTextColor(Color.RED);
            estimateDistance.setTextColor(Color.RED);
            estimatePrice.setTextColor(Color.RED);
		} else {
			restoreColors(addressFrom, addressFromColors);
			restoreColors(serviceName, serviceNameColors);
			restoreColors(distanceTo, distanceToColors);
			restoreColors(estimateDistance, estimateDistanceColors);
			restoreColors(estimatePrice, estimatePriceColors);
		}
        
        // With no order, the trip map, payment icon, route icons and estimations keep what the
        // previous order set.
        if (data == null) {
            setDetail(addressFrom, OrderNotAvailableDetailStub);
            setDetail(addressTo, OrderNotAvailableDetailStub);
            setDetail(notes, OrderNotAvailableDetailStub);
            setDetail(serviceName, null);
        } else {
            setDetail(addressFrom, Format.formatAddress(data.getFrom()));
            setDetail(addressTo, Format.formatAddress(data.getTo()));
            setDetail(notes, data.getNotes());
            setDetail(serviceName, data.getServiceName());
            updateTripMap();
            updatePaymentMethod();
            // An order with no destination gets the single-point icon, and any other order gets
            // the from-to icon.
            boolean onlyFromSet = data.getTo() == null;
            setVisibility(iconFrom, onlyFromSet);
            setVisibility(iconFromTo, !onlyFromSet);
            
            String distanceToVal = OrderFormatUtils.formatDistance(data, getContext());
            
            String estimateDistanceVal = OrderFormatUtils.formatEstimateDistance(data, getContext());
            
            // Without a tariff pattern, the price is formatted with "0" for now and marked for
            // another try once services arrive.
            String priceFormatPattern = getPriceFormatPattern(data);
            boolean needUpdatePriceOnServices = false;
            if (priceFormatPattern == null) {
            	priceFormatPattern = "0";
                needUpdatePriceOnServices = true;
            }
            
            String estimatePriceVal = OrderFormatUtils.formatEstimatePrice(data, priceFormatPattern, getContext());
            
            // The section shows only when estimations are enabled and at least one value is
            // non-empty. For example, empty distances with a price of "350" still show it.
            boolean needToShowEstimationsSection = showEstimations 
            		&& ((distanceToVal != null && distanceToVal.length() > 0) 
            				|| (estimateDistanceVal != null && estimateDistanceVal.length() > 0)
            				|| (estimatePriceVal != null && estimatePriceVal.length() > 0));
            
            if (needToShowEstimationsSection) {
            	setVisibility(estimationsSection, true);
            	setDetail(distanceTo, distanceToVal); 
            	setDetail(estimateDistance, estimateDistanceVal);
            	setDetail(estimatePrice, estimatePriceVal);
            	if (needUpdatePriceOnServices) {
            		// Reformat the price once tariffs are available
            		final Order order = data;
                	// The order is captured so that a delayed run prices the order shown now, not
                	// whatever data holds later. If services are already set, this runs at once
                	// and repeats the lookup, again falling back to "0".
                	scheduleOnServices(new Runnable() {
						@Override
						public void run() {
							String priceFormatPattern = getPriceFormatPattern(order);
							if (priceFormatPattern == null) {
								priceFormatPattern = "0";
	                		}
							String estimatePriceVal = OrderFormatUtils.formatEstimatePrice(order, priceFormatPattern, getContext());
							setDetail(estimatePrice, estimatePriceVal);
						}
					});
                }
        	} else {
        		setVisibility(estimationsSection, false);
        		setDetail(distanceTo, null); 
        		setDetail(estimateDistance, null);
        		setDetail(estimatePrice, null);
        	}
            ViewChangeBackgroundHelper.setRepeatTileModeToView(background);
        }
    }

	/**
	 * Looks up the order's tariff among the server tariffs. The result is null when services, the
	 * tariff list or the tariff itself is missing.
	 */
	private String getPriceFormatPattern(Order order) {
		String pattern = null;
		if (services != null && services.getServerTariffs() != null) {
			Tariff tariff = services.getServerTariffs().getServiceTariffById(order.getTariffId());
			if (tariff != null) {
				pattern = tariff.getRoundingPattern();
			}
		}
		return pattern;
	}

	private void updateTripMap() {
		
		if (tripMapParent!=null){
			// Old rows are removed first, so redraws do not stack rows left by earlier orders.
			tripMapParent.removeAllViews();
				// Only intermediate points are listed, first and last are skipped
				if (data.getOrderCostDetails() != null && data.getOrderCostDetails().size()>2) {
					// For example, five cost details produce text rows for indices 1, 2 and 3.
					for(int i = 1 ; i < data.getOrderCostDetails().size()-1; i++) {
						Order.OrderCostDetail mapPoint = data.getOrderCostDetails().get(i);
						TextView mapTextPoint = new TextView(getContext());
						mapTextPoint.setText(mapPoint.getTitle());
						tripMapParent.addView(mapTextPoint);
					}
				}
		}
	}

	private void updatePaymentMethod() {
		if (paymentIcon != null) {
			if (data != null && data.getPaymentType() != null) {
				paymentIcon.setVisibility(VISIBLE);
				// Any payment type other than Cash or NonCash keeps resource id 0, which leaves
				// the visible icon with no image.
				int iconRes = 0;
				switch (data.getPaymentType()) {
					case Cash: iconRes = R.drawable.icon_cash; break;
					case NonCash: iconRes = R.drawable.icon_cashless; break;
					default: break;
				}
				paymentIcon.setImageResource(iconRes);
			} else {
				paymentIcon.setVisibility(GONE);
			}
		}
	}

    /**
     * A null or empty value hides both the text view and its container. Otherwise the text is set
     * and both are shown. Either view may be null. A container shared by several fields ends up in
     * the state set by the last call.
     */
    protected void setDetail(TextView textView, View layout, String value) {
        if (value == null || value.length() == 0) {
            if (textView != null)
                textView.setVisibility(GONE);
            if (layout != null)
                layout.setVisibility(GONE);
        } else {
            if (textView != null) {
                textView.setText(value);
                textView.setVisibility(VISIBLE);
            }
            if (layout != null)
            	layout.setVisibility(VISIBLE);
        }
    }

    protected void setDetail(TextView textView, String value) {
        setDetail(textView, null, value);
    }

	protected void setVisibility(View view, boolean visible) {
		if (view != null)
		    view.setVisibility(visible ? VISIBLE : GONE);
	}
	
    /**
     * Stores the services, then runs queued actions in the order they were scheduled.
     */
    public void onServices(Services services) {
    	this.services = services;
    	runOnServicesActions();
    }

	private void runOnServicesActions() {
		for (Runnable action : onServiceActions)
			action.run();
        // The queue is cleared after running, so each queued action runs only once.
        onServiceActions.clear();
	}

	/**
	 * With services present, the action runs now on the caller's thread. Otherwise it waits in
	 * onServiceActions until onServices.
	 */
	private void scheduleOnServices(Runnable action) {
		if (services != null)
			action.run();
        else
        	onServiceActions.add(action);
	}

    private final List<Runnable> onServiceActions = new ArrayList<Runnable>();

	public boolean isForcedOrder() {
		return isForcedOrder;
	}

	public void setForcedOrder(boolean isForcedOrder) {
		this.isForcedOrder = isForcedOrder;
	}
}
