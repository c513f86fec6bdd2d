package ru.tt.taxionline.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.net.URI;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.unifiedpush.PushConfig;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.Registrations;

import ru.tt.taxionline.utils.Installation;

/**
 *         Сервесис регистрации клиента на push сервере
 */
public class PushService extends Service {

    /*************************************************************
     *************************************************************
     * Константы для простановки в AGPushConfig
     *************************************************************
     *************************************************************/

    // Из push панели взяли key id
    private final String VARIANT_ID = "YOUR_VARIANT_ID";
    // Из push панели взяли secret
    private final String SECRET = "YOUR_VARIANT_SECRET";
    private final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    // Хост с запущеным сервером
    private final String UNIFIED_PUSH_URL = "https://push.example:19180/ag-push/";

    // Переодичность повторной посылки запроса на регистрацию
    private static final int DELAY = 15000;

    private Handler handler = null;

    private PushRegistrar registration;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerDeviceOnPushServer();
        return START_STICKY;
    }


    /**
     * Регистрация устройства в UnifiedPush
     */
    public void registerDeviceOnPushServer() {

        Registrations registrations = new Registrations();
        try {

            // Уникальный id нашего приложения в системе
            String uid = Installation.id(getBaseContext());

            PushConfig config = new PushConfig(new URI(UNIFIED_PUSH_URL),
                    GCM_SENDER_ID);

            config.setVariantID(VARIANT_ID);
            config.setSecret(SECRET);
            config.setAlias(uid); // если у вас есть регистрационный  идентификатор пользователя ,можно добавить его как alias.
            config.setDeviceToken(uid);

            registration = registrations.push("unifiedpush", config);

            // Посылка запроса регистрации
            registration.register(getApplicationContext(), new Callback<Void>() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onSuccess(Void data) {
                    //for Push registration android device
                    // подписываем текущее приложение на получение сообщений со стороны сервера update/push/approve заказа
                    // при регистрации
                    Registrations.unregisterBackgroundThreadHandler(NotifyingMessageHandler.instance);
                    Registrations.registerBackgroundThreadHandler(NotifyingMessageHandler.instance);

                    Log.e("PushService", "Push registration succeeded!");
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e("PushService(onFailure)", e.getMessage(), e);

                    // посылаем повторную регистрацию в случае неуачи исполнения запроса
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                registerDeviceOnPushServer();
                            }
                        }, DELAY);
                    }

                }
            });

        }
        catch (Exception e){
            Log.e("PushService", e.getMessage(), e);
        }
    }

}
