/*
 * Single point of access to the app's services, shared components, Android context and server API.
 * PackageUpdateService, for one, receives it in its constructor and uses its context to reach the
 * PackageManager and the account system service. Apart from getters, it declares readiness and
 * shutdown calls.
 */
package ru.tt.taxionline.services;

import android.content.Context;

import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.services.chat.ChatService;
import ru.tt.taxionline.services.location.LocationProvider;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.services.order.Offers;
import ru.tt.taxionline.services.order.OrderManager;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.services.photoreport.PhotoReportService;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.services.tariff.CityService;
import ru.tt.taxionline.services.tariff.DriverTariffs;
import ru.tt.taxionline.services.tariff.ServerTariffs;
import ru.tt.taxionline.services.tariff.UserTariffs;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.services.taxi.ServiceProfilesService;
import ru.tt.taxionline.services.trip.TripRecoveryService;
import ru.tt.taxionline.services.trip.TripService;
import ru.tt.taxionline.ui.app.TaxiApplication;

/**
 * Интерфейс включающий в себя все сервисы и основные компоненты приложения
 * 
 */
public interface Services {

    public abstract ParkingService getParkingService();

    public abstract ConnectionVisualModeService getConnectionVisualModeService();

    /**
     * Declared without abstract, as is getTaxiApplication, but as interface methods both are still
     * implicitly public and abstract.
     */
    public TaxiService getTaxiService();

    public abstract TimeService getTimeService();

    public abstract AddressService getAddresses();

    public abstract TaskService getTaskService();

    public abstract UpdateService getUpdateService();

    public abstract ServerTariffs getServerTariffs();

    public abstract DriverTariffs getDriverTariffs();

    public abstract UserTariffs getUserTariffs();

    public abstract TripService getTripService();

    public abstract TripRecoveryService getTripRecoveryService();

    public abstract AlarmService getAlarmService();

    public abstract Settings getSettings();

    public abstract LocalStorage getLocalStorage();

    /**
     * Returns the same LocalStorage type as getLocalStorage, so callers choose the store only by
     * which of the two getters they call.
     */
    public abstract LocalStorage getPrivateStorage();

    public abstract ServerApi getServerApi();

    /**
     * PackageUpdateService reads its package name from this context and uses it to get the
     * PackageManager and ACCOUNT_SERVICE.
     */
    public abstract Context getContext();

    public abstract CurrentOrders getCurrentOrders();
    
    public abstract AdvancedOrders getAdvancedOrders();
    
    public abstract SoundsAndVibroNotificationService getSoundsAndVibro();

    public abstract ActionBarNotificationService getActionBarNotificationService();

    public abstract DialogService getDialogService();

    public abstract ConnectionService getConnectionService();

    public abstract ServiceProfilesService getServiceProfiles();

    public abstract LocationNotifier getLocationNotifier();

    public abstract LocationProvider getLocationProvider();

    public abstract MapService getMapService();

    public abstract OrderManager getOrderManager();

    public abstract ChatService getChatService();

    public abstract CityService getCityService();

    public abstract Offers getOffers();

    /**
     * isReadyToUse, needServices, shutdown and shutdownAndDestroyServices are the only members
     * that do not return a service or component.
     */
    public abstract boolean isReadyToUse();

    public abstract void needServices();

    public abstract void shutdown();

    public abstract void shutdownAndDestroyServices();

    public abstract MandatoryTaskService getMandatoryTasks();

    public abstract IntentReceiver getIntentReceiver();
    
    public TaxiApplication getTaxiApplication();

    public abstract PhotoReportService getPhotoReportService();
    
    /**
     * PackageUpdateService takes a Services in its constructor and calls back into it for the
     * context, so this getter and that constructor link the two types in both directions.
     */
    public abstract PackageUpdateService getPackageUpdateService();
    
}
