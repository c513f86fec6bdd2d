package ru.tt.taxionline.model;

import java.util.Collection;

import ru.tt.taxionline.utils.Action;

/**
 * An order offered to the driver together with a countdown for the driver's decision.
 */
public interface OrderOffer {

	Order getOrder();

	/**
	 * Вернуть признак наличия времени на ответ.
	 */
	boolean isTimeoutToMakeDecision();

	/**
	 * Returns how many seconds left to wait to get the final user decision.
	 */
	int getRestSecondsToGetDecision();
	
	/**
	 * Calls the specified handler when user decision timeout is exhausted.
	 * Handler will not be called if user makes decision (accept offer, reject offer) before timeout is exhausted.
	 * @param timeoutHandler Handle called when user decision timeout is exhausted.
	 * @param clientWaitingTimeCallback Handle called when driver choose waiting time during offer dispatching
	 */
	void startWaitingDecision(Runnable timeoutHandler, Action<Integer> clientWaitingTimeCallback);

	/**
	 * Ends the wait begun by startWaitingDecision; after this call, neither handler should fire.
	 */
	void stopWaitingDecision();

	/**
	 * This offer should be touched before user decision.
	 */
	boolean isUrgent();

	/**
	 * The sending-time choices for the offer; getRecommendedSendingTime gives the suggested one.
	 */
	public Collection<Integer> getSendingTimeOptions();
	
	public Integer getRecommendedSendingTime();
	
	public int getMaxSecondsToMakeDecision();
}
