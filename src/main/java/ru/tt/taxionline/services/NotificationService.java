/*
 * Turns server notification pushes into dialogs. start() subscribes a push listener and stop()
 * unsubscribes it. The text of each non-null push becomes an infinite dialog registered with the
 * dialog service.
 */
package ru.tt.taxionline.services;

import com.tt.taxi.proto.driver.desc.NotificationPushProto;

import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.services.common.Service;

public class NotificationService extends Service {

    public NotificationService(Services services) {
        super(services);
    }

    @Override
    public void start() {
        getServerApi().registerNotificationPush(notificationListener);
    }

    @Override
    public void stop() {
        getServerApi().unregisterPushListener(notificationListener);
    }

    private final ServerApiPushes.PushListener<NotificationPushProto> notificationListener = new ServerApiPushes.PushListener<NotificationPushProto>() {
        @Override
        public void onServerPush(NotificationPushProto message) {
            if (message != null)
                onNewNotification(message.getText());
        }
    };

    protected void onNewNotification(String text) {
        // Every notification uses the same fixed id, so a new one replaces a pending one's text
        // and keeps its queue place instead of adding a second dialog.
        Dialog dialog = Dialog.createInfinite("ru.tt.taxionline.NotificationFromServer", "", text);
        getServices().getDialogService().registerDialog(dialog);
    }
}
