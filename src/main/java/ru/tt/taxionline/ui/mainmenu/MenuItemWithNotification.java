/*
 * A menu item whose value text is the total count of the pending action bar notifications of one
 * type, read fresh from the notification service each time the row is bound.
 */
package ru.tt.taxionline.ui.mainmenu;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.List;

import ru.tt.taxionline.services.ActionBarNotificationService;
import ru.tt.taxionline.services.Services;

public class MenuItemWithNotification extends MenuItem {
	
	private int notificationType;
	public MenuItemWithNotification(int titleResId, boolean connectionRequired, int iconResId, boolean hasValue, int notificationType) {
		super(titleResId, connectionRequired, iconResId, hasValue);
		this.notificationType = notificationType;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public String getItemValue(Activity activity, Services services) {
		List<ActionBarNotificationService.ActionBarNotification> notifications = services.getActionBarNotificationService().getNotificationsByType(notificationType);
		if (notifications.size() != 0) {
			int count = 0;
			for (ActionBarNotificationService.ActionBarNotification notification : notifications) {
				count += notification.count;
			}		
			// Counts are summed over all notifications of the type, so counts of 2 and 3 show "5".
			// A list that is empty or sums to zero shows an empty string.
			return count == 0? "" : String.format("%d", count);
		}
		return "";
	}

}
