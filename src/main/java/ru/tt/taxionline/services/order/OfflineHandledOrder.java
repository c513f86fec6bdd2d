/*
 * Serializable record of an order's id, state and refusal cause; isFinished and isRefused each
 * test the state against one Order.States value, and the constructor leaves refusalCause unset.
 */
package ru.tt.taxionline.services.order;

import java.io.Serializable;

import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.RefusalCause;

public class OfflineHandledOrder implements Serializable {

	private static final long serialVersionUID = 8305312073675421382L;

	public String orderId;

	public RefusalCause refusalCause;

	public Order.States state;

	public OfflineHandledOrder(String orderId, Order.States state) {
		super();
		this.orderId = orderId;
		this.state = state;
	}

	public boolean isFinished() {
		return state == Order.States.Done;
	}

	public boolean isRefused() {
		return state == Order.States.RefusedWithoutConnection;
	}
}
