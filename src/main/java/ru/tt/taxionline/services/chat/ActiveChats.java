package ru.tt.taxionline.services.chat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.model.chat.Chat;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.NotificationProperty;

/**
 * Active chats in memory, keyed by contact id and saved per driver in ChatStorage. The number of
 * chats with unread messages is published through a property.
 */
public class ActiveChats implements ChatService.Listener {

    private boolean isRestoredFromStorage = false;
    private final ChatService chatService;
    private final ChatStorage chatStorage;
    private final Map<String, Chat> activeChats = new HashMap<String, Chat>();
    protected NotificationProperty<Integer> chatWithUnreadedMessagesProperty =
            new NotificationProperty<Integer>(0);

    /**
     * Formatted with the driver id, so each driver's chats are kept under their own key.
     */
    private static final String StorageKeyActiveContacts =
            "LocalStorage_ActiveChatContacts_%s";

    public ActiveChats(ChatService chatService, LocalStorage localStorage, String driverId) {
        this.chatService = chatService;
        this.chatStorage = new ChatStorage(localStorage,
                String.format(StorageKeyActiveContacts, driverId));
    }

    public void getChats(final Action<Chat[]> callback) {
        ensureChatsRestored(new Runnable() {
            @Override
            public void run() {
                callback.action(getChats());
            }
        });
    }

    public Chat[] getChats() {
        return activeChats.values().toArray(new Chat[activeChats.size()]);
    }

    /**
     * The first call loads chats from storage. Later calls only refresh the contacts of chats
     * already loaded.
     */
    private void ensureChatsRestored(Runnable callback) {
        if (isRestoredFromStorage) {
            updateContacts(callback);
        } else {
            restoreChats(callback);
        }
    }

    private void updateContacts(final Runnable callback) {
        updateActiveChatStates(new Runnable() {
            @Override
            public void run() {
                for (Chat chat : activeChats.values()) {
                    updateContact(chat);
                }

                if (callback != null) callback.run();
            }
        });
    }

    private void updateContact(Chat chat) {
        Contact contact = chat.getContact();
        Contact updatedContact = getContact(contact.getId());
        if (updatedContact != null) {
            chat.setContact(updatedContact);
        }
    }

    private Contact getContact(String id) {
        return chatService.getContactsManager().getContact(id);
    }

    private void restoreChats(final Runnable callback) {
        String[] contactsId = getActiveChatContactsId();
        // Contacts are fetched first so getContact can find them when the chats are built.
        chatService.getContactsManager().updateContactsById(contactsId, new Runnable() {
            @Override
            public void run() {
                List<ChatStorage.ChatInfo> infos = chatStorage.getSavedChats();
                for (ChatStorage.ChatInfo info : infos) {
                    Contact contact = getContact(info.id);
                    // A saved chat whose contact is still unknown is left out of memory but stays
                    // in storage.
                    if (contact != null) {
                        activeChats.put(info.id, createChat(info, contact));
                    }
                }
                // Set only inside the callback, so a call made before the contacts arrive starts
                // another restore.
                isRestoredFromStorage = true;
                updateChatsWithUnreadedMessagesCount();
                if (callback != null) callback.run();
            }
        });
    }

    private String[] getActiveChatContactsId() {
        List<String> ids = new ArrayList<String>();
        List<ChatStorage.ChatInfo> infos = chatStorage.getSavedChats();
        for (ChatStorage.ChatInfo info : infos) {
            ids.add(info.id);
        }
        return ids.toArray(new String[ids.size()]);
    }

    private Chat createChat(ChatStorage.ChatInfo info, Contact contact) {
        return new Chat(contact, info.lastMessageText,
                info.lastMessageDate, info.hasUnreadMessages);
    }

    protected void updateActiveChat(Chat chat, String lastMessageText,
                                    Date dateSend, boolean hasUnreadedMessages) {
        // A new text and date replace the chat and save it. Otherwise only the unread flag
        // changes, in memory only.
        if (lastMessageText != null && dateSend != null) {
            Chat updatedChat = new Chat(chat.getContact(), lastMessageText, dateSend, hasUnreadedMessages);
            addChat(updatedChat);
            updateChatsWithUnreadedMessagesCount();
        }
        else chat.setHasUnreadedMessages(hasUnreadedMessages);
    }

    protected void createChat(String senderId, final String lastMesage,
                              final Date dateSend, final boolean hasUnreadedMessages) {
        chatService.getContactsManager().getContact(senderId, new Action<Contact>() {
            @Override
            public void action(Contact contact) {
                Chat chat = new Chat(contact, lastMesage, dateSend, hasUnreadedMessages);
                addChat(chat);
                updateChatsWithUnreadedMessagesCount();
            }
        });
    }

    private void createChat(String senderId, ChatMessage lastCachedChatMessage, boolean hasUnreadedMessages) {
        if (lastCachedChatMessage != null) {
            createChat(senderId, lastCachedChatMessage.getText(),
                    lastCachedChatMessage.getDateSend(), hasUnreadedMessages);
        }
        else createChat(senderId, null, new Date(), hasUnreadedMessages);
    }

    public void addChat(final Chat item) {
        // Memory and storage are both keyed by contact id. An existing saved entry is updated in
        // place, otherwise one is appended, and both paths save.
        activeChats.put(item.getContact().getId(), item);
        doWithListItem(item.getContact().getId(), new Func<ChatStorage.ChatInfo, Boolean>() {
            @Override
            public Boolean run(ChatStorage.ChatInfo chatInfo) {
                updateChatInfo(item, chatInfo);
                return true;
            }
        }, new Func<List<ChatStorage.ChatInfo>, Boolean>() {
            @Override
            public Boolean run(List<ChatStorage.ChatInfo> chats) {
                chats.add(createChatInfo(item));
                return true;
            }
        });
    }

