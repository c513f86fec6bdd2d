/*
 * Turns either of two order-refusal broadcasts into one onOrderRefused callback for a subclass.
 * register stores the activity and registers this receiver once per action, each with its own
 * filter. unregister removes the receiver from that activity.
 */
package ru.tt.taxionline.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.tt.taxionline.ui.common.BaseActivity;

public abstract class OrderStateUpdatesReceiver extends BroadcastReceiver {

    public static final String ACTION_ORDER_REFUSED_WITHOUT_CONNECTION =
            "ru.tt.taxionline.ui.utils.OrderStateUpdatesReceiver_actionOrderRefusedWithoutConnection";

    public static final String ACTION_ORDER_REFUSED =
            "ru.tt.taxionline.ui.utils.OrderStateUpdateReceiver_actionOrderRefused";

    private BaseActivity mContext;

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // Both actions lead to the same callback, so the subclass cannot tell which refusal
        // arrived.
        if(action.equals(ACTION_ORDER_REFUSED_WITHOUT_CONNECTION) || action.equals(ACTION_ORDER_REFUSED)) {
            onOrderRefused();
        }
    }

    protected abstract void onOrderRefused();

    public void register(BaseActivity context){
        // Must be set first, because registerReciever asserts that it is non-null.
        mContext = context;

        registerReceiver(ACTION_ORDER_REFUSED_WITHOUT_CONNECTION);
        registerReceiver(ACTION_ORDER_REFUSED);
    }

    private void registerReceiver(String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        registerReciever(intentFilter);
    }

    private void registerReciever(IntentFilter intentFilter) {
        assert mContext != null;
        assert intentFilter != null;
        mContext.registerReceiver(this, intentFilter);
    }

    public void unregister(){
        // Calling unregister before register does nothing instead of failing.
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }

}
