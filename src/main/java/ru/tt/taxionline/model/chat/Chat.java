/*
 * A chat summary: the contact, the last message's text and date, and an unread flag. Each of these
 * except the unread read-back has a setter, so the list entry can be updated in place as messages
 * arrive. The fields are protected and can be changed by subclasses.
 */
package ru.tt.taxionline.model.chat;

import java.util.Date;

public class Chat {

	protected Contact contact;
	protected Date lastMessageDate;
	protected String lastMessageText;
    protected boolean hasUnreadedMessages;

	/**
	 * The constructor takes the text before the date, while the fields list the date first.
	 */
	public Chat(Contact contact, String lastMessageText, Date lastMessageDate, boolean hasUnreadedMessages) {
		this.contact = contact;
		this.lastMessageDate = lastMessageDate;
		this.lastMessageText = lastMessageText;
        this.hasUnreadedMessages = hasUnreadedMessages;
	}

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Date getLastMessageDate() {
		return lastMessageDate;
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public boolean hasUnreadedMessages() {
        return hasUnreadedMessages;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public void setHasUnreadedMessages(boolean hasUnreadedMessages) {
        this.hasUnreadedMessages = hasUnreadedMessages;
    }
}
