/*
 * Shows the driver's active chats in a tab, opens a chat on tap, and offers to close one on long
 * press. Once services are up, it registers as a chat service listener and asks the active-chat
 * store for its chats asynchronously. Selecting the tab instead redraws from the store's cached
 * array. Each received message schedules a reload 500 ms later, which runs only if the fragment is
 * still active. The listener is added in onStartAndServices and removed in
 * onStopAndDetachServices, so callbacks stop once the fragment stops.
 */
package ru.tt.taxionline.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.Chat;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.services.chat.ChatService;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;
import ru.tt.taxionline.utils.Action;

public class ActiveChatListFragment extends BaseTabFragment implements ChatService.Listener {
    
    private final ActiveChatsListAspect list;

    {
        // The anonymous subclass routes a tap to openChat and a long click to closeActiveChat,
        // which asks for confirmation before removing the chat.
        list = new ActiveChatsListAspect() {
            @Override
            protected void executeItem(Chat item) {
                openChat(item);
            }
            
            @Override
            protected void executeItemLongClick(Chat item) {
                closeActiveChat(item);
            }
            
        };
    }
    
    /**
     * Delayed reloads from onMessageReceived are posted here, so they run on the thread that
     * created the fragment.
     */
    private final Handler handler = new Handler();
    
    @Override
    protected int getLayoutResId() {
        return R.layout.chat_list;
    }
    
    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);
        Button newMessageButton = (Button)view.findViewById(R.id.chat_new_message);
        newMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller starts contact search for a result. A RESULT_OK result for that
                // request is turned into an open chat by ChatUiController.onActivityResult.
                getTaxiApplication().getChatUiController().findContactAndOpenChat(getActivity());
            }
        });
        
    }
        
    @Override
    protected void registerAspects(FragmentAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(list);
    }
    
    @Override
    protected void onStartAndServices() {
        super.onStartAndServices();
        getServices().getChatService().addListener(this);
        requestList();
    }
    
    @Override
    protected void onStopAndDetachServices() {
        super.onStopAndDetachServices();
        getServices().getChatService().removeListener(this);
    }
    
    private void requestList() {
        // Without services or an active-chat store, nothing is loaded and the list keeps whatever
        // it showed before.
        if (getServices() == null ||
            getServices().getChatService().getActiveChats() == null)
            return;
        
        // Asynchronous overload: the store hands the array to this callback, which replaces the
        // whole list.
        getServices().getChatService().getActiveChats().getChats(new Action<Chat[]>() {
            @Override
            public void action(Chat[] chats) {
                updateList(chats);
            }
        });
    }
    
    private void requestListCache() {
        if (getServices() == null ||
            getServices().getChatService().getActiveChats() == null)
            return;
        
        // Synchronous overload reading the store's current array. It may be null, and updateList
        // handles that.
        Chat[] chats = getServices().getChatService().getActiveChats().getChats();
        updateList(chats);
    }
    
    protected void updateList(Chat[] chatList) {
        // Clearing first means a null array leaves an empty list rather than stale rows.
        list.clearItems();
        if (chatList != null) {
            list.addItems(chatList);
        }
    }
    
    public void onContactUpdate(Contact contact) {
        // Only the row for this contact's chat is refreshed, not the whole list.
        Chat chat = getChatForContact(contact);
        list.updateContact(chat);
    }
    
    private Chat getChatForContact(Contact contact) {
        return getServices().getChatService().getActiveChats().getChat(contact);
    }
    
    @Override
    public void onMessageSent(String receiverId, String message, long messageId) {
    }
    
    @Override
    public void onMessageSendingFailed(String receiverId, String message) {
    }
    
    @Override
    public void onMessageReceived(ChatMessage message) {
        // The 500 ms delay gives the service time to update its chats before the list is reloaded.
        // The isFragmentActive check drops the reload if the fragment stopped in the meantime.
        Runnable delayed = new Runnable() {
            @Override
            public void run() {
                if (isFragmentActive()) {
                    requestList();
                }
            }
        };
        
        handler.postDelayed(delayed, 500);
    }
    
    @Override
    public void onUnreadChatCountChanged(int newUnreadChatCount) {
    }
    
    protected void openChat(Chat item) {
        getTaxiApplication().getChatUiController().showChatForContact(getActivity(),
                                                                      item.getContact().getId(),
                                                                      item.getContact().getTitle());
    }
    
    private void removeActiveChat(Chat item) {
        // Chats are removed by contact, and the list is then reloaded from the store to reflect
        // the removal.
        getServices().getChatService().getActiveChats().removeChat(item.getContact());
        requestList();
    }
    
    public void closeActiveChat(final Chat item) {
        // Only the yes button removes the chat. No, back or tapping outside simply dismisses the
        // dialog.
        new AlertDialog.Builder(getActivity())
        .setTitle(item.getContact().getTitle())
        .setMessage(R.string.close_chat_branch)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeActiveChat(item);
            }
        })
        .setCancelable(true)
        .create()
        .show();
    }
    
    @Override
    protected void onTabSelected(boolean swiped) {
        super.onTabSelected(swiped);
        // Switching tabs redraws from the cached chats instead of issuing a new request.
        requestListCache();
    }
    
}
