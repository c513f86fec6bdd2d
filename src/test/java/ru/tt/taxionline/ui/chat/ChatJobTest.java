package ru.tt.taxionline.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.services.chat.ContactsManager;
import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/**
 * The operator's message arrives as a push (sound, badge, acknowledged), the chats tab lists
 * it, the chat shows the history and sends, copies and deletes; a new chat starts from the contact
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    private StandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void operatorMessageIsAnsweredInTheChat() {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every sound gets a 500 ms duration, so the shadow player accepts it, and each player's
        // shadow is kept to match the played sound by its data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");

        long id = standIn.dispatch.chat("ivanov", "Подъедьте к диспетчерской");
        assertTrue("acknowledged", host.runUntil(5000, () -> standIn.dispatch.isReceived(id)));
        Context app = host.app;
        // The expected sound is whatever enableNewMessageSound holds, turned into a DataSource as
        // the shadow player records it.
        DataSource sound = DataSource.toDataSource(app, host.services().getSettings().enableNewMessageSound.getValue());
        assertTrue(played.stream().anyMatch(p -> sound.equals(p.getDataSource())));
        MainMenuActivity menu = host.find(MainMenuActivity.class);
        ViewGroup badges = (ViewGroup) menu.getSupportActionBar().getCustomView().findViewById(R.id.notifications_area);
        // The badge lives in the main menu's custom action bar and is polled, as it appears only
        // after the message arrives.
        assertTrue(host.runUntil(2000, () -> badges.getChildCount() == 1));
        assertEquals("1", ((TextView) badges.getChildAt(0).findViewById(R.id.text)).getText().toString());

        host.click("menu");
        host.run(300);
        assertTrue(host.click("Сообщения"));
        host.run(1000);
        // Tapping the message's text in the chats tab opens its chat, which must then list exactly
        // that one message.
        assertTrue(host.click("Подъедьте к диспетчерской"));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof ChatActivity
                && ((ListView) host.top().findViewById(R.id.messages_list)).getCount() == 1));

        ((TextView) host.top().findViewById(R.id.new_message)).setText("Буду через 10 минут");
        assertTrue(host.click("Отправить"));
        assertTrue(host.runUntil(3000, () -> standIn.dispatch.chatHistory("ivanov", 1).size() == 2));
        assertTrue(host.runUntil(2000, () -> ((ListView) host.top().findViewById(R.id.messages_list)).getCount() == 2));

        // The "long:" prefix makes the host long-press the view, which opens the message's menu
        // with Copy and Delete.
        assertTrue(host.click("long:Буду через 10 минут"));
        host.run(200);
        assertTrue(host.click("Копировать"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Буду через 10 минут", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.click("long:Подъедьте к диспетчерской"));
        host.run(200);
        assertTrue(host.click("Удалить"));
        // After deleting the operator's message only the reply is left, both on the server and in
        // the chat's list.
        assertTrue(host.runUntil(3000, () -> standIn.dispatch.chatHistory("ivanov", 1).equals(Arrays.asList("Буду через 10 минут"))));
        assertEquals(1, ((ListView) host.top().findViewById(R.id.messages_list)).getCount());

        host.click("back");
        host.run(500);
        assertTrue(host.click("Новое сообщение"));
        // The tap sits inside the condition, so it is retried until the search shows the contact.
        assertTrue(host.runUntil(3000, () -> host.top() instanceof FindContactActivity && host.click("Старший смены")));
        assertTrue(host.runUntil(3000, () -> host.top() instanceof ChatActivity));
        // The main menu stays below the new chat rather than being closed.
        assertNotNull(host.find(MainMenuActivity.class));
        assertEquals("Старший смены", ((TextView) host.top().findViewById(R.id.title_main)).getText().toString());
        // The new chat must not show the earlier chat's reply.
        assertFalse(host.click("Буду через 10 минут"));
    }

    @Test
    public void contactsManagerTellsItsListenersOfFetchedContacts() {
        AppHost host = new AppHost();
        host.loginAs(standIn.url(), "ivanov", "12345");
        ContactsManager contacts = host.services().getChatService().getContactsManager();
        List<String> heard = new ArrayList<>();
        contacts.addListener(new ContactsManager.Listener() {
            @Override
            public void onContactListUpdated() {
                heard.add("list");
            }

            @Override
            public void onContactUpdate(Contact contact) {
                heard.add(contact.getTitle());
            }
        });
        // Asks for contact "2" with an empty callback, so all that is checked is what the listener
        // hears.
        contacts.updateContactsById(new String[] { "2" }, () -> { });
        assertTrue(host.runUntil(3000, () -> heard.size() == 2));
        // The contact's own update is heard before the list update.
        assertEquals(Arrays.asList("Старший смены", "list"), heard);
    }
}
