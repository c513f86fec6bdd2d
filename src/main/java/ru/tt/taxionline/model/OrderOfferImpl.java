/*
 * Holds one order offer and measures how long the driver has left to decide on it, by comparing
 * the order's last offer time with the device's elapsed-time clock. getRestSecondsToGetDecision is
 * the single source for that countdown: isUrgent, the timed-out check and the length of the tick
 * timer all derive from it. startWaitingDecision runs an Android CountDownTimer that reports whole
 * seconds left and then invokes the timeout callback. stopWaitingDecision cancels it. The
 * isWaitingDecision flag stops a second timer from being started while one is already running.
 */
package ru.tt.taxionline.model;

import android.os.CountDownTimer;
import android.os.SystemClock;

import java.io.Serializable;
import java.util.Collection;

import ru.tt.taxionline.utils.Action;

public class OrderOfferImpl implements OrderOffer, Serializable {

    private static final long serialVersionUID = -8024803451544177674L;

    private final Order order;
    private Collection<Integer> times;
    private Integer recommendedTime;
    private final boolean isTimeoutToMakeDecision;
    private final int secondsToMakeDecision;
    /**
     * Transient, so it is left out of serialization; after deserialization it is null until
     * startWaitingDecision runs again, which is why stopWaitingDecision checks for null.
     */
    private transient CountDownTimer tickTimer;
    private boolean isWaitingDecision = false;

    public OrderOfferImpl(Order order, Collection<Integer> times, Integer recommendedTime,
                          boolean isTimeoutToMakeDecision, int secondsToMakeDecision) {
        this.order = order;
        this.times = times;
        this.recommendedTime = recommendedTime;
        this.isTimeoutToMakeDecision = isTimeoutToMakeDecision;
        this.secondsToMakeDecision = secondsToMakeDecision;

    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public Collection<Integer> getSendingTimeOptions() {
        return times;
    }

    @Override
    public int getMaxSecondsToMakeDecision() {
        return secondsToMakeDecision;
    }

    @Override
    public boolean isTimeoutToMakeDecision() {
        return isTimeoutToMakeDecision;
    }

    @Override
    public Integer getRecommendedSendingTime() {
        return recommendedTime;
    }

    @Override
    public void startWaitingDecision(final Runnable onTimedOut, final Action<Integer> onTick) {
        // The timer starts only if none is running, time is left and the offer has a deadline;
        // otherwise the call does nothing.
        if (!isWaitingDecision() && !isDecisionTimedOut()
            && isTimeoutToMakeDecision) {
            int seconds = getRestSecondsToGetDecision();

            // The timer's length comes from the remaining seconds, not the full allowance, so a
            // restart counts down only what is left, e.g. 18 of 30 seconds.
            tickTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, truncated: 17400 ms reports 17. onTick may be null;
                    // onTimedOut is called without a null check.
                    if (onTick != null)
                        onTick.action((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    onTimedOut.run();
                    // The flag is cleared after the callback, so it is still set while onTimedOut
                    // runs.
                    isWaitingDecision = false;
                }
            };

            tickTimer.start();
            isWaitingDecision = true;
        }
    }

    private boolean isDecisionTimedOut() {
        // Strictly below zero, so exactly 0 seconds left does not count as timed out.
        return getRestSecondsToGetDecision() < 0;
    }

    private boolean isWaitingDecision() {
        return isWaitingDecision;
    }

    @Override
    public void stopWaitingDecision() {
        // With no deadline no timer is ever created, yet the flag is still cleared.
        if (isTimeoutToMakeDecision && tickTimer != null)
            tickTimer.cancel();
        isWaitingDecision = false;
    }

    @Override
    public int getRestSecondsToGetDecision() {
        int result;

        // Returns 0 when there is no deadline, the full allowance when the order has no offer
        // time, and otherwise the allowance minus whole elapsed seconds.
        if (!isTimeoutToMakeDecision())
            result = 0;
        else {
            Long offerTime = getLastOfferTime();
            if (offerTime == null)
                result = secondsToMakeDecision;
            else {
                long currentTime = SystemClock.elapsedRealtime();
                // The offer time is subtracted from elapsedRealtime, so it is read as milliseconds
                // on that clock; e.g. 30 s allowed and 12500 ms elapsed gives 30 - 12 = 18. It
                // goes negative once the deadline passes.
                result = secondsToMakeDecision - (int) ((currentTime - offerTime) / 1000);
            }
        }
        return result;
    }

    @Override
    public boolean isUrgent() {
        if (isTimeoutToMakeDecision()) {
            Long lastOfferDate = getOrder().getLastOfferDate();
            // Urgent only while a deadline applies, an offer time is set and at least one whole
            // second remains.
            return lastOfferDate != null && getRestSecondsToGetDecision() > 0;
        } else
            return false;
    }

    /**
     * Protected so a subclass can supply the offer time in place of the order's last offer date.
     */
    protected Long getLastOfferTime() {
        return getOrder().getLastOfferDate();
    }

}
