/*
 * Serializable pairing of an order id with its completed-trip data, a plain value with public
 * fields and no behaviour.
 */
package ru.tt.taxionline.services.order;

import java.io.Serializable;

import ru.tt.taxionline.server.ServerApi;

public class OfflineDoneOrder implements Serializable
{
	private static final long serialVersionUID = 8305451282512362132L;

	public String orderId;
	public ServerApi.CompletedOrderTrip data;

	public OfflineDoneOrder(String orderId, ServerApi.CompletedOrderTrip data)
	{
		this.orderId = orderId;
		this.data = data;
	}
}
