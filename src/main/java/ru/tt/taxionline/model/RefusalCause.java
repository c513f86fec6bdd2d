/*
 * A serializable refusal reason whose flag tells whether refusing must also cancel the order.
 */
package ru.tt.taxionline.model;

import java.io.Serializable;

public class RefusalCause implements Serializable {

    private static final long serialVersionUID = 4750309567343273274L;
	/**
	 * Public and non-final, so both fields can be changed after construction.
	 */
	public String causeDescription;
	public boolean needCancelOrder;

	public RefusalCause(String desc, boolean needCancelOrder) {
		this.causeDescription = desc;
		this.needCancelOrder = needCancelOrder;
	}
}
