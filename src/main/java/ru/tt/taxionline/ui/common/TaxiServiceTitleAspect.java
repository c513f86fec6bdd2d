/*
 * Keeps the action bar's custom title view showing the current taxi service name. Once the
 * activity is started and attached to services, it registers a listener on the taxi service and
 * refreshes the title, and each later driver-info update refreshes it again until detaching
 * removes the listener. The name comes from driver info when present, otherwise from the current
 * connection profile unless offline, otherwise from a default string resource.
 */
package ru.tt.taxionline.ui.common;

import android.text.TextUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class TaxiServiceTitleAspect extends ActivityAspect {

	private TextView titleView;

	private final TaxiService.TaxiServiceListener driverInfoListener = new TaxiService.TaxiServiceListener() {
		@Override
		public void onDriverInfoUpdated() {
			updateTitle();
		}

		@Override
		public void onNeedPhotoReport() {
		}

		@Override
		public void onDriverStateChanged() {
		}
	};

	@Override
	protected void init() {
		// init has to run before updateTitle, because updateTitle writes to titleView without
		// checking for null.
		ActionBar actionBar = getContext().getSupportActionBar();
		titleView = (TextView) actionBar.getCustomView().findViewById(
				R.id.action_bar_title);
	}

	protected void updateTitle() {
		DriverInfoProto info = getServices().getTaxiService().getDriverInfo();

		if (info != null) {
			titleView.setText(info.getServiceName());
		} else {
			ServiceProfile profile = getServices().getConnectionService()
					.getCurrentProfile();

			// Example: with no driver info and a profile whose serviceName is null, the title
			// becomes an empty string. In offline mode the default title is used even if a profile
			// exists.
			if (profile != null && !isInOfflineMode()) {
				titleView
						.setText(TextUtils.isEmpty(profile.serviceName) ? "" : profile.serviceName);
			} else
				titleView.setText(R.string.action_bar_default_title);
		}
	}

	private boolean isInOfflineMode() {
		// With no services attached, the aspect counts as offline.
		return getServices() == null ? true : getServices()
				.getConnectionService().isOfflineMode();
	}

	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		getServices().getTaxiService().addListener(driverInfoListener);
		updateTitle();
	}

	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getTaxiService().removeListener(driverInfoListener);
	}

	@Override
	public void onDestroy() {
		titleView = null;
		super.onDestroy();
	}
}
