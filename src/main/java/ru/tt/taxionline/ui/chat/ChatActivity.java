/*
 * Shows the conversation with one contact, whose id and name come from intent extras set by
 * ChatUiController. On start it reads the intent; once services are bound it sets the title and
 * loads the history. Every load replaces the whole list and marks the chat read with the last
 * message's text. Chat service callbacks are filtered by contact id: a sent message clears the
 * input and reloads, a failure shows a toast and re-enables input, and a received message reloads.
 * The send aspect locks the input while a message is being sent, and a context menu on the list
 * offers copy and delete.
 */
package ru.tt.taxionline.ui.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.services.chat.ChatService;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.utils.Action;

public class ChatActivity extends BaseActivity {

    /**
     * Set in loadIntent. Sender and receiver ids are compared against it to filter service events
     * and decide which side each message sits on.
     */
    private String contactId;
    private String contactName;
    private final ChatActivity_SendMessageAspect sendMessageAspect = new ChatActivity_SendMessageAspect();
    
    private final ListAspect<ChatMessage> list = new ListAspect<ChatMessage>() {
        // Pattern is day.month.year followed by 24-hour time.
        private final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
        
        @Override
        protected int getListViewId() {
            return R.id.messages_list;
        }
        
        @Override
        public int getListItemViewLayout(ChatMessage item) {
            return R.layout.message_list_item;
        }
        
        @Override
        protected void updateListItemView(ChatMessage item, View view) {
            TextView messageText = (TextView)view.findViewById(R.id.message_text);
            TextView messageStamp = (TextView)view.findViewById(R.id.message_stamp);
            
            messageText.setText(formatText(item));
            messageStamp.setText(formatStamp(item));
        }
        
        @Override
        public void updateListItemView(ChatMessage item, View view, int index) {
            super.updateListItemView(item, view, index);
            
            FrameLayout leftSpace = (FrameLayout)view.findViewById(R.id.item_left_space);
            FrameLayout rightSpace = (FrameLayout)view.findViewById(R.id.item_right_space);
            
            // For the user's own messages the left spacer is shown and the right one hidden; the
            // contact's messages get the reverse, so the two sides are offset differently.
            if(messageIsMine(index)) {
                leftSpace.setVisibility(FrameLayout.VISIBLE);
                rightSpace.setVisibility(FrameLayout.GONE);
            } else {
                leftSpace.setVisibility(FrameLayout.GONE);
                rightSpace.setVisibility(FrameLayout.VISIBLE);
            }
        }
        
        private CharSequence formatText(ChatMessage item) {
            // Messages not sent by the contact are italicised by wrapping them in an HTML i tag.
            if (!isIncomingMessage(item))
                return Html.fromHtml(String.format("<i>%s</i>", item.getText()));
            else
                return item.getText();
        }
        
        private boolean isIncomingMessage(ChatMessage item) {
            return item.getSenderId().equals(contactId);
        }
        
        private CharSequence formatStamp(ChatMessage item) {
            return dateFormat.format(item.getDateSend());
        }
        
        @Override
        public void update() {
            super.update();
            
            // The selection is posted so it runs after the list view has taken the new items,
            // scrolling to the newest message.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(list.getCount() - 1);
                }
            });
        }
        
    };
    
    /**
     * Kept in a field so the same instance added in onAttachServices can be removed in
     * onDetachServices.
     */
    private final ChatService.Listener listener = new ChatService.Listener() {
        @Override
        public void onMessageSent(String receiverId, String message, long messageId) {
            ChatActivity.this.onMessageSend(receiverId, message, messageId);
        }
        
        @Override
        public void onMessageSendingFailed(String receiverId, String message) {
            ChatActivity.this.onMessageFailed(receiverId, message);
        }
        
        @Override
        public void onMessageReceived(ChatMessage message) {
            ChatActivity.this.onMessageReceived(message);
        }
        
        @Override
        public void onUnreadChatCountChanged(int newUnreadChatCount) {
        }
    };
    
    @Override
    protected void onStart() {
        // Reading the intent first means contactId is already set when the base start logic runs.
        loadIntent(getIntent());
        super.onStart();
    }
    
    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }
    
    @Override
    protected void onAttachServices() {
        super.onAttachServices();
        
        getServices().getChatService().addListener(listener);
    }
    
    @Override
    protected void onDetachServices() {
        super.onDetachServices();
        
        getServices().getChatService().removeListener(listener);
    }
    
    protected void onMessageSend(String receiverId, String message, long messageId) {
        // Events for other conversations are ignored.
        if(this.contactId.equals(receiverId)) {
            sendMessageAspect.clearMessage();
            requestMessagesForContact();
        }
    }
    
    protected void onMessageFailed(String receiverId, String message) {
        if(this.contactId.equals(receiverId)) {
            // The typed text is not cleared, so re-enabling the views lets the user retry the same
            // message.
            Toast.makeText(this, getString(R.string.message_send_failed), Toast.LENGTH_LONG).show();
            sendMessageAspect.enableViews();
        }
    }
    
    protected void onMessageReceived(ChatMessage message) {
        if(this.contactId.equals(message.getSenderId())) {
            requestMessagesForContact();
        }
    }
    
    private void loadIntent(Intent intent) {
        contactId = intent.getStringExtra(ChatUiController.Param_ContactId);
        contactName = intent.getStringExtra(ChatUiController.Param_ContactName);
        
        // Deferred until services are bound because both steps call getServices.
        scheduleOnBind(new Runnable() {
            @Override public void run() {
                updateTitle();
                requestMessagesForContact();
            }
        });
    }
    
    protected void updateTitle() {
        // Prefers the title from the contacts manager and falls back to the name passed in the
        // intent when the contact is unknown.
        Contact contact = getServices().getChatService().getContactsManager().getContact(contactId);
        if (contact != null)
            setTitle(contact.getTitle());
        else
            setTitle(contactName);
    }
    
    protected void requestMessagesForContact() {
        // On success the history replaces the list. On failure only a short toast is shown and the
        // list keeps its old contents.
        runRequest(getServices().getChatService().requestChatHistory(contactId, new Action<ChatMessage[]>() {
            @Override
            public void action(ChatMessage[] messages) {
                updateList(messages);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChatActivity.this, getString(R.string.message_list_getting_failed), Toast.LENGTH_SHORT).show();
            }
        }));
    }
    
    protected void updateList(ChatMessage[] messages) {
        list.clearItems();
        list.addItems(messages);
        
        ChatMessage lastMessage = getLastMessage(messages);
        // The chat is marked read with the last message's text, or with an empty string when the
        // history is empty.
        getServices().getChatService().markChatReaded(contactId, lastMessage == null ? "" : lastMessage.getText());
    }
    
    private ChatMessage getLastMessage(ChatMessage[] messages) {
        // An empty array yields null rather than an index error.
        return messages.length > 0 ? messages[messages.length - 1] : null;
    }
    
    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.chat_view);
        // Long-pressing a message opens the menu built in onCreateContextMenu.
        registerForContextMenu((ListView) findViewById(R.id.messages_list));
    }
    
    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(list);
        aspects.register(sendMessageAspect);
        
        sendMessageAspect.addListener(new ChatActivity_SendMessageAspect.Listener() {
            @Override
            public void onGetMessageToSend(String message) {
                ChatActivity.this.sendMessage(message);
            }
        });
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.messages_list) {
            // Item ids 0 (copy) and 1 (delete) are what onContextItemSelected switches on.
            menu.add(Menu.NONE, 0, 0, R.string.copy);
            menu.add(Menu.NONE, 1, 1, R.string.delete);
        }
    }
    
    @Override
    @SuppressLint("NewApi")
    public boolean onContextItemSelected(MenuItem item) {
        int menuIndex = item.getItemId();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        
        if (menuIndex == 0) {
            ChatMessage chatItem = (ChatMessage) list.getItems().get(info.position);
            String textToClip = chatItem.getText();
            
            // Before Honeycomb only the text-based clipboard exists. Newer versions put a
            // plain-text ClipData labelled Message on the clipboard.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(textToClip);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message", textToClip);
                clipboard.setPrimaryClip(clip);
            }
        } else if (menuIndex == 1) {
            ChatMessage chatItem = (ChatMessage) list.getItems().get(info.position);
            deleteMessage(chatItem);
        }
        // Every menu item is reported as handled.
        return true;
    }
    
    private boolean messageIsMine(int position) {
        ChatMessage chatItem = (ChatMessage) list.getItems().get(position);
        // Any message whose sender is not the contact counts as the user's own.
        return !chatItem.getSenderId().equals(contactId);
    }
    
    protected void sendMessage(String message) {
        // The outcome comes back through the listener as onMessageSent or onMessageSendingFailed.
        getServices().getChatService().sendMessage(contactId, message);
    }
    
    protected void deleteMessage(ChatMessage message) {
        // The history is reloaded immediately after asking the service to delete the message.
        getServices().getChatService().deleteMessage(contactId, message);
        requestMessagesForContact();
    }
    
}
