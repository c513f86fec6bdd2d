/*
 * Stores one chat's messages keyed by message id, so merging a message whose id is already present
 * replaces the old one. Messages come back as a fresh array sorted by send date.
 */
package ru.tt.taxionline.services.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.model.chat.ChatMessage;

public class MessagesList {
	private final Map<String, ChatMessage> messages = new HashMap<String, ChatMessage>();
	
	public ChatMessage[] getMessages() {
		return sort(messages.values());
	}
	
	private ChatMessage[] sort(Collection<ChatMessage> values) {
		// Sorts a new copy on every call, oldest first. Messages with equal dates keep the map's
		// arbitrary order, because the sort is stable.
		List<ChatMessage> list = new ArrayList<ChatMessage>(values);
		Collections.sort(list, new Comparator<ChatMessage>() {
			@Override
			public int compare(ChatMessage lhs, ChatMessage rhs) {
				return lhs.getDateSend().compareTo(rhs.getDateSend());
			}
		});
		return list.toArray(new ChatMessage[list.size()]);
	}

	public void mergeMessages(ChatMessage[] newMessages) {
		for(ChatMessage newMessage: newMessages) {
			messages.put(newMessage.getId(), newMessage);
		}
	}

	public void clearMessages() {
		messages.clear();
	}

	public void removeMessage(ChatMessage message) {
		messages.remove(message.getId());
	}
}
