/*
 * Builds, starts, stops and tears down the app's sub-services as one Android Service, and hands
 * them out through the Services interface. createServices runs once per lifecycle, guarded by
 * servicesCreated. It can be reached from onCreate, onBind or needServices, and it constructs
 * every sub-service with this instance as their shared registry before starting them in a fixed
 * order. shutdown stops the running sub-services and clears servicesRunning. destroyServices stops
 * the server API, drops the references and clears servicesCreated, so a later createServices call
 * builds everything again. Bound clients get this same instance back through ServicesBinder.
 */
package ru.tt.taxionline.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.services.chat.ChatService;
import ru.tt.taxionline.services.location.FakeLocationProvider;
import ru.tt.taxionline.services.location.LocationProvider;
import ru.tt.taxionline.services.location.SmartLocationProvider;
import ru.tt.taxionline.services.map.MapService;
import ru.tt.taxionline.services.order.AdvancedOrders;
import ru.tt.taxionline.services.order.CurrentOrders;
import ru.tt.taxionline.services.order.Offers;
import ru.tt.taxionline.services.order.OrderManager;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.services.photoreport.PhotoReportService;
import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.services.storage.LocalStorageImpl;
import ru.tt.taxionline.services.storage.PrivateStorage;
import ru.tt.taxionline.services.tariff.CityService;
import ru.tt.taxionline.services.tariff.DriverTariffs;
import ru.tt.taxionline.services.tariff.ServerTariffs;
import ru.tt.taxionline.services.tariff.UserTariffs;
import ru.tt.taxionline.services.taxi.AlarmService;
import ru.tt.taxionline.services.taxi.ServiceProfilesService;
import ru.tt.taxionline.services.trip.TripRecoveryService;
import ru.tt.taxionline.services.trip.TripService;
import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.utils.Installation;

public class ServicesImpl extends Service implements Services {

	/**
	 * Binder that onBind returns; getService yields the enclosing ServicesImpl itself, so every
	 * bound client shares the same set of sub-services.
	 */
	public class ServicesBinder extends Binder {

		public Services getService() {
			return ServicesImpl.this;
		}
	}

	private ChatService chatService;
	private ConnectionService connectionService;
	private ConnectionVisualModeService connectionVisualModeService;
	private LocationProvider locationProvider;
	private Settings settings;
	private UserTariffs userTariffs;
	private DriverTariffs driverTariffs;
	private TaxiService taxiService;
	private TripService tripService;
	private LocalStorage localStorage;
	private PrivateStorage privateStorage;
	private ServerApi serverApi;
	private ServiceProfilesService serviceProfiles;
	private ParkingService parkingService;
	private Offers offersService;
	private OrderManager orderManager;
	private CurrentOrders currentOrdersService;
	private ServerTariffs serverTariffs;
	private LocationNotifier locationNotifier;
	private AdvancedOrders advancedOrders;
	private PackageUpdateService updatePackageService;
	private UpdateService updateService;
	private TimeService timeService;
	private TaskService taskService;
	private CityService cityService;
	private AddressService addressService;
	private TripRecoveryService tripRecoveryService;
	private IntentReceiver intentReceiver;
	private PhotoReportService photoReportService;
	private DialogService dialogService;
	private AlarmService alarmService;
	private NotificationService notificationService;
	private SoundsAndVibroNotificationService soundsAndVibroNotificationService;
	private TopBarNotificationService topBarNotificationService;
	private ActionBarNotificationService actionBarNotificationService;
	private MandatoryTaskService mandatoryTaskService;
	private MapService mapService;

	@Override
	public TaxiService getTaxiService() {
		return this.taxiService;
	}

	@Override
	public ConnectionService getConnectionService() {
		return this.connectionService;
	}

	@Override
	public ConnectionVisualModeService getConnectionVisualModeService() {
		return this.connectionVisualModeService;
	}

	@Override
	public LocationProvider getLocationProvider() {
		return locationProvider;
	}

	@Override
	public ChatService getChatService() {
		return chatService;
	}

	@Override
	public Settings getSettings() {
		return settings;
	}

