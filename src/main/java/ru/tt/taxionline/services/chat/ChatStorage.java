/*
 * Persists a list of chat summaries under a single key of the local storage, and returns a new
 * empty list when nothing has been saved yet.
 */
package ru.tt.taxionline.services.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tt.taxionline.services.storage.LocalStorage;

public class ChatStorage {
	private final LocalStorage localStorage;
	private final String storageKey;
	
	public ChatStorage(LocalStorage localStorage, String storageKey) {
		this.localStorage = localStorage;
		this.storageKey = storageKey;
	}
	
	public List<ChatInfo> getSavedChats() {
		List<ChatInfo> list = (List<ChatInfo>)localStorage.getValue(storageKey);
		if(list == null) {
			list = new ArrayList<ChatInfo>();
		}
		return list;
	}
	
	public void saveChats(List<ChatInfo> chats) {
		localStorage.setValue(storageKey, chats);
	}
	
	/**
	 * One chat's stored summary: id, title, unread flag and last message. The fixed
	 * serialVersionUID keeps saved instances readable as long as the fields stay compatible.
	 */
	public static class ChatInfo implements Serializable {
		private static final long serialVersionUID = 7396473302224873904L;

		public String id;
		public String title;
		public boolean hasUnreadMessages;
		public Date lastMessageDate;
		public String lastMessageText;
	}

}
