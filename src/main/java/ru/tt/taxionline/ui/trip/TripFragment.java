/*
 * Taximeter tab for the current trip. On each resume, once services are bound, it makes sure a
 * trip exists and asks the controller to create one when there is none. It also replaces a
 * not-yet-started user-tariff trip while the driver is on session, and then refreshes the aspects.
 * The Back key is intercepted: a trip past the Created state gets a confirmation dialog before it
 * is cancelled, while otherwise Back passes through. Trip, tariff and button aspects render the
 * screen.
 */
package ru.tt.taxionline.ui.trip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;
import ru.tt.taxionline.utils.Logger;

public class TripFragment extends BaseTabFragment {

    private final Logger log = Logger.getLogger(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.trip;
    }

    @Override
    public void onResume() {
        super.onResume();
        log.log("OnResume");
        // Deferred until the services are bound, because checkTrip and the aspects' updates read
        // the trip service.
        scheduleOnBind(new Runnable() {
            @Override
            public void run() {
                checkTrip();
                update();
            }
        });
    }

    protected void checkTrip() {
        Trip trip = getServices().getTripService().getCurrentTrip();
        log.log("check trip on null: %s", (trip == null));
        if (trip == null) {
            getTaxiApplication().getTripUiController().createTrip(getActivity());
        } else {
            checkTariffIfNotStartedTrip();
        }
    }

    /**
     * All four conditions must hold: a trip exists, it is still Created, the taxi service is on
     * session and the tariff is a UserTariff. Such a trip is cancelled and a new one is created
     * through the controller.
     */
    protected void checkTariffIfNotStartedTrip() {
        log.log("checking trip tariff");
        Trip trip = getServices().getTripService().getCurrentTrip();
        if (trip != null
                && trip.getState() == Trip.State.Created
                && getServices().getTaxiService().isOnSession()
                && trip.getTariff() instanceof UserTariff) {
            getServices().getTripService().cancelTrip();
            getTaxiApplication().getTripUiController().createTrip(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the Back key can be consumed, and only when onBackPressed reports that it
                // opened the cancel dialog; every other key returns false.
                return keyCode == KeyEvent.KEYCODE_BACK && onBackPressed();
            }
        });
    }

    public boolean onBackPressed() {
        if (needToCancelTrip()) {
            askAndCancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * No trip or a Created one means there is nothing started to lose, so Back is not consumed.
     */
    private boolean needToCancelTrip() {
        Trip trip = getServices().getTripService().getCurrentTrip();
        return trip != null && trip.getState() != Trip.State.Created;
    }

    private void askAndCancel() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.trip)
                .setMessage(R.string.cancel_trip)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes lets the controller cancel the trip; No has no listener and only
                        // closes the dialog.
                        getTaxiApplication().getTripUiController().cancelTrip(getActivity());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setCancelable(true)
                .show();
    }

    @Override
    protected void registerAspects(FragmentAspects aspects) {
        super.registerAspects(aspects);

        aspects.register(new TripFragment_Trip());
        aspects.register(new TripFragment_Tariff());
        aspects.register(new TripFragment_Buttons());
    }

    @Override
    public void onStart() {
        log.log("on start");
        super.onStart();
    }

}
