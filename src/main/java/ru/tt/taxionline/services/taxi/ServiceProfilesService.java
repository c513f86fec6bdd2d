/*
 * Owns the stored service profiles and a queue of profiles offered by incoming intents. start
 * loads ServiceProfiles from local storage and registers the two intent handlers and a driver-info
 * listener; stop removes the registrations. The intent handlers append to newProfiles, which other
 * code drains with hasNewProfiles and popNewProfile. Driver-info updates copy organisation and
 * driver names into the current connection profile. requestDemoProfile connects to the demo
 * server, asks for demo credentials with retries and saves them as a profile.
 */
package ru.tt.taxionline.services.taxi;

import com.tt.taxi.proto.driver.CreateDemoDriverRsProto;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.model.taxi.ServiceProfiles;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;

public class ServiceProfilesService extends Service {

	/**
	 * Null until start runs, so updateCurrentProfile and createDemoProfile depend on start having
	 * run first.
	 */
	protected ServiceProfiles profiles;

	private final AddServiceProfileFromHttpIntentHandler httpIntentHandler;
	private final AddServiceProfileFromTaxionlineIntentHandler taxionlineIntentHandler;

	private final TaxiService.TaxiServiceListener taxiListener = new TaxiService.TaxiServiceListener() {

		@Override
		public void onNeedPhotoReport() {
		}

		@Override
		public void onDriverStateChanged() {
		}

		@Override
		public void onDriverInfoUpdated() {
			updateCurrentProfile();
		}
	};

	/**
	 * Queue of profiles taken from intents, oldest first, waiting to be handled elsewhere.
	 */
	private final List<ServiceProfile> newProfiles = new ArrayList<ServiceProfile>();

	public ServiceProfilesService(Services services) {
		super(services);

		httpIntentHandler = new AddServiceProfileFromHttpIntentHandler(this);
		taxionlineIntentHandler = new AddServiceProfileFromTaxionlineIntentHandler(this);
	}

	@Override
	public void start() {
		super.start();
		profiles = new ServiceProfiles(getServices().getLocalStorage());

		getServices().getTaxiService().addListener(taxiListener);

		getServices().getIntentReceiver().registerIntentHandler(httpIntentHandler);
		getServices().getIntentReceiver().registerIntentHandler(taxionlineIntentHandler);
	}

	@Override
	public void stop() {
		super.stop();

		getServices().getTaxiService().removeListener(taxiListener);

		getServices().getIntentReceiver().unregisterIntentHandler(httpIntentHandler);
		getServices().getIntentReceiver().unregisterIntentHandler(taxionlineIntentHandler);
	}

	public ServiceProfiles getProfiles() {
		return profiles;
	}

	/**
	 * Deduplicates by server URL and login, ignoring case: a second intent for the same pair only
	 * replaces the queued profile's password and keeps its place in the queue.
	 */
	public void appendNewProfile(final ServiceProfile profile) {
		ServiceProfile findProfile = ListUtils.first(newProfiles, new Func<ServiceProfile, Boolean>() {

			@Override
			public Boolean run(ServiceProfile element) {
				return compareProfiles(element, profile);
			}
		});
		if (findProfile == null) {
			newProfiles.add(profile);
		} else {
			findProfile.password = profile.password;
		}
	}

	public boolean hasNewProfiles() {
		return newProfiles.size() > 0;
	}

	/**
	 * Removes and returns the oldest queued profile, or null when the queue is empty.
	 */
	public ServiceProfile popNewProfile() {
		if (!hasNewProfiles()) {
			return null;
		}
		return newProfiles.remove(0);
	}

	protected Boolean compareProfiles(ServiceProfile item1, ServiceProfile item2) {
		if (item1 == null || item2 == null) {
			return false;
		}

		return compareStringSafe(item1.serverUrl, item2.serverUrl) && compareStringSafe(item1.login, item2.login);
	}

	/**
	 * False whenever val1 is null, even if val2 is null too, so a null stored field always counts
	 * as changed in updateCurrentProfile.
	 */
	private static Boolean compareStringSafe(String val1, String val2) {
		return val1 != null && val1.equalsIgnoreCase(val2);
	}

	protected void updateCurrentProfile() {
		ServiceProfile current = getServices().getConnectionService().getCurrentProfile();

		String serviceName = getServices().getTaxiService().getDriverInfo().getOrganizationName();

		boolean changed = false;
		if (!compareStringSafe(current.serviceName, serviceName)) {
			current.serviceName = serviceName;
			changed = true;
		}

		String driver = getServices().getTaxiService().getDriverInfo().getDriverName();
		// Once changed is true the driver name is copied without comparing; either change leads to
		// exactly one save.
		if (changed || !compareStringSafe(current.driver, driver)) {
			current.driver = driver;
			changed = true;
		}

		if (changed) {
			profiles.saveProfile(current);
		}
	}

	public void requestDemoProfile(final Runnable onSuccess, final Runnable onFail) {
		// The first Runnable runs the demo request over a connection to the demo server, and the
		// second only forwards to onFail.
		getServices().getConnectionService().doWithSpecificConnection("ws://demo.taxi-app.example:5889", new Runnable() {

			@Override
			public void run() {
				requestDemoProfileInner(onSuccess, onFail, 0);
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (onFail != null) {
					onFail.run();
				}
			}
		});
	}

	/**
	 * currentTry starts at 0, and each error, long-request notice or null response retries with
	 * currentTry + 1; once try 5 fails, after six requests in all, onFail runs. After either final
	 * outcome the server API is stopped.
	 */
	private void requestDemoProfileInner(final Runnable onSuccess, final Runnable onFail, final int currentTry) {
		getServerApi().requestDemoProfile(new ServerApiRequestes.ListenerBase<CreateDemoDriverRsProto>() {

			@Override
			public void onError(ServerApiRequestes.Error error) {
				requestAgain(onSuccess, onFail, currentTry);
			}

			@Override
			public void onLongRequest(ServerApiRequestes.LongRequestTime timeToWait) {
				requestAgain(onSuccess, onFail, currentTry);
			}

			private void requestAgain(final Runnable onSuccess, final Runnable onFail, final int currentTry) {

				if (currentTry < 5) {
					requestDemoProfileInner(onSuccess, onFail, currentTry + 1);
				} else {
					if (onFail != null) {
						onFail.run();
					}

					getServerApi().stop();
				}
			}

			@Override
			public void onComplete(CreateDemoDriverRsProto response) {
				if (response != null) {
					createDemoProfile(response.getLogin(), response.getPassword());
					if (onSuccess != null) {
						onSuccess.run();
					}

					getServerApi().stop();
				} else {
					requestAgain(onSuccess, onFail, currentTry);
				}
			}

		});
	}

	/**
	 * Saves the demo profile and makes it the default only when no default exists, so an existing
	 * default is kept.
	 */
	protected void createDemoProfile(String login, String password) {
		ServiceProfile profile = new ServiceProfile();
		profile.servers = new ArrayList<String>();
		profile.servers.add("ws://demo.taxi-app.example:5889");
		profile.serverUrl = "ws://demo.taxi-app.example:5889";
		profile.login = login;
		profile.password = password;
		profiles.saveProfile(profile);
		if (!profiles.hasDefaultProfile()) {
			profiles.setDefaultProfile(profile);
		}
	}

}
