/*
 * Drives the taximeter's control buttons: pause or start, change tariff, navigator, options,
 * complete, refuse and dump. The init method binds click listeners that mostly delegate to the
 * trip UI controller or to navigation. The update method recomputes each button's icon, enabled
 * state and visibility from the current trip and current order, either of which may be null.
 * Complete and refuse share one slot: when refuse is shown, complete is hidden. A user tariff
 * selected elsewhere comes back through onActivityResult under Request_SelectTariff and replaces
 * the trip's tariff.
 */
package ru.tt.taxionline.ui.trip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.controls.Typefaces;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

public class TripFragment_Buttons extends FragmentAspect {

    /**
     * Request code that onActivityResult matches before it reads a selected user tariff from the
     * result.
     */
    protected static final int Request_SelectTariff = 501;
    protected ImageButton buttonPause;
    protected ImageButton buttonChangeTariff;
    protected ImageButton buttonNavigator;
    protected ImageButton buttonOptions;
    protected Button buttonComplete;
    protected Button buttonRefuse;
    protected Button buttonDump;

    @Override
    protected void init() {
        buttonPause = (ImageButton) getViewById(R.id.trip_pause);
        buttonChangeTariff = (ImageButton) getViewById(R.id.change_tariff);
        buttonNavigator = (ImageButton) getViewById(R.id.trip_navigator);
        buttonOptions = (ImageButton) getViewById(R.id.trip_options);
        buttonComplete = (Button) getViewById(R.id.trip_complete);
        buttonDump = (Button) getViewById(R.id.trip_dump);

        buttonRefuse = (Button) getViewById(R.id.trip_refuse);

        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        buttonChangeTariff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTariff();
            }
        });
        buttonNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMap();
            }
        });
        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOptionsUsage();
            }
        });
        buttonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTrip();
            }
        });
        // Complete and refuse use the bold font taken from the theme's textFontNameBold attribute.
        buttonComplete.setTypeface(Typefaces.getByStyledAttrId(getContext().getActivity(), R.attr.textFontNameBold));
        buttonRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuseOrderDialog();
            }
        });
        buttonRefuse.setTypeface(Typefaces.getByStyledAttrId(getContext().getActivity(), R.attr.textFontNameBold));

        buttonDump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dump calls the current trip directly, without going through the controller.
                getTrip().dump();
            }
        });
    }

    /**
     * Both callbacks handed to refuseOrder are the same, so the trip is cancelled through the
     * controller whichever one the orders service invokes.
     */
    protected void refuseOrder(RefusalCause cause) {
        getServices().getCurrentOrders().refuseOrder(getCurrentOrder(), cause,
                new Runnable() {
                    @Override
                    public void run() {
                        getTripController().cancelTrip(getContext().getActivity());
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        getTripController().cancelTrip(getContext().getActivity());
                    }
                }
        );
    }

    protected Trip getTrip() {
        return getServices().getTripService().getCurrentTrip();
    }

    protected Order getCurrentOrder() {
        return getServices().getCurrentOrders().getCurrentOrder();
    }

    @Override
    public void update() {
        super.update();
        Trip trip = getTrip();
        Order currentOrder = getCurrentOrder();

        // Each helper accepts a null trip or order; updateCheque decides visibility for both the
        // refuse and complete buttons.
        updatePause(trip);
        updateOptions(trip);
        updateChangeTariff(trip, currentOrder);
        updateCheque(trip, currentOrder);

        // An order whose counter order is enabled gives the complete button the accept background;
        // all other cases, including no order, use the plain taximeter background.
        if (currentOrder != null && currentOrder.getEnabledCounterOrder()) {
            buttonComplete.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.accept_button_back));
        } else {
            buttonComplete.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.taximeter_button_back));
        }
    }

    /**
     * When refuse is shown, complete is hidden. Otherwise complete is visible and enabled only if
     * Trip.TripUtils says a cheque is available, so a trip that cannot produce a cheque yet shows
     * a greyed complete button.
     */
    private void updateCheque(Trip trip, Order currentOrder) {
        if (updateRefuse(trip, currentOrder)) {
            buttonComplete.setVisibility(View.GONE);
        } else {
            buttonComplete.setVisibility(View.VISIBLE);
            buttonComplete.setEnabled(Trip.TripUtils.isChequeAvailable(trip));
        }
    }

    /**
     * Refuse needs both a current order and a trip state that allows refusal; the returned flag
     * tells updateCheque whether to hide complete.
     */
    protected boolean updateRefuse(Trip trip, Order currentOrder) {
        if (currentOrder != null && Trip.TripUtils.isRefuseAvailable(trip)) {
            buttonRefuse.setVisibility(View.VISIBLE);
            return true;
        } else {
            buttonRefuse.setVisibility(View.GONE);
            return false;
        }
    }

    protected void updatePause(Trip trip) {
        Trip.State tripState = null;
        if (trip != null) {
            tripState = trip.getState();
        }

        int buttonDrawableId;
        // Created and Paused both show the start icon, because the press would start or resume the
        // meter. Any other state, or no trip at all, shows the pause icon.
        if (tripState == Trip.State.Created) {
            buttonDrawableId = R.drawable.taximeter_button_start_selector;
        } else if (tripState == Trip.State.Paused) {
            buttonDrawableId = R.drawable.taximeter_button_start_selector;
        } else {
            buttonDrawableId = R.drawable.taximeter_button_pause_selector;
        }

        buttonPause.setImageResource(buttonDrawableId);
        // Enabled state comes only from Trip.TripUtils.isPauseable, independent of the icon chosen
        // above.
        buttonPause.setEnabled(Trip.TripUtils.isPauseable(trip));
    }

    protected void updateOptions(Trip trip) {
        // A non-null trip must have a tariff here; the button is enabled only when that tariff has
        // at least one option.
        buttonOptions.setEnabled(trip != null && trip.getTariff().options.size() > 0);
    }

    private void updateChangeTariff(Trip trip, Order currentOrder) {
        // The button is hidden for orders that came from a service. An order whose service name is
        // null or "" counts as not from a service, so the button shows whenever the trip allows a
        // tariff change.
        if (Trip.TripUtils.canChangeTarifForTrip(trip) && !isOrderFromService(currentOrder)) {
            buttonChangeTariff.setVisibility(View.VISIBLE);
        } else {
            buttonChangeTariff.setVisibility(View.GONE);
        }
    }

    private boolean isOrderFromService(Order order) {
        return order != null && order.getServiceName() != null && order.getServiceName().length() > 0;
    }

    public void togglePause() {
        // Repaints only when the controller reports that the pause state was toggled.
        if (getTripController().toggleTripPause()) {
            update();
        }
    }

    public void changeOptionsUsage() {
        Navigator.showActivity(getContext().getActivity(), OptionsUsageActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code is handled. The extra must hold a serialized
        // UserTariff, and a current trip must exist to receive it. The whole fragment context is
        // then updated so the tariff aspect redraws as well.
        if (requestCode == Request_SelectTariff && resultCode == Activity.RESULT_OK) {
            UserTariff tariff = (UserTariff) data.getSerializableExtra("ru.tt.taxionline.ui.settings.usertariffs.UserTariffsActivity.SelectedTariff");
            Trip trip = getServices().getTripService().getCurrentTrip();
            trip.changeTariff(tariff);
            getContext().update();
        }
    }

    public void completeTrip() {
        getTripController().prepareChequeAndShow(getContext().getActivity());
    }

    protected void showRefuseOrderDialog() {
        getTripController().refuseOrderAndCancelTrip(getContext().getActivity());
    }

    protected TripUiController getTripController() {
        return getContext().getTaxiApplication().getTripUiController();
    }

    protected void changeTariff() {
        getTripController().changeTariffForTrip(getContext().getActivity());
    }

    /**
     * With no activity nothing happens. Inside MainMenuActivity the map tab is selected in place;
     * from any other activity, MainMenuActivity is started with an intent that opens its map tab.
     */
    protected void showMap() {
        FragmentActivity activity = getContext().getActivity();
        if (activity != null) {
            if (activity instanceof MainMenuActivity) {
                MainMenuActivity main = (MainMenuActivity) activity;
                main.selectMapTab();
            } else {
                Intent intent = MainMenuActivity.createIntentForMapTab(activity);
                activity.startActivity(intent);
            }
        }
    }
}
