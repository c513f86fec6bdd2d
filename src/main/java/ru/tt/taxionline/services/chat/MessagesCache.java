/*
 * Holds each contact's messages in a separate MessagesList, created on the first read or merge. It
 * also records, in a second map, when a contact's full history was last loaded. The two maps are
 * independent, so a contact can have cached messages without being marked as initialized.
 */
package ru.tt.taxionline.services.chat;

import java.util.HashMap;
import java.util.Map;

import ru.tt.taxionline.model.chat.ChatMessage;

public class MessagesCache {
	private final Map<String, MessagesList> allMessages = new HashMap<String, MessagesList>();
	private final Map<String, Long> updateTimes = new HashMap<String, Long>();
	
	public ChatMessage[] getMessages(String contactId) {
		MessagesList messages = getCachedMessages(contactId);
		return messages.getMessages();
	}

	private MessagesList getCachedMessages(String contactId) {
		return getCachedMessages(contactId, true);
	}

	private MessagesList getCachedMessages(String contactId, boolean createIfNotInitialized) {
		MessagesList result = allMessages.get(contactId);
		if(result == null && createIfNotInitialized) {
			result = new MessagesList();
			allMessages.put(contactId, result);
		}
		return result;
	}

	public void mergeMessages(String contactId, ChatMessage[] newMessages) {
		MessagesList messages = getCachedMessages(contactId);
		messages.mergeMessages(newMessages);
	}
	
	public void mergeMessages(String contactId, ChatMessage message) {
		mergeMessages(contactId, new ChatMessage[]{message});
	}

	/**
	 * True only after markAsUpdated, however many messages were merged. The stored time itself is
	 * never read here.
	 */
	public boolean isInitialized(String contactId) {
		return updateTimes.get(contactId) != null;
	}

	public void markAsUpdated(String contactId) {
		updateTimes.put(contactId, System.currentTimeMillis());
	}

	public void deleteMessage(String contactId, ChatMessage message) {
		// Uses the non-creating lookup, so deleting from an unknown contact leaves no empty list
		// behind.
		MessagesList messages = getCachedMessages(contactId, false);
		if(messages != null) {
			messages.removeMessage(message);
		}
	}
}
