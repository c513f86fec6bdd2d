/*
 * Owns the message input and send button of the chat screen. Sending reads the text, ignores empty
 * input, disables both views and hands the text to every registered listener. The views stay
 * disabled until the owner calls clearMessage after success or enableViews after failure. When
 * services attach while the chat service is still sending, the views start disabled, and the draft
 * text survives instance state save and restore.
 */
package ru.tt.taxionline.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.Listeners;

public class ChatActivity_SendMessageAspect extends ActivityAspect {
    
    /**
     * Bundle key for the unsent draft text.
     */
    private static final String StateMessage = "ru.tt.taxionline.ui.chat.ChatActivity_SendMessageAspect.message";
    
    private EditText messageText;
    private Button sendButton;
    
    /**
     * Listeners are told the text to send; the aspect itself never contacts the chat service for
     * sending.
     */
    private final Listeners<Listener> listeners = new Listeners<Listener>();
    
    public interface Listener {
        void onGetMessageToSend(String message);
    }
    
    @Override
    protected void init() {
        messageText = (EditText) getViewById(R.id.new_message);
        sendButton = (Button) getViewById(R.id.send_message);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }
    
    @Override
    public void onServices() {
        super.onServices();
        // A screen recreated mid-send keeps its input locked until the send result arrives.
        if (getServices().getChatService().hasMessagesSendingNow()) {
            disableViews();
        }
    }
    
    protected void sendMessage() {
        String text = messageText.getText().toString();
        // Empty input sends nothing and leaves the views enabled.
        if (text == null || text.length() == 0)
            return;
        
        // Disabling before firing stops a second tap from sending the same text twice.
        disableViews();
        fireOnGetMessageToSend(text);
    }
    
    public void disableViews() {
        sendButton.setEnabled(false);
        messageText.setEnabled(false);
    }
    
    public void enableViews() {
        sendButton.setEnabled(true);
        messageText.setEnabled(true);
    }
    
    private void fireOnGetMessageToSend(final String text) {
        listeners.fire(new Listeners.ListenerLauncher<ChatActivity_SendMessageAspect.Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onGetMessageToSend(text);
            }
        });
    }
    
    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }
    
    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }
    
    public void clearMessage() {
        // Called after a successful send: the input is emptied and unlocked for the next message.
        messageText.setText("");
        enableViews();
    }
    
    @Override
    public void saveInstanceState(Bundle state) {
        super.saveInstanceState(state);
        state.putString(StateMessage, messageText.getText().toString());
    }
    
    @Override
    public void restoreInstanceState(Bundle state) {
        super.restoreInstanceState(state);
        // Puts back the draft stored under StateMessage by saveInstanceState.
        messageText.setText(state.getString(StateMessage));
    }
    
}
