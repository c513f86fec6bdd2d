/*
 * Runs the driver's chat: it sends and deletes messages, loads contacts and per-contact history
 * from the server, and turns pushed or polled new messages into cache updates, listener events, a
 * sound and a received mark. Messages live in a MessagesCache keyed by contact id, which sending,
 * history loading and incoming messages all share. No per-driver state exists until the taxi
 * service reports driver info. restoreInternalServices then builds an ActiveChats, MessagesCache
 * and ContactsManager for that driver id, and new messages are requested. stop removes exactly the
 * push and driver-info listeners that start adds.
 */
package ru.tt.taxionline.services.chat;

import com.tt.core.proto.messages.GetContactsByIdListRsProto;
import com.tt.core.proto.messages.GetContactsRsProto;
import com.tt.core.proto.messages.GetHistoryRsProto;
import com.tt.core.proto.messages.GetMessagesRsProto;
import com.tt.core.proto.messages.SendRsProto;
import com.tt.core.proto.messages.desc.ContactDescProto;
import com.tt.core.proto.messages.desc.MessageDescProto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.NotificationProperty;
import ru.tt.taxionline.utils.NotificationPropertyBase;

public abstract class ChatService extends Service {
	/**
	 * Null until restoreInternalServices first runs, and replaced whenever the driver id changes.
	 */
	private ActiveChats activeChats;
	private ContactsManager contacts;
	
	public ChatService(Services services) {
		super(services);
	}

	public NotificationProperty<Boolean> hasImportantMessages() {
		return hasImportantMessagesProperty;
	}
	
	public ContactsManager getContactsManager() {
		return contacts;
	}
	
	/**
	 * Fetches contacts for the given ids and passes the converted array to callback through a
	 * Request, which also routes server errors to errorCallback.
	 */
	public void requestContactsById(String[] contactsIds, Action<Contact[]> callback, Runnable errorCallback) {
		final Request<Contact[]> request = new Request<Contact[]>(callback, errorCallback);
		getServerApi().requestChatContactsByIdList(contactsIds, new ServerApiRequestes.ListenerBase<GetContactsByIdListRsProto>() {
			@Override
			public void onComplete(GetContactsByIdListRsProto response) {
				Contact[] contacts = convertContacts(response.getContactsList());
				request.runCallback(contacts);
			}
			
			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});
	}
	
	/**
	 * pageSize, pageIndex and filter go to the server as given. The returned Request is the one
	 * whose callbacks the response runs.
	 */
	public Request<?> requestContactsPage(int pageSize, int pageIndex, String filter,
			Action<Contact[]> callback, Runnable errorCallback) {
		final Request<Contact[]> request = new Request<Contact[]>(callback, errorCallback);
		getServerApi().requestChatContacts(pageSize, pageIndex, filter, new ServerApiRequestes.ListenerBase<GetContactsRsProto>() {
			@Override
			public void onComplete(GetContactsRsProto response) {
				Contact[] contacts = convertContacts(response.getContactsList());
				request.runCallback(contacts);
			}
			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});
		return request;
	}
	
	protected Contact[] convertContacts(List<ContactDescProto> contactsList) {
		// Null or empty input gives an empty array, so callers never receive null.
		if(contactsList == null || contactsList.size() == 0) return new Contact[0];
		// The converter is looked up once per call from the shared Converters registry and then
		// applied to each proto in list order.
		final Converter<ContactDescProto, Contact> converter = Converters.getInstance().getConverter(ContactDescProto.class, Contact.class);
		List<Contact> list = new ArrayList<Contact>(contactsList.size());
		for(ContactDescProto proto: contactsList) {
			list.add(converter.convert(proto));
		}
		return list.toArray(new Contact[list.size()]);
	}

	/**
	 * The cache entry is removed before the server call and whatever its outcome, because the
	 * server removal takes no listener.
	 */
	public void deleteMessage(String contactId, ChatMessage message) {
		messagesCache.deleteMessage(contactId, message);
		getServerApi().removeChatMessage(message);
	}

	/**
	 * Counts sends still awaiting a server answer. hasMessagesSendingNow reads it.
	 */
	private int sendingMessagesCount = 0;
	public void sendMessage(final String contactId, final String message) {
		// Incremented before the request and decremented in both outcomes, after listeners have
		// been told, so the send still counts as in progress while those callbacks run.
		sendingMessagesCount ++;
		getServerApi().sendMessage(contactId, message, new ServerApiRequestes.ListenerBase<SendRsProto>() {
			@Override
			public void onComplete(SendRsProto response) {
				long messageId = response.getId();
				onMessageSent(contactId, message, messageId);
				sendingMessagesCount --;
			}
			
			@Override
			public void onError(ServerApiRequestes.Error error) {
				onMessageSendingFailed(contactId, message);
				sendingMessagesCount --;
			}
		});
	}

