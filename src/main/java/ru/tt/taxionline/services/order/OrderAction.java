/*
 * Base class for order commands that call the server through a subclass's makeApiCall and report
 * the outcome to listeners. action marks the command as running until one of the two callbacks
 * runs. On success it also stamps lastCallTime and, when a cooldown is set, posts a delayed task
 * that fires onActionEnabled and then clears the stamp through reset. isEnabled combines the
 * running flag with the remaining cooldown, so callers can either poll it or wait for
 * onActionEnabled.
 */
package ru.tt.taxionline.services.order;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public abstract class OrderAction implements Action<Order> {

	public static interface Listener {
		void onActionPerformed(Order order);

		void onActionFailed(Order order);

		void onActionEnabled();
	}

	private final Listeners<Listener> listeners = new Listeners<OrderAction.Listener>();

	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructs
	 * the action, and that thread must have one.
	 */
	private final Handler handler = new Handler();

	/**
	 * Cooldown after a successful call; zero or less turns off both the delayed re-enable and the
	 * timeout check in isEnabled.
	 */
	private final long inactiveTimeMillis;

	private long lastCallTime = 0;

	private boolean isRunning = false;

	public OrderAction(long inactiveTimeMillis) {
		super();
		this.inactiveTimeMillis = inactiveTimeMillis;
	}

	public OrderAction() {
		this(0);
	}

	@Override
	public void action(final Order order) {
		isRunning = true;
		makeApiCall(order,
				new Runnable() {
					@Override
					public void run() {
						isRunning = false;
						onActionPerformed();
						fireActionPerformed(order);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						isRunning = false;
						// The failure path leaves lastCallTime untouched, so a failed call imposes
						// no cooldown.
						fireActionFailed(order);
					}
				});
	}

	protected void onActionPerformed() {
		lastCallTime = SystemClock.elapsedRealtime();
		scheduleActivate();
	}

	private void scheduleActivate() {
		if (inactiveTimeMillis > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fireActionEnabled();
					reset();
				}
			}, inactiveTimeMillis);
		}
	}

	protected void fireActionPerformed(final Order order) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onActionPerformed(order);
			}
		});
	}

	protected void fireActionFailed(final Order order) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onActionFailed(order);
			}
		});
	}

	protected void fireActionEnabled() {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onActionEnabled();
			}
		});
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	public void reset() {
		lastCallTime = 0;
		// Drops every pending task on this handler, including a scheduled re-enable, so no
		// onActionEnabled follows a reset.
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isEnabled() {
		Log.d("OrderAction", String.format("check enabled: run %s itm %d lct %d ctm %d",
				Boolean.toString(isRunning), inactiveTimeMillis, lastCallTime, SystemClock.elapsedRealtime()));
		return !isRunning && (!needToCheckActivationTimeout()
				|| millisToActivate() == 0);
	}

	protected boolean needToCheckActivationTimeout() {
		return inactiveTimeMillis > 0 && lastCallTime > 0;
	}

	public long millisToActivate() {
		// Example: lastCallTime 100000, cooldown 5000 and now 102000 give 3000; at 106000 the
		// result is negative and is clamped to 0.
		long result = lastCallTime + inactiveTimeMillis - SystemClock.elapsedRealtime();
		if (result <= 0) {
			result = 0;
		}
		return result;
	}

	protected abstract void makeApiCall(Order order, Runnable onSuccess, Runnable onFailure);

}
