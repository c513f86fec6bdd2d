/*
 * Wires the three cheque-screen buttons to the trip UI controller: cancel returns to the trip, pay
 * pays and closes, and not-paid refuses the order and cancels the trip. The pay and not-paid
 * buttons disable themselves after their action is started, so a second tap does not start it
 * again.
 */
package ru.tt.taxionline.ui.trip;

import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class ChequeActivity_Buttons extends ActivityAspect {

    protected Button buttonCancel;
    protected Button buttonPay;
    protected Button buttonNotPaid;

    @Override
    protected void init() {
        // These ids must exist in whichever button layout ChequeActivity inflated; a missing one
        // leaves its field null, and setting its listener below then throws.
        buttonCancel = (Button) getContext().findViewById(R.id.cheque_cancel);
        buttonPay = (Button) getContext().findViewById(R.id.cheque_pay);
        buttonNotPaid = (Button) getContext().findViewById(R.id.cheque_not_paid);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCheque();
            }
        });
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCheque();
                // Disabled only after the controller call returns, so the button stays off for the
                // rest of this screen.
                buttonPay.setEnabled(false);
            }
        });
        buttonNotPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotPaidDialog();
                buttonNotPaid.setEnabled(false);
            }
        });
    }

    /**
     * No dialog is built here; the click goes straight to the controller's refuse-and-cancel flow.
     */
    protected void showNotPaidDialog() {
        getTripController().refuseOrderAndCancelTrip(getContext());
    }

    public void cancelCheque() {
        getTripController().cancelChequeAndBackToTrip(getContext());
    }

    public void payCheque() {
        getTripController().payChequAndClose(getContext());
    }

    protected TripUiController getTripController() {
        return getContext().getTaxiApplication().getTripUiController();
    }

}
