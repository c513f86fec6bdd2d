/*
 * Links the Contact model to the contact rows: the id, the non-bold title and the online flag come
 * from the contact, and the name color comes from a theme attribute that depends on whether the
 * contact is online.
 */
package ru.tt.taxionline.ui.chat;

import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.utils.ResourceHelper;

public class ContactsListAspect extends ContactListAspect<Contact> {
	@Override
	protected int getListViewId() {
		return R.id.contacts_list;
	}

	@Override
	protected String getId(Contact item) {
		return item.getId();
	}

	@Override
	protected CharSequence formatName(Contact item) {
		return formatChatTitle(item.getTitle(), false);
	}

	@Override
	protected boolean checkIsOnline(Contact item) {
		return item.isOnline();
	}

	@Override
	protected void setTextColor(TextView chatName, Contact item) {
		// Online and offline contacts read different theme attributes. Both calls pass the
		// platform's white color resource as the last argument.
		int onlineColor;
		// first argument is the theme styleable index of the online/offline name color
		if (item.isOnline())
			onlineColor = ResourceHelper.getThemeAttributeColor(6, R.style.TaxiOnlineTheme, R.styleable.TaxiOnlineTheme, android.R.color.white);
		else
			onlineColor = ResourceHelper.getThemeAttributeColor(7, R.style.TaxiOnlineTheme, R.styleable.TaxiOnlineTheme, android.R.color.white);

		chatName.setTextColor(onlineColor);
	}
}
