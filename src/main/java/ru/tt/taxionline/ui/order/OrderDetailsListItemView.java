/*
 * Compact list-row variant of the order details view, built on the base layout handling. On top of
 * the base rendering it adds the recommended time, a star rating and, for advanced orders, the
 * planned date and time plus the driver's place in that order's queue. The queue is fetched from
 * services on each update, so it is shown only once services are set. The queue text and its
 * colour follow the same rule: a missing queue or position 0 counts as not being in it.
 */
package ru.tt.taxionline.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.ui.Format;

public class OrderDetailsListItemView extends OrderDetailsViewBase {	

	public OrderDetailsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	protected TextView recommendedTime = null;
	protected RatingBar rating = null;
	protected View advOrderSection = null;
	protected TextView date = null;
	protected TextView time = null;

	protected TextView advancedOrderQueue = null;
	
	@Override
	protected void initViews() {
		super.initViews();
		

		recommendedTime = getViewById(R.id.order_detail_recommended_time);
		rating = getViewById(R.id.order_detail_rating);

		advancedOrderQueue = getViewById( R.id.advanced_order_queue_info );
		advOrderSection = getViewById(R.id.order_detail_adv_order_section);
		time = getViewById(R.id.order_detail_time);
		date = getViewById(R.id.order_detail_date);
	}
	
	@Override
	protected int getViewResId() {
		return R.layout.order_details_list_item;
	}
	
	@Override
	protected void update() {
		super.update();
		if (data == null) {
			// OrderNotAvailableDetailStub here is the base class constant. With no order, only the
			// recommended time changes; the advanced-order views keep their previous state.
			setDetail(recommendedTime, OrderNotAvailableDetailStub);
		} else {	
			setDetail(recommendedTime, OrderFormatUtils.formatRecommendedTime(data, getContext()));
			// A null rating shows zero stars, and intValue drops any fraction, so 4.7 shows as 4.
			rating.setRating(data.getRating() != null ? data.getRating().intValue() : 0);

			if( data.isAdvancedOrder() ) {
				updateAdvancedOrderQueue();
				updateAdvancedOrderTime();
			} else {
				// A null value hides the queue text for ordinary orders.
				setDetail( advancedOrderQueue, null );
				setVisibility(advOrderSection, false);
			}
		}
	}

	private void updateAdvancedOrderTime() {
		setVisibility(advOrderSection, true);
		setDetail(date, Format.formatFullDate(data.getDateSentPlanned()));
		setDetail(time, Format.formatTime(data.getDateSentPlanned()));
	}

	private void updateAdvancedOrderQueue() {
		// Without services, the queue text and colour keep whatever the previous update left.
		if( services != null ) {
			AdvancedOrders.AdvancedOrderDriverQueue queue = services.getAdvancedOrders().getDriversQueueForOrder(data.getId());
			String queueDescription = getAdvancedOrderQueueDescription( queue );
			setDetail( advancedOrderQueue, queueDescription );
			advancedOrderQueue.setTextColor( getAdvancedOrderQueueColor( queue ) );
		}
	}
	
	/**
	 * A null queue gives null, which setDetail turns into a hidden view. Position 0 with count 5
	 * gives "-/5", and position 2 with count 5 gives "2/5".
	 */
	protected static String getAdvancedOrderQueueDescription( AdvancedOrders.AdvancedOrderDriverQueue queue ) {
		return queue == null ? null : queue.getDriverPos() == 0 ? String.format("-/%d", queue.getCount() )
				: 		String.format("%d/%d", queue.getDriverPos(), queue.getCount());
	}
	
	protected int getAdvancedOrderQueueColor( AdvancedOrders.AdvancedOrderDriverQueue queue ) {
		// A single TypedValue is reused for both theme lookups. Its data is read right after each
		// resolve, so the second lookup cannot overwrite the first colour.
		final TypedValue tv = new TypedValue();
		
		getContext().getTheme().resolveAttribute( R.attr.textColorAccent3, tv, true);
		int defColor = tv.data;

		getContext().getTheme().resolveAttribute( R.attr.textColorAccent, tv, true);
		int myOrderColor = tv.data;
		
		// Uses the same split as the description: a null queue or position 0 gets accent 3, and
		// any other position gets the accent colour.
		return queue == null || queue.getDriverPos() == 0  ? defColor: myOrderColor;
	}
}
