/*
 * Shows the driver's personal data and ratings. On services attach it requests the driver profile
 * from the taxi service. A successful reply fills both data aspects. A failed one shows an error
 * dialog. The personal data aspect asks for the same request again whenever it needs fresh data.
 */
package ru.tt.taxionline.ui.settings;

import android.os.Bundle;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.dataview.DataViewAspect;
import ru.tt.taxionline.utils.Action;

public class DriverInfoActivity extends BaseActivity {
	
	/**
	 * This anonymous subclass routes the aspect's refresh need back into a new profile request.
	 */
	private final DataViewAspect<DriverProfile> personalInfoAspect = new DriverInfo_Personal() {
		@Override
		protected void needUpdateData() {
			requestDriverPersonalInfo();
		}
	};
	private final DriverInfo_Ratings ratingAspect = new DriverInfo_Ratings();
	
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.driver_info);
		setTitle(getString(R.string.settings_private_title));
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(personalInfoAspect);
		aspects.register(ratingAspect);
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	@Override
	protected void onAttachServices() {
		super.onAttachServices();
		// The first request waits until services are attached, because it calls getServices().
		requestDriverPersonalInfo();
	}
	
	private void requestDriverPersonalInfo() {
		runRequest(getServices().getTaxiService().requestDriverProfile(
			new Action<DriverProfile>() {
				@Override
				public void action(DriverProfile profile) {
					updateProfile(profile);
				}
			}, new Runnable() {
				@Override
				public void run() {
					// On failure, a dialog with the profile title and the error text is shown
					// instead of data.
					showDialogForExternalClosing(getString(R.string.driver_profile),
						getString(R.string.get_driver_profile_error));
				}
			})
		);
	}

	protected void updateProfile(DriverProfile profile) {
		// Both aspects receive the same profile object.
		personalInfoAspect.setData(profile);
		ratingAspect.setData(profile);
	}
	
}
