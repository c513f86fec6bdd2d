/*
 * Full order details view. To the base rendering it adds the planned date and time, an
 * advanced-order marker, and the client's name and phone with a call button. A tap on the button
 * starts a phone call to the current order's client phone. The client area depends on the order's
 * state: inactive orders hide the phone and call button, and hide the whole client section when
 * there is no real name.
 */
package ru.tt.taxionline.ui.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.Format;

public class OrderDetailsView extends OrderDetailsViewBase {
	protected View clientSection = null;
    protected TextView clientName = null;
    protected TextView clientPhone = null;
    protected ImageButton makeCallButton = null;
    protected View timeSection = null;
    protected TextView date = null;
    protected TextView time = null;
    protected TextView advancedOrderMarker = null;

	public OrderDetailsView(Context context) {
        super(context);
    }

    public OrderDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void initViews() {
		super.initViews();
        clientName = getViewById(R.id.order_detail_client);
        clientPhone = getViewById(R.id.order_detail_client_phone);
        time = getViewById(R.id.order_detail_time);
        date = getViewById(R.id.order_detail_date);
        advancedOrderMarker = getViewById(R.id.order_detail_adv_order_marker);
        clientSection = getViewById(R.id.order_detail_client_section);
        timeSection = getViewById(R.id.order_detail_time_section);
        makeCallButton = getViewById(R.id.order_detail_call_client);
        // The listener calls makeCall, which reads data at tap time, so it always dials the order
        // shown at that moment.
        makeCallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall();
			}
		});
    }

    protected void makeCall() {
    	if (data == null) {
    		return;
    	}
    	Intent callIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        callIntent.setData(Uri.parse("tel:" + data.getClientPhone()));
        getContext().startActivity(callIntent);
    }
    
    /**
     * Same value as the base constant; this declaration hides it within this class.
     */
    protected static final String OrderNotAvailableDetailStub = "n/a";
    
    @Override
    protected void update() {
    	super.update();
        // By now the base update has filled the addresses, notes and estimations; this branch adds
        // only the time and client fields.
        if (data == null) {
            setDetail(time, null);
            setDetail(clientName, OrderNotAvailableDetailStub);
            setDetail(clientPhone, OrderNotAvailableDetailStub);
            setDetail(advancedOrderMarker, null);
        } else {
            // Both fields share timeSection, and the section follows whichever setDetail call runs
            // last. With an empty date but a set time, the date is hidden and the section ends up
            // visible.
            setDetail(date, timeSection, Format.formatFullDate(data.getDateSentPlanned()));
            setDetail(time, timeSection, Format.formatTime(data.getDateSentPlanned()));
           
            setVisibility(advancedOrderMarker, data.isAdvancedOrder()); 
            updateClientInfo();
        }
    }

	private void updateClientInfo() {
		String shownClient = data.getClientName();
		String shownPhone = data.getClientPhone();
		// Without a name but with a phone, show a generic client label
		if( TextUtils.isEmpty( shownClient ) && !TextUtils.isEmpty( shownPhone ) ) {
			shownClient = getContext().getString(R.string.trip_client);
		}
		setDetail( clientName, clientSection, shownClient ); 
		setDetail(clientPhone, clientSection, shownPhone );
		// The name check uses the raw order name. So an inactive order with only a phone loses the
		// whole section, even though the generic label was just set. Active orders show the phone
		// and button again because the view may be reused after an inactive order.
		if( !data.isActive() ) {
			if( TextUtils.isEmpty( data.getClientName() ) ) {
				setVisibility(clientSection, false);
			} else {
				setVisibility(makeCallButton, false);
				setVisibility(clientPhone, false);
			}
		} else {
			setVisibility(makeCallButton, true);
			setVisibility(clientPhone, true);
		}
	}

}