    public void removeChat(final Contact item) {
        activeChats.remove(item.getId());

        // Removes the saved entry too, so the chat is not restored later.
        List<ChatStorage.ChatInfo> chats = chatStorage.getSavedChats();
        ChatStorage.ChatInfo chat = findChat(chats, item.getId());
        if (chat != null) {
            chats.remove(chat);
            chatStorage.saveChats(chats);
        }

        updateChatsWithUnreadedMessagesCount();
    }

    protected ChatStorage.ChatInfo createChatInfo(Chat chat) {
        ChatStorage.ChatInfo chatInfo = new ChatStorage.ChatInfo();
        chatInfo.id = chat.getContact().getId();
        updateChatInfo(chat, chatInfo);
        return chatInfo;
    }

    private void updateChatInfo(Chat item, ChatStorage.ChatInfo chatInfo) {
        chatInfo.lastMessageDate = item.getLastMessageDate();
        chatInfo.lastMessageText = item.getLastMessageText();
        chatInfo.hasUnreadMessages = item.hasUnreadedMessages();
    }

    /**
     * Reloads the saved list and runs the function for the found or missing case. The list is
     * saved only when that function returns true, and a null function does nothing.
     */
    private void doWithListItem(String contactId,
                                final Func<ChatStorage.ChatInfo, Boolean> actionIfFoundChat,
                                Func<List<ChatStorage.ChatInfo>, Boolean> actionIfNotFound) {
        List<ChatStorage.ChatInfo> chats = chatStorage.getSavedChats();
        final ChatStorage.ChatInfo chat = findChat(chats, contactId);
        boolean needToSaveList = false;
        if (chat != null) {
            if (actionIfFoundChat != null) {
                needToSaveList = actionIfFoundChat.run(chat);
            }
        } else if (actionIfNotFound != null) {
            needToSaveList = actionIfNotFound.run(chats);
        }
        if (needToSaveList) {
            chatStorage.saveChats(chats);
        }
    }

    private static ChatStorage.ChatInfo findChat(List<ChatStorage.ChatInfo> chats, final String contactId) {
        return ListUtils.first(chats, new Func<ChatStorage.ChatInfo, Boolean>() {
            @Override
            public Boolean run(ChatStorage.ChatInfo chat) {
                // Every saved entry must have a non-null id.
                return chat.id.equals(contactId);
            }
        });
    }

    public Chat getChat(Contact contact) {
        return getChat(contact.getId());
    }

    public Chat getChat(String senderId) {
        return activeChats.get(senderId);
    }

    public void updateChatState(final String senderId, final String lastMessageText,
                                final Date finalDateSend, final boolean hasNewMessages) {
        ensureChatsRestored(new Runnable() {
            @Override
            public void run() {
                Chat chat = getChat(senderId);
                if (chat == null) {
                    ChatMessage lastCachedChatMessage = getLastCachedChatMessage(senderId);
                    // The chat is added later, in the contact lookup callback, which updates the
                    // unread count itself.
                    createChat(senderId, lastCachedChatMessage, hasNewMessages);
                }
                else updateActiveChat(chat, lastMessageText, finalDateSend, hasNewMessages);
                updateChatsWithUnreadedMessagesCount();
            }
        });
    }

    public void updateChatState(String senderId, ChatMessage message) {
        // An incoming message always marks the chat as unread.
        updateChatState(senderId, message.getText(), message.getDateSend(), true);
    }

    public void updateChatState(String senderId) {
        // Null text and date only clear the unread flag of an existing chat.
        updateChatState(senderId, null, null, false);
    }

    @Override
    public void onMessageSent(String contactId, String message, long messageId) {
        updateChatState(contactId);
    }

    @Override
    public void onMessageSendingFailed(String contactId, String message) {
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        updateChatState(message.getSenderId(), message);
        updateChatsWithUnreadedMessagesCount();
    }

    @Override
    public void onUnreadChatCountChanged(int newUnreadChatCount) {
    }

    public void markChatReaded(String companionId, String lastMessage) {
        Chat chat = getChat(companionId);
        if (chat != null) {
            // The chat's own date is kept. A null lastMessage only clears the unread flag.
            updateChatState(companionId, lastMessage,
                    chat.getLastMessageDate(), false);
        }
        updateChatsWithUnreadedMessagesCount();
    }

    public void forceUpdateChatsWithUnreadedMessagesCount() {
        if (isRestoredFromStorage) {
            updateChatsWithUnreadedMessagesCount();
        }
        else restoreChats(null);
    }

    private void updateChatsWithUnreadedMessagesCount() {
        chatWithUnreadedMessagesProperty.setValue(getChatWithUnreadedMessagesCount());
    }

    public int getChatWithUnreadedMessagesCount() {
        Chat[] chats = getChats();
        int res = 0;
        for (Chat chat : chats) {
            if (chat.hasUnreadedMessages()) res++;
        }
        return res;
    }

    /**
     * Scans from the end for the latest message sent by senderId, skipping messages to that
     * sender. Returns null when there are none.
     */
    private ChatMessage getLastCachedChatMessage(String senderId) {
        ChatMessage[] messages = chatService.getChatHistory(senderId);
        if (messages.length > 0) {
            for (int i = messages.length - 1; i >= 0; i--) {
                ChatMessage message = messages[i];
                if (message.getSenderId().equals(senderId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the contacts of all saved chats, then runs the callback.
     */
    public void updateActiveChatStates(final Runnable callback) {
        if (!isRestoredFromStorage && callback != null) {
            callback.run();
        }

        String[] contactsId = getActiveChatContactsId();
        chatService.getContactsManager().updateContactsById(contactsId, callback);
    }
}
