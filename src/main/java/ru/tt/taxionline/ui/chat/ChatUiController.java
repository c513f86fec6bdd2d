/*
 * Handles chat navigation between screens. It starts contact search for a result, turns a
 * successful result into opening ChatActivity, and lets the search screen return the chosen
 * contact. The contact id and name travel as intent extras keyed by the Param_ constants, both
 * into ChatActivity and back from the search screen.
 */
package ru.tt.taxionline.ui.chat;

import android.app.Activity;
import android.content.Intent;

import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.ui.app.UiController;

public class ChatUiController extends UiController {
    
    public static final String Name = "ru.tt.taxionline.ui.chat.ChatUiController";
    
    public static final String Param_ContactId = "ru.tt.taxionline.ui.chat.controller.contact_id";
    public static final String Param_ContactName = "ru.tt.taxionline.ui.chat.controller.contact_name";
    
    /**
     * Request code that ties the search result back to findContactAndOpenChat.
     */
    private static final int Request_FindContact = 19001;
    
    @Override
    public String getName() {
        return Name;
    }
    
    public void findContactAndOpenChat(Activity context) {
        Intent intent = new Intent(context, FindContactActivity.class);
        context.startActivityForResult(intent, Request_FindContact);
    }
    
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // Both checks must pass: a cancelled search or a result for another request is ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == Request_FindContact) {
            String contactId = data.getStringExtra(Param_ContactId);
            String contactName = data.getStringExtra(Param_ContactName);
            
            showChatForContact(context, contactId, contactName);
        }
    }
    
    public void showChatForContact(Activity context, String contactId, String contactName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(Param_ContactId, contactId);
        intent.putExtra(Param_ContactName, contactName);
        context.startActivity(intent);
    }

    /**
     * Used by the search screen to return the picked contact.
     */
    public void selectContact(Activity context, Contact contact) {
        Intent data = new Intent();
        data.putExtra(ChatUiController.Param_ContactId, contact.getId());
        data.putExtra(ChatUiController.Param_ContactName, contact.getTitle());
        // The result is set before finish so the caller's onActivityResult receives the contact
        // extras.
        context.setResult(Activity.RESULT_OK, data);
        context.finish();
    }

}
