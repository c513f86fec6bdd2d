/*
 * Intent action strings for app-wide broadcasts; Navigator sends Toast and UrgentMessage with
 * extras keyed by Params.
 */
package ru.tt.taxionline.ui;

public class Actions {
	public static final String Toast = "ru.tt.taxionline.ui.Toast";
	public static final String UrgentMessage = "ru.tt.taxionline.ui.UrgentMessage";
	public static final String SaveFullScreenMapPosition = "ru.tt.taxionline.ui.map.SaveFullScreenPosition";
	public static final String ToggeRouteSelection = "ru.tt.taxionline.ui.map.ToggleRouteSelection";
}
