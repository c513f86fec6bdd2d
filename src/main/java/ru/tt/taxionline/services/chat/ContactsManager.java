/*
 * Keeps the contacts loaded for the current driver in a map by id and tells its listeners when
 * entries change. The callback lookup always goes to the server through
 * ChatService.requestContactsById, merges the result into the map and then reads from the map.
 * Contacts therefore accumulate and are never removed.
 */
package ru.tt.taxionline.services.chat;

import java.util.HashMap;
import java.util.Map;

import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public class ContactsManager {
	public static interface Listener {
		void onContactListUpdated();
		void onContactUpdate(Contact contact);
	}
	
	private final Listeners<Listener> listeners = new Listeners<Listener>();
	private final ChatService chatService;
	private final Map<String, Contact> contacts;
	
	public ContactsManager(ChatService chatService) {
		contacts = new HashMap<String, Contact>();
		this.chatService = chatService;
	}
	
	/**
	 * Always fetches, even when the contact is already cached. The callback gets null if the
	 * server did not return that id.
	 */
	public void getContact(final String contactId, final Action<Contact> callback) {
		updateContactsById(new String[]{contactId}, new Runnable() {
			@Override
			public void run() {
				callback.action(getContact(contactId));
			}
		});
	}
	
	public Contact getContact(String contactId) {
		return contacts.get(contactId);
	}
	
	/**
	 * A contact with an id already in the map replaces the old entry. Contacts missing from the
	 * response are kept. Listeners hear of each contact, then of the list.
	 */
	private void updateContacts(Contact[] newContacts) {
		for(final Contact contact: newContacts) {
			contacts.put(contact.getId(), contact);
			listeners.fire(new Listeners.ListenerLauncher<Listener>() {
				@Override
				public void fireListener(Listener listener) {
					listener.onContactUpdate(contact);
				}
			});
		}
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onContactListUpdated();
			}
		});
	}
	
	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Returns a snapshot array in HashMap order, not sorted.
	 */
	public Contact[] getContacts() {
		return contacts.values().toArray(new Contact[contacts.size()]);
	}

	public void updateContactsById(String[] contactsIds, final Runnable callback) {
		final Request<Void> request = Request.createForVoid(callback);
		// With no ids, the callback runs at once and no server call is made. Otherwise it runs
		// only after a successful response, and no error callback is passed on.
		if(contactsIds == null || contactsIds.length == 0) {
			callback.run();
			return;
		}
		chatService.requestContactsById(contactsIds, new Action<Contact[]>() {
			@Override
			public void action(Contact[] contacts) {
				updateContacts(contacts);
				request.runCallback(null);
			}
		}, null);
	}
}
