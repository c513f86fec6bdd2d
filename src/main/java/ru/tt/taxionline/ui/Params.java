package ru.tt.taxionline.ui;

/**
 * Intent extra keys shared by senders and receivers; changing a value breaks the match.
 */
public class Params {
	public static final String Message = "ru.tt.taxionline.ui.Message";
	public static final String Title = "ru.tt.taxionline.ui.Title";
	public static final String Order = "ru.tt.taxionline.model.Order";
	public static final String OrderId = "ru.tt.taxionline.model.Order.Id";
	public static final String AdvancedOrderConfirmation = "ru.tt.taxionline.model.AdvancedOrderConfirmation";
}
