/*
 * Adapts the shared contact-list rendering to Chat items. Each row is keyed by the contact id and
 * shows the contact title with an unread marker, the last message text and date, and the contact's
 * online state. The list also shows a no-chats message whenever it is empty.
 */
package ru.tt.taxionline.ui.chat;

import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.Chat;
import ru.tt.taxionline.utils.ResourceHelper;

public class ActiveChatsListAspect extends ContactListAspect<Chat> {

    @Override
    protected int getListViewId() {
        return R.id.chat_list_view;
    }

    @Override
    protected void updateChatDate(TextView chatDate, Chat item) {
        chatDate.setText(formatDate(item.getLastMessageDate()));
    }

    @Override
    protected void updateMessageText(TextView msg, Chat item) {
        // The color is set on every bind because a row can change between read and unread.
        setTextColor(msg, item);
        msg.setText(item.getLastMessageText());
    }

    @Override
    protected String getId(Chat item) {
        return item.getContact().getId();
    }

    @Override
    protected CharSequence formatName(Chat item) {
        return formatChatTitle(item.getContact().getTitle(), item.hasUnreadedMessages());
    }

    @Override
    protected void setTextColor(TextView view, Chat item) {
        // Unread and read chats get different theme colors. White is passed as the default color
        // for when the attribute is not resolved.
        int color;
        // 6 and 7 are attribute indexes within R.styleable.TaxiOnlineTheme
        if(item.hasUnreadedMessages())
            color = ResourceHelper.getThemeAttributeColor(6, R.style.TaxiOnlineTheme, R.styleable.TaxiOnlineTheme, android.R.color.white);
        else
            color = ResourceHelper.getThemeAttributeColor(7, R.style.TaxiOnlineTheme, R.styleable.TaxiOnlineTheme, android.R.color.white);
        view.setTextColor(color);
    }

    @Override
    protected boolean checkIsOnline(Chat item) {
        return item.getContact().isOnline();
    }

    @Override
    protected boolean needShowEmptyListMessage() {
        return true;
    }

    @Override
    protected int getEmtyListMessageViewId() {
        return R.id.no_chats_message;
    }
    
}
