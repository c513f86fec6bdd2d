/*
 * Base for tabbed screens that show the current order and close themselves once that order no
 * longer fits the screen. When services attach, it subscribes to CurrentOrders, loads the current
 * order through initOrder and clears the pending order. initOrder finishes the activity if the
 * order is null or fails the subclass's validateOrderState, and otherwise calls
 * onCurrentOrderInitialized. Later updates re-run initOrder only for the same order id, while a
 * cancel, a finish or a refused-order broadcast closes the screen. On start it may play an alert
 * sound, tracked by isInitialSoundPlayed, which is also written to the saved instance state.
 */
package ru.tt.taxionline.ui.order;

import android.content.Intent;
import android.os.Bundle;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.tabs.BaseNavigationTabsActivity;
import ru.tt.taxionline.ui.utils.OrderStateUpdatesReceiver;

public abstract class CurrentOrderBaseActivity extends BaseNavigationTabsActivity implements CurrentOrders.Listener {
    /**
     * Tags for the three tabs; subclasses pass them to registerTab.
     */
    public static final String TAG_ORDER_INFO = "order_info";
    public static final String TAG_MAP = "map";
    public static final String TAG_CHATS = "chats";

    protected Order currentOrder;
    /**
     * A refused order closes the screen through finishActivity, which subclasses can override.
     */
    protected OrderStateUpdatesReceiver orderStateUpdatesReceiver = new OrderStateUpdatesReceiver() {
        @Override
        protected void onOrderRefused() {
            finishActivity();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        registerReceivers();
        // Called on every start, but the isInitialSoundPlayed flag stops it after the first start
        // that finds all needed services present.
        makeSoundNotification();
    }

    protected void finishActivity() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceivers();
        // stopSoundNotification also clears the service's additional-sound flag, so a later start
        // plays nothing until that flag is set again.
        stopSoundNotification();
    }

    private void registerReceivers() {
        if(needListenOrderStateUpdates()) {
            orderStateUpdatesReceiver.register(this);
        }
    }

    private void unregisterReceivers() {
        if(orderStateUpdatesReceiver != null) {
            orderStateUpdatesReceiver.unregister();
        }
    }

    protected boolean needListenOrderStateUpdates() {
        return true;
    }

    @Override
    protected boolean needToListenForPackageUpdate() {
        return false;
    }


    protected void subscribeToOrderUpdates() {
        getServices().getCurrentOrders().addListener(this);
    }

    /**
     * The order always comes from the CurrentOrders service, not from intent extras, so a new
     * intent only re-reads the service state.
     */
    protected void initOrder() {
        initOrder(getServices().getCurrentOrders().getCurrentOrder());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initOrder();
    }

    protected void initOrder(Order order) {
        currentOrder = order;

        // currentOrder is assigned before the check because validateOrderState reads it; a null
        // order or one in a state the subclass rejects ends the screen.
        if(currentOrder == null || !validateOrderState()) {
            finish();
        } else {
            onCurrentOrderInitialized();
        }
    }

    protected abstract void onCurrentOrderInitialized();

    @Override
    protected void onAttachServices() {
        super.onAttachServices();
        subscribeToOrderUpdates();
        initOrder();
        // The pending order is cleared only after initOrder has read the current order.
        getServices().getCurrentOrders().clearPendingOrder();
    }

    @Override
    protected void onDetachServices() {
        super.onDetachServices();
        getServices().getCurrentOrders().removeListener(this);
    }

    protected abstract boolean validateOrderState();


    @Override
    public void onUpdateCurrentOrder() {
        // Reinitialises only when an order is already shown and the service still holds one with
        // the same id. Example: shown id 5 and service id 5 means initOrder runs again; service id
        // 7 or no order leaves the screen as is.
        if(currentOrder != null) {
            Order newCurrentOrder = getServices().getCurrentOrders().getCurrentOrder();
            if(newCurrentOrder != null && currentOrder.getId().equals(newCurrentOrder.getId())) {
                initOrder(newCurrentOrder);
            }
        }
    }

    @Override
    public void onCurrentOrderCancelled(Order order) {
        finish();
    }

    @Override
    public void onCurrentOrderFinished(Order order) {
        finish();
    }

    @Override
    public void onCurrentOrderNotesUpdated(String notes) {
        // The message is the localized heading and the new notes, one per line.
        String message = String.format("%s\n%s", getString(R.string.notes_for_order_changed), notes);
        Navigator.showMandatoryUrgentMessage(this, getServices(), "ru.tt.taxionline.CurrentOrderNotesChanged", getString(R.string.attention), message);
    }

    protected void makeSoundNotification() {
        // Runs at most once per instance, and only when services, sounds, current orders and
        // settings are all present; if any is missing, the flag stays false and the next onStart
        // tries again.
        if (!isInitialSoundPlayed && getServices() != null && getServices().getSoundsAndVibro() != null && getServices().getCurrentOrders() != null && getServices().getSettings() != null) {
            if (getServices().getCurrentOrders().needMakeAdditionalSoundNotification()) {
                if (!isInitialSoundPlayed) {
                    // Any sound still playing is stopped first, which also clears the service flag
                    // before the new alert starts.
                    stopSoundNotification();
                    getServices().getSoundsAndVibro().makeSoundAndVibro(getServices().getSettings().enableNewOfferSound);
                }
            }
            // Marked as played even when the service asked for no sound, so later starts skip the
            // check.
            isInitialSoundPlayed = true;
        }
    }

    private static final String StateInitialSound = "ru.tt.taxionline.ui.order.CurrentOrderBaseActivity_StateInitialSound";

    protected boolean isInitialSoundPlayed = false;

    public void stopSoundNotification() {
        if (getServices() != null) {
            if (getServices().getSoundsAndVibro() != null) {
                getServices().getSoundsAndVibro().stopSound(getServices().getSettings().enableNewOfferSound);
                getServices().getCurrentOrders().setNeedMakeAdditionalSoundNotification(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the played flag with the saved state so it can be restored in
        // onRestoreInstanceState.
        outState.putBoolean(StateInitialSound, isInitialSoundPlayed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isInitialSoundPlayed = savedInstanceState.getBoolean(StateInitialSound);
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

}