	@Override
	public UserTariffs getUserTariffs() {
		return this.userTariffs;
	}

	@Override
	public DriverTariffs getDriverTariffs() {
		return this.driverTariffs;
	}

	@Override
	public TripService getTripService() {
		return this.tripService;
	}

	@Override
	public LocalStorage getLocalStorage() {
		return localStorage;
	}

	/**
	 * Unlike the other getters, this returns the LocalStorage obtained from privateStorage.get()
	 * on each call, not a field; it throws NullPointerException if createServices has never run.
	 */
	@Override
	public LocalStorage getPrivateStorage() {
		return privateStorage.get();
	}

	@Override
	public ServerApi getServerApi() {
		return this.serverApi;
	}

	@Override
	public ServiceProfilesService getServiceProfiles() {
		return this.serviceProfiles;
	}

	@Override
	public ParkingService getParkingService() {
		return parkingService;
	}

	@Override
	public Offers getOffers() {
		return offersService;
	}

	@Override
	public CurrentOrders getCurrentOrders() {
		return currentOrdersService;
	}

	@Override
	public OrderManager getOrderManager() {
		return orderManager;
	}

	@Override
	public ServerTariffs getServerTariffs() {
		return serverTariffs;
	}

	@Override
	public AdvancedOrders getAdvancedOrders() {
		return advancedOrders;
	}

	@Override
	public PackageUpdateService getPackageUpdateService() {
		return updatePackageService;
	}

	@Override
	public UpdateService getUpdateService() {
		return updateService;
	}

	@Override
	public TaskService getTaskService() {
		return taskService;
	}

	@Override
	public CityService getCityService() {
		return cityService;
	}

	@Override
	public AddressService getAddresses() {
		return addressService;
	}

	@Override
	public TripRecoveryService getTripRecoveryService() {
		return tripRecoveryService;
	}

	@Override
	public IntentReceiver getIntentReceiver() {
		return intentReceiver;
	}

	@Override
	public PhotoReportService getPhotoReportService() {
		return photoReportService;
	}

	@Override
	public DialogService getDialogService() {
		return dialogService;
	}

	@Override
	public AlarmService getAlarmService() {
		return alarmService;
	}

	/**
	 * Created once per service instance at field initialisation, so repeated onBind calls return
	 * the same binder.
	 */
	private final IBinder binder = new ServicesBinder();

	@Override
	public TimeService getTimeService() {
		return timeService;
	}

	@Override
	public LocationNotifier getLocationNotifier() {
		return locationNotifier;
	}

	@Override
	public SoundsAndVibroNotificationService getSoundsAndVibro() {
		return soundsAndVibroNotificationService;
	}

	@Override
	public ActionBarNotificationService getActionBarNotificationService() {
		return actionBarNotificationService;
	}

	@Override
	public MandatoryTaskService getMandatoryTasks() {
		return mandatoryTaskService;
	}

	@Override
	public MapService getMapService() {
		return mapService;
	}

	/**
	 * Calls createServices so a bind also works after destroyServices has cleared everything; when
	 * the services already exist, the servicesCreated flag makes the call a no-op.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		createServices();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createServices();
		Log.d("Services", "create");
	}

	/**
	 * Device identifier from Installation, passed to the ServerApi constructor in createServices.
	 */
	protected String getDeviceId_2() {
		return Installation.id(getContext());
	}

	/**
	 * servicesCreated guards construction and servicesRunning guards shutdown; after shutdown
	 * alone, servicesCreated stays true, so createServices will not restart anything until
	 * destroyServices has reset it.
	 */
	protected boolean servicesCreated = false;
	protected boolean servicesRunning = false;

