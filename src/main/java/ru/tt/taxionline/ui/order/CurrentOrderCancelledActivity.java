/*
 * Shows the details of a cancelled order, taken from the intent's serialized order extra, and
 * plays the cancellation sound. If the extra is missing or the order is not in the Cancelled
 * state, the activity finishes at once. A new intent repeats this check. The screen's Back button
 * and the system Back both clear the pending order, request an update and close the screen, and
 * the sound is stopped on stop.
 */
package ru.tt.taxionline.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class CurrentOrderCancelledActivity extends BaseActivity {
    private Order currentOrder;
    private final OrderDetailsAspect detailsAspect = new OrderDetailsAspect(true);
    private Button buttonBack;

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.order_cancelled);
        setTitle(getString(R.string.order_cancelled_title));

        buttonBack = (Button) findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServices().getCurrentOrders().clearPendingOrder();
                getServices().getUpdateService().callUpdate();
                finish();
            }
        });

        initOrder();
    }

    @Override
    public void onBackPressed() {
        // System Back ends the screen as its own Back button does.
        buttonBack.performClick();
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(detailsAspect);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initOrder();
    }

    private void initOrder() {
        Order order = getOrderFromIntent();
        initOrder(order);
    }

    /**
     * Each valid order, including one reached through onNewIntent, sets the details and plays the
     * cancellation sound again.
     */
    private void initOrder(Order order) {
        currentOrder = order;
        if(currentOrder == null || !validateOrderState()) {
            finish();
        } else {
            detailsAspect.setData(currentOrder);
            getServices().getSoundsAndVibro().makeSoundAndVibro(getServices().getSettings().enableOrderCancelledSound);
        }
    }

    private Order getOrderFromIntent() {
        // Returns null when the extra is absent, and initOrder treats that as a reason to finish.
        return (Order) getIntent().getSerializableExtra(OrderUiController.Param_CurrentOrder);
    }

    protected boolean validateOrderState() {
        return currentOrder.inState(Order.States.Cancelled);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getServices().getSoundsAndVibro().stopSound(getServices().getSettings().enableOrderCancelledSound);
    }
}
