/*
 * Base class for application services that gives subclasses shortcuts into the shared Services
 * container: the server API, sound and vibration notifications, settings, the application object
 * and its Android context. start and stop are empty hooks for subclasses to override.
 */
package ru.tt.taxionline.services.common;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.services.SoundsAndVibroNotificationService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.TaxiApplication;

public class Service {
	private final Services services;

	public Service(Services services) {
		this.services = services;
	}

	public Services getServices() {
		return services;
	}

	public ServerApi getServerApi() {
		return services.getServerApi();
	}

	public SoundsAndVibroNotificationService getSoundsAndVibro() {
		return services.getSoundsAndVibro();
	}

	public void start() {}
	public void stop() {}

	protected void showToast(String messageText) {
		Navigator.showToast(getServices().getContext(), messageText);
	}

	/**
	 * resId is an Android string resource id, resolved through the container's Context.
	 */
	protected String getString(int resId) {
		return getServices().getContext().getString(resId);
	}

	protected String getCurrentProfileId() {
		// Returns null when the connection service has no current profile.
		ServiceProfile profile = getServices().getConnectionService().getCurrentProfile();
		return profile == null ? null : profile.id;
	}

	public TaxiApplication getTaxiApplication() {
		return services.getTaxiApplication();
	}

	public Settings getSettings() {
		return services.getSettings();
	}
}