	/**
	 * Every sub-service receives this as its Services registry, so the getters above give it
	 * access to the others; construction of all of them comes before any start call.
	 */
	private void createServices() {
		if (!servicesCreated) {

			// services creation
			this.localStorage = new LocalStorageImpl(this);
			this.privateStorage = new PrivateStorage(this);
			// Settings must exist before ServerApi, whose constructor reads the keep-alive
			// preference from it.
			this.settings = new Settings(this);

			this.serverApi = new ServerApi(getDeviceId_2(), this.settings.disableSystemKeepAlive.getValue());

			this.updateService = new UpdateService(this);
			this.updatePackageService = new PackageUpdateService(this);

			this.serviceProfiles = new ServiceProfilesService(this);
			this.taxiService = new TaxiService(this);
			orderManager = new OrderManager(this);

			offersService = new Offers(this);
			currentOrdersService = new CurrentOrders(this);
			advancedOrders = new AdvancedOrders(this);
			serverTariffs = new ServerTariffs(this);

			this.chatService = new ChatService(this) {
			};
			this.connectionService = new ConnectionService(this, this);
			// On every connection state change, the driver state is refreshed from the server, but
			// only while the connection reports being logged in.
			connectionService.addListener(new ConnectionService.ListenerBase() {
				@Override
				public void onConnectionStateChanged() {
					if (ServicesImpl.this.connectionService.isLoggedIn()) {
						ServicesImpl.this.taxiService.updateDriverStateFromServer();
					}
				}
			});
			this.connectionVisualModeService = new ConnectionVisualModeService(this, this);

			// Real or fake provider, depending on whether GPS is available.
			this.locationProvider = createLocationProvider();
			this.userTariffs = new UserTariffs(this);
			this.driverTariffs = new DriverTariffs(this);
			this.tripService = new TripService(this);
			this.parkingService = new ParkingService(this);
			this.locationNotifier = new LocationNotifier(this);
			// TimeService takes the ServerApi directly rather than the registry, so serverApi must
			// already be built here.
			this.timeService = new TimeService(this.serverApi);
			this.taskService = new TaskService();
			this.cityService = new CityService(this);
			this.addressService = new AddressService(this);
			this.tripRecoveryService = new TripRecoveryService(this);
			this.intentReceiver = new IntentReceiver(this);
			this.photoReportService = new PhotoReportService(this);
			this.dialogService = new DialogService(this);
			this.alarmService = new AlarmService(this);
			this.notificationService = new NotificationService(this);
			this.soundsAndVibroNotificationService = new SoundsAndVibroNotificationService(this);
			this.topBarNotificationService = new TopBarNotificationService(this);
			this.actionBarNotificationService = new ActionBarNotificationService(this);
			this.mandatoryTaskService = new MandatoryTaskService(this);
			this.mapService = new MapService(this);

			// eo services creation

			// services start

			this.locationProvider.start();
			// The location provider starts first and map and order services next; updateService,
			// updatePackageService and taskService are built above but have no start call in this
			// sequence.
			mapService.start();
			this.orderManager.start();
			this.currentOrdersService.start();
			this.advancedOrders.start();
			this.serverTariffs.start();
			this.offersService.start();
			this.connectionService.start();
			this.connectionVisualModeService.start();
			this.taxiService.start();
			this.parkingService.start();
			this.locationNotifier.start();
			this.timeService.start();
			this.cityService.start();
			this.addressService.start();
			this.userTariffs.start();
			this.driverTariffs.start();
			this.chatService.start();
			this.tripService.start();
			this.tripRecoveryService.start();
			this.intentReceiver.start();
			this.serviceProfiles.start();
			this.photoReportService.start();
			this.dialogService.start();
			this.alarmService.start();
			this.notificationService.start();
			this.soundsAndVibroNotificationService.start();
			this.topBarNotificationService.start();
			this.actionBarNotificationService.start();

			// eo services start

			this.privateStorage.start();

			// started last
			this.mandatoryTaskService.start();

			// services running

			servicesCreated = true;
			// Both flags are set only after every start call has returned; if one throws,
			// servicesCreated stays false and the next createServices call constructs all
			// sub-services again.
			servicesRunning = true;
		}
	}

	/**
	 * Environment.isGpsAvailable selects SmartLocationProvider, which needs this context;
	 * otherwise FakeLocationProvider is built with no arguments.
	 */
	private LocationProvider createLocationProvider() {
		if (Environment.isGpsAvailable()) {
			return new SmartLocationProvider(this);
		} else {
			return new FakeLocationProvider();
		}
	}

