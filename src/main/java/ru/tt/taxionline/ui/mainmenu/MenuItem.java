/*
 * Describes one entry of the slide-out main menu: either an Action with a title, an icon and
 * flags, built by the public constructors, or a Delimiter from createDelimiter. The execute and
 * getItemValue methods do nothing here and are hooks for subclasses. For example,
 * MenuItemWithNotification supplies a count as the value.
 */
package ru.tt.taxionline.ui.mainmenu;

import android.app.Activity;

import ru.tt.taxionline.services.Services;

public class MenuItem {
	public enum Types {
		Action, Delimiter;
	}

	public int titleResId;
	public boolean connectionRequired;
	public int iconResId;
	public boolean hasValue;
	public final boolean onlyForDebugVersion;
	public boolean isDriverTariffs = false;

	public Types type;

	/**
	 * Leaves type null, and onlyForDebugVersion is set here because the field is final.
	 */
	public MenuItem() {
		onlyForDebugVersion = false;
	}

	public static MenuItem createDelimiter() {
		MenuItem item = new MenuItem();
		item.type = Types.Delimiter;
		// Delimiters are marked as needing a connection like the items they separate.
		item.connectionRequired = true;
		return item;
	}

	public void execute(Activity activity, Services services) {
	}

	public MenuItem(int titleResId, boolean connectionRequired, int iconResId, boolean hasValue) {
		// Delegates with onlyForDebugVersion false.
		this(titleResId, connectionRequired, iconResId, hasValue, false);
	}

	public MenuItem(int titleResId, boolean connectionRequired, int iconResId, boolean hasValue, boolean onlyForDebugVersion) {
		type = Types.Action;
		this.titleResId = titleResId;
		this.connectionRequired = connectionRequired;
		this.iconResId = iconResId;
		this.hasValue = hasValue;
		this.onlyForDebugVersion = onlyForDebugVersion;
		isDriverTariffs = false;
	}

	public MenuItem(int titleResId, boolean connectionRequired, int iconResId, boolean hasValue, boolean onlyForDebugVersion, boolean isDriverTariffs) {
		type = Types.Action;
		this.titleResId = titleResId;
		this.connectionRequired = connectionRequired;
		this.iconResId = iconResId;
		this.hasValue = hasValue;
		this.onlyForDebugVersion = onlyForDebugVersion;
		this.isDriverTariffs = isDriverTariffs;
	}
	
	public String getItemValue(Activity activity, Services services) {
		// An empty string leaves the row's value text blank.
		return "";
	}	
}