	/**
	 * Only a confirmed send reaches the cache. The message is stored under its server id and
	 * listeners hear of it afterwards. A failed send is never cached.
	 */
	protected void onMessageSent(String contactId, String message, long messageId) {
		putOutgoingMessageToCache(contactId, message, messageId);
		fireMessageSent(contactId, message, messageId);
	}

	private void putOutgoingMessageToCache(String contactId, String messageText, long messageId) {
		// The local copy is stamped with the device time at which the server confirmed the send,
		// together with the current userId.
		ChatMessage message = new ChatMessage(Long.toString(messageId), messageText, new Date(), null, null, false,
				userId, null);
		messagesCache.mergeMessages(contactId, message);
	}

	protected void fireMessageSent(final String contactId, final String message, final long messageId) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onMessageSent(contactId, message, messageId);
			}
		});
	}

	protected void onMessageSendingFailed(String contactId, String message) {
		fireMessageSendingFailed(contactId, message);
	}

	protected void fireMessageSendingFailed(final String contactId, final String message) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onMessageSendingFailed(contactId, message);
			}
		});
	}

	/**
	 * Replaced by an empty cache on every driver change, so history is never shared between
	 * drivers.
	 */
	private MessagesCache messagesCache = new MessagesCache();
	/**
	 * Returns what is cached now, sorted by send date, without contacting the server. An unknown
	 * contact gets an empty list created for it.
	 */
	public ChatMessage[] getChatHistory(String contactId) {
		return messagesCache.getMessages(contactId);
	}
	
	public Request<ChatMessage[]> requestChatHistory(final String contactId,
			Action<ChatMessage[]> callback, Runnable errorCallback) {
		// Once a contact's full history has been loaded, the callback runs synchronously with the
		// cached messages and null is returned instead of a Request. Messages cached only by
		// pushes or sends do not count, because only this method marks a contact as updated.
		if(messagesCache.isInitialized(contactId)) {
			callback.action(messagesCache.getMessages(contactId));
			return null;
		}
		final Request<ChatMessage[]> request = new Request<ChatMessage[]>(callback, errorCallback);
		getServerApi().requestChatHistory(contactId, new ServerApiRequestes.ListenerBase<GetHistoryRsProto>() {
			@Override
			public void onComplete(GetHistoryRsProto response) {
				ChatMessage[] messages = convertMessages(response.getMessagesList());
				// The server history is merged into the cached list, not swapped for it, so
				// messages received or sent before the load are kept. The callback gets the whole
				// merged, date-sorted list, not the raw response.
				messagesCache.mergeMessages(contactId, messages);
				messagesCache.markAsUpdated(contactId);
				request.runCallback(getChatHistory(contactId));
			}
			
			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});
		return request;
	}

	protected ChatMessage[] convertMessages(List<MessageDescProto> messagesList) {
		if(messagesList == null || messagesList.size() == 0) return new ChatMessage[0];
		final Converter<MessageDescProto, ChatMessage> converter = Converters.getInstance().getConverter(MessageDescProto.class, ChatMessage.class);
		List<ChatMessage> list = new ArrayList<ChatMessage>(messagesList.size());
		for(MessageDescProto msgProto: messagesList) {
			list.add(converter.convert(msgProto));
		}
		return list.toArray(new ChatMessage[list.size()]);
	}

	public ActiveChats getActiveChats() {
		return activeChats;
	}

	/**
	 * ActiveChats registers itself here next to outside observers. Every event of this service is
	 * fired through this collection.
	 */
	private final Listeners<Listener> listeners = new Listeners<Listener>();
	
	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}
	
	/**
	 * Relays changes of the ActiveChats unread-chat count to this service's listeners. It is
	 * attached to and detached from each ActiveChats instance in turn.
	 */
	private final NotificationPropertyBase.OnPropertyChanged<Integer> chatsWithUnreadedMessagesListener = new NotificationPropertyBase.OnPropertyChanged<Integer>() {
		@Override
		public void onChanged(final Integer newValue) {
			listeners.fire(new Listeners.ListenerLauncher<Listener>() {
				@Override
				public void fireListener(Listener listener) {
					listener.onUnreadChatCountChanged(newValue);
				}
			});
		}
	};
	
	/**
	 * Messages pushed by the server take the same path through obtainNewMessages as polled ones.
	 */
	private final ServerApiPushes.PushListener<GetMessagesRsProto> pushListener = new ServerApiPushes.PushListener<GetMessagesRsProto>() {
		@Override
		public void onServerPush(GetMessagesRsProto message) {
			obtainNewMessages(message.getMessagesList());
		}
	};
	
	private final TaxiService.TaxiServiceListener driverInfoListener = new TaxiService.TaxiServiceListener() {
		@Override
		public void onDriverStateChanged() {}
		@Override
		public void onNeedPhotoReport() {}
		
		// Driver info updates are the only event that builds the per-driver objects and polls for
		// new messages. The other two events are ignored.
		@Override
		public void onDriverInfoUpdated() {
			// The rebuild runs first, so the response to the poll lands in the current driver's
			// cache.
			restoreInternalServices();
			requestNewMessages();
		}
	};
	
	/**
	 * Starts false and is exposed through hasImportantMessages.
	 */
	protected NotificationProperty<Boolean> hasImportantMessagesProperty = new NotificationProperty<Boolean>(false);

	@Override
	public void start() {
		super.start();
		getServerApi().registerNewMessagesPush(pushListener);
		getServices().getTaxiService().addListener(driverInfoListener);
	}
	
	@Override
	public void stop() {
		super.stop();
		getServerApi().unregisterPushListener(pushListener);
		getServices().getTaxiService().removeListener(driverInfoListener);
	}
	
	/**
	 * Holds the driver id that the current ActiveChats, cache and contacts were built for.
	 */
	private String userId = "";
	protected void restoreInternalServices() {
		String newUserId = getServices().getTaxiService().getDriverInfo().getDriverId().toString();
		// An unchanged driver id keeps the current chats, cache and contacts. Any other id tears
		// them down and builds them again.
		if (userId.equals(newUserId)) return;
		detachInternalServices();
		createNewInternalServices(newUserId);
	}

	private void detachInternalServices() {
		// There is nothing to detach before the first build. After that, the old ActiveChats stops
		// relaying its count and stops receiving this service's events.
		if(activeChats == null) return;
		activeChats.chatWithUnreadedMessagesProperty.removeListener(chatsWithUnreadedMessagesListener);
		removeListener(activeChats);
	}

	private void createNewInternalServices(String newUserId) {
		// userId is set first because the new ActiveChats receives it, and outgoing messages are
		// stamped with it from now on.
		userId = newUserId;
		activeChats = new ActiveChats(this, getServices().getLocalStorage(), userId);
		activeChats.chatWithUnreadedMessagesProperty.addListener(chatsWithUnreadedMessagesListener);
		addListener(activeChats);
		
		messagesCache = new MessagesCache();
		contacts = new ContactsManager(this);
		
		// Runs after the relay listener is attached, so any change it makes to the unread-chat
		// property reaches onUnreadChatCountChanged.
		activeChats.forceUpdateChatsWithUnreadedMessagesCount();
	}
	
	private void requestNewMessages() {
		// Polls once for messages not yet delivered, and handles the answer the same way as a
		// push.
		getServerApi().requestNewMessages(new ServerApiRequestes.ListenerBase<GetMessagesRsProto>() {
			@Override
			public void onComplete(GetMessagesRsProto response) {
				obtainNewMessages(response.getMessagesList());
				
			}
		});
	}
	
	/**
	 * Each message is cached under its sender id and announced to listeners one at a time. One
	 * sound and vibration then plays for the whole batch if it is non-empty, using the new-message
	 * sound setting. Finally all messages are marked as received on the server.
	 */
	protected void obtainNewMessages(List<MessageDescProto> messagesList) {
		final ChatMessage[] messages = convertMessages(messagesList);
		for(ChatMessage message: messages) {
			obtainNewMessage(message);
		}
		if(messages.length > 0) {
			getSoundsAndVibro().makeSoundAndVibro(getServices().getSettings().enableNewMessageSound);
		}
		markAsReceived(messages);
	}
	
	private void obtainNewMessage(final ChatMessage message) {
		updateCache(message);
		fireOnMessageReceived(message);
	}

	private void fireOnMessageReceived(final ChatMessage message) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onMessageReceived(message);
			}
		});
	}
	
	private void updateCache(ChatMessage message) {
		// Keyed by sender id, so a message from a contact joins that contact's history.
		messagesCache.mergeMessages(message.getSenderId(), message);
	}
	
	private void markAsReceived(ChatMessage[] messages) {
		getServerApi().markMessagesAsReceived(messages);
	}
	
	/**
	 * True while at least one sendMessage call has neither completed nor failed.
	 */
	public boolean hasMessagesSendingNow() {
		return sendingMessagesCount > 0;
	}
	
	/**
	 * Receives the chat events of this service. The current ActiveChats is always registered as
	 * one.
	 */
	public static interface Listener {
		void onMessageReceived(ChatMessage message);
		void onMessageSendingFailed(String contactId, String message);
		void onMessageSent(String contactId, String message, long messageId);
		void onUnreadChatCountChanged(int count);
	}

	/**
	 * Delegates to the current driver's ActiveChats.
	 */
	public void markChatReaded(String contactId, String lastMessage) {
		getActiveChats().markChatReaded(contactId, lastMessage);
	}
}
