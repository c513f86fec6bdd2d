/*
 * Shows the user's stored service profiles with an add button, and checks on leaving whether the
 * app needs a restart. Once services are bound, a cloned snapshot of the default profile is kept.
 * onHome compares it with the current default and checks that the profile in use by the connection
 * service still matches its stored copy. If either differs, a dialog appears, then the screen
 * closes and the application restarts. onStart can open the editor at once for a profile passed in
 * under Param_CreateNewProfile and Param_NewProfileObject.
 */
package ru.tt.taxionline.ui.settings.profiles;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.CloneUtil;

public class ServiceProfilesActivity extends BaseActivity {
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.simple_list_with_button);
		setTitle(getString(R.string.my_services));
		buttonAdd = (Button)findViewById(R.id.simple_list_button);
		buttonAdd.setText(R.string.add_taxi_service);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.createProfile();
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (getIntent() != null) {
			if (getIntent().getBooleanExtra(Param_CreateNewProfile, false)) {
				// The flag is removed so the request is handled once. Otherwise every later
				// onStart, such as on return from the editor, would open the editor again.
				getIntent().removeExtra(Param_CreateNewProfile);
				ServiceProfile profile = (ServiceProfile)getIntent().getSerializableExtra(Param_NewProfileObject);
				list.createProfile(profile);
			}
		}
	}

	@Override
	protected void onServicesBound() {
		super.onServicesBound();
		defaultProfile = getServices().getServiceProfiles().getProfiles().getDefaultProfile();
		if (defaultProfile != null) {
			// A clone keeps the snapshot apart from the stored object, so later edits to the
			// stored profile still show up as changes in equals.
			defaultProfile = CloneUtil.clone(defaultProfile);
		}
	}
	
	protected boolean isDefaultProfileWasChanged() {
		boolean isDefaultProfileChanged = false;
		ServiceProfile currentDefaultProfile = getServices().getServiceProfiles().getProfiles().getDefaultProfile();
		// Counts as changed when no default existed and one does now, or when the old default is
		// not equal to the current one, including when the current one is null.
		if (defaultProfile == null)
			isDefaultProfileChanged = (currentDefaultProfile != null);
		else
			isDefaultProfileChanged = !defaultProfile.equals(currentDefaultProfile);
		return isDefaultProfileChanged;
	}
	
	protected boolean isCurrentProfileWasChanged() {
		boolean isCurrentProfileChanged = false;
		ServiceProfile usedProfile = getServices().getConnectionService().getCurrentProfile();
		if (usedProfile != null) {
			// The profile in use is looked up by id. If it was removed or no longer equals its
			// stored version, it counts as changed. With no profile in use the result is false.
			ServiceProfile profile = getServices().getServiceProfiles().getProfiles().getProfileById(usedProfile.id);
			if (profile == null || !usedProfile.equals(profile))
				isCurrentProfileChanged = true;
		}
		return isCurrentProfileChanged;
	}
	
	@Override
	public void onHome() {
		if (isDefaultProfileWasChanged() || isCurrentProfileWasChanged()) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.my_services)
				.setMessage(R.string.default_service_changed)
				.setPositiveButton("\u041eK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity finishes before the restart is requested, so this screen
						// does not stay on the back stack.
						finish();
						getTaxiApplication().restartApplication(ServiceProfilesActivity.this);
					}
				})
				.setCancelable(true)
				.create().show();
		} else
			super.onHome();
	}
	
	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(list);
	}
	
	public static final String Param_CreateNewProfile = "ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity.Param_CreateNewProfile";
	public static final String Param_NewProfileObject = "ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity.Param_NewProfileObject";
	
	//========================================== UI ================================================================
	protected ServiceProfilesActivity_List list = new ServiceProfilesActivity_List();
	protected Button buttonAdd;
	/**
	 * The default profile as it was when services were bound, or null if there was none then.
	 */
	protected ServiceProfile defaultProfile;
	//========================================== End of UI =========================================================
}