	/**
	 * Sub-services are stopped and released before super.onDestroy runs, while the context is
	 * still usable.
	 */
	@Override
	public void onDestroy() {
		Log.d("Services", "destroy");
		shutdownAndDestroyServices();
		super.onDestroy();
	}

	/**
	 * Acts only when servicesCreated is set. It stops the server API and nulls the sub-service
	 * fields, so the getters return null until createServices runs again. servicesRunning is not
	 * touched here; shutdownAndDestroyServices clears it first through shutdown.
	 */
	private void destroyServices() {
		if (servicesCreated) {
			this.serverApi.stop();

			// services destruction
			this.taxiService = null;
			this.connectionVisualModeService = null;
			this.connectionService = null;
			this.locationProvider = null;
			this.chatService = null;
			this.settings = null;
			this.userTariffs = null;
			this.driverTariffs = null;
			this.tripService = null;
			this.localStorage = null;
			this.serviceProfiles = null;
			this.parkingService = null;
			this.offersService = null;
			this.orderManager = null;
			this.currentOrdersService = null;
			this.serverTariffs = null;
			this.locationNotifier = null;
			this.advancedOrders = null;
			this.updatePackageService = null;
			this.updateService = null;
			this.timeService = null;
			this.taskService = null;
			this.cityService = null;
			this.addressService = null;
			this.tripRecoveryService = null;
			this.intentReceiver = null;
			this.photoReportService = null;
			this.dialogService = null;
			this.alarmService = null;
			this.notificationService = null;
			this.soundsAndVibroNotificationService = null;
			this.topBarNotificationService = null;
			this.actionBarNotificationService = null;
			this.mandatoryTaskService = null;
			this.mapService = null;
			// eo services destruction

			// services destroyed
			servicesCreated = false;
			// Passing true also removes the foreground notification; the call is repeated here
			// because destroyServices can run without a preceding shutdown.
			stopForeground(true);
		}
	}

	/**
	 * Does nothing unless servicesRunning is set. The stop order is not the reverse of the start
	 * order: taskService goes first, and the connection services and mandatoryTaskService go near
	 * the end. The instances stay referenced afterwards, so the getters still return them.
	 */
	@Override
	public void shutdown() {
		if (servicesRunning) {
			// services stopping
			this.taskService.stop();
			this.alarmService.stop();
			this.locationNotifier.stop();
			this.taxiService.stop();
			this.locationProvider.stop();
			advancedOrders.stop();
			serverTariffs.stop();
			mapService.stop();
			currentOrdersService.stop();
			offersService.stop();
			orderManager.stop();
			parkingService.stop();
			privateStorage.stop();
			userTariffs.stop();
			driverTariffs.stop();
			timeService.stop();
			cityService.stop();
			addressService.stop();
			actionBarNotificationService.stop();
			soundsAndVibroNotificationService.stop();
			chatService.stop();
			tripService.stop();
			tripRecoveryService.stop();
			intentReceiver.stop();
			serviceProfiles.stop();
			photoReportService.stop();
			dialogService.stop();
			notificationService.stop();
			topBarNotificationService.stop();
			connectionVisualModeService.stop();
			connectionService.stop();
			mandatoryTaskService.stop();

			// MUST BE LAST
			stopForeground(true);
			// eo services stopping

			servicesRunning = false;
		}
	}

	/**
	 * shutdown has to run first because it calls stop on the fields that destroyServices then sets
	 * to null.
	 */
	@Override
	public void shutdownAndDestroyServices() {
		shutdown();
		destroyServices();
	}

	/**
	 * Lets clients re-create the sub-services after a full shutdownAndDestroyServices; when they
	 * already exist, the call does nothing.
	 */
	@Override
	public void needServices() {
		createServices();
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * True only between a completed createServices and the next shutdown.
	 */
	@Override
	public boolean isReadyToUse() {
		return servicesRunning;
	}

	/**
	 * The cast requires the application class to be TaxiApplication; any other application class
	 * raises ClassCastException.
	 */
	@Override
	public TaxiApplication getTaxiApplication() {
		return (TaxiApplication) getApplication();
	}
}
