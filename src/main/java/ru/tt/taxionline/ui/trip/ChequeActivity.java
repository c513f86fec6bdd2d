/*
 * Shows the bill for a finished trip. It inflates the cheque layout and picks one of two button
 * layouts depending on whether an order is attached, then registers the button and description
 * aspects that fill that layout. Once services are bound it speaks the total price aloud, and the
 * played flag stops it from speaking again. That flag is saved and restored with the instance
 * state. Android calls onRestoreInstanceState before onPostCreate, so a recreated activity sees
 * the restored value before it decides whether to play.
 */
package ru.tt.taxionline.ui.trip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.viewmodel.ChequeViewModel;
import ru.tt.taxionline.ui.viewmodel.ViewModelFactory;
import ru.tt.taxionline.utils.SpeachUtils;

public class ChequeActivity extends BaseActivity {

    private final Handler handler = new Handler();

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.cheque);
        setTitle(R.string.bill);

        addButtonsView();
    }

    private void addButtonsView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        FrameLayout buttonsContainer = (FrameLayout) findViewById(R.id.cheque_buttons);

        // A trip with no current order gets the border button set; a trip with an order, or
        // missing services, gets the service button set.
        int buttonsViewId = isBorderTrip() ? R.layout.cheque_buttons_border : R.layout.cheque_buttons_service;

        layoutInflater.inflate(buttonsViewId, buttonsContainer, true);
    }

    /**
     * True only when both the services and the current-orders object exist but hold no current
     * order; a null at either level yields false.
     */
    private boolean isBorderTrip() {
        return getServices() != null
                && getServices().getCurrentOrders() != null
                && getServices().getCurrentOrders().getCurrentOrder() == null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start posts a five-second timer that marks the total as played, so a later save
        // stores true even if the bound announcement never ran.
        handler.postDelayed(finishPlayingHandler, 5000);
    }

    /**
     * Set either by the delayed timer or after the announcement runs; saved in onSaveInstanceState
     * under Key_Played.
     */
    private boolean played = false;
    private final Runnable finishPlayingHandler = new Runnable() {
        @Override
        public void run() {
            played = true;
        }
    };

    /**
     * Builds the cheque view model from the trip service's last cheque and passes its totalPrice
     * to the speech helper; it needs bound services, which is why onPostCreate schedules it
     * through scheduleOnBind.
     */
    protected void playTotalPrice() {
        Cheque cheque = getServices().getTripService().getLastCheque();
        ChequeViewModel description = ViewModelFactory.createChequeViewModel(cheque);
        SpeachUtils.playSum(this, description.totalPrice);
    }

    public void askAndCancelCheque() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.bill)
                .setMessage(R.string.continue_trip)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes hands the return to the trip to the trip UI controller; the negative
                        // button has no listener, so No only closes the dialog.
                        getTaxiApplication().getTripUiController().cancelChequeAndBackToTrip(ChequeActivity.this);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setCancelable(true)
                .show();
    }

    @Override
    protected boolean needToListenForPackageUpdate() {
        return false;
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(new ChequeActivity_Buttons());
        aspects.register(new ChequeActivity_Description());
    }

    private static final String Key_Played = "ru.tt.taxionline.ui.trip.ChequeActivity.played";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(Key_Played, played);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!played) {
            // Deferred until the services are bound, because playTotalPrice reads the trip
            // service; the flag is set only after playing.
            scheduleOnBind(new Runnable() {
                @Override
                public void run() {
                    playTotalPrice();
                    played = true;
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without the key reads as false, so the total is announced again.
        played = savedInstanceState.getBoolean(Key_Played, false);
    }
}
