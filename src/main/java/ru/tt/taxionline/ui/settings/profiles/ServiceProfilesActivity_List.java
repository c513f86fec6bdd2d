/*
 * The list aspect behind the profiles screen. Each row shows the service name or server URL, the
 * driver or login, and a radio button that marks the default. A tap opens the editor on a clone of
 * the profile. Adding opens it on a new or supplied profile. onActivityResult applies the result:
 * it removes the profile, or saves it and adjusts the default, then reloads the rows. A long press
 * removes the profile after confirmation. Rows are reloaded from the profile store whenever the
 * activity starts attached to services.
 */
package ru.tt.taxionline.ui.settings.profiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.lists.StylizedListAspect;
import ru.tt.taxionline.utils.CloneUtil;

public class ServiceProfilesActivity_List extends StylizedListAspect<ServiceProfile> {
	@Override
	public int getListItemViewLayout(ServiceProfile item) {
		return R.layout.service_profile_list_item;
	}
	
	@Override
	protected void updateListItemView(ServiceProfile item, View view) {
		((TextView)view.findViewById(R.id.service_profile_item_name)).setText(getItemName(item));
		((TextView)view.findViewById(R.id.service_profile_item_driver_name)).setText(getDriverName(item));
		((RadioButton)view.findViewById(R.id.service_profile_item_set_default))
				.setChecked(getServices().getServiceProfiles().getProfiles().isDefaultProfile(item));
	}

	private String getItemName(ServiceProfile item) {
		// Html.fromHtml turns markup and entities in the name into plain text. Without a service
		// name the server URL is shown.
		return item.serviceName != null ? Html.fromHtml(String.format("%s", item.serviceName)).toString() : item.serverUrl;
	}
	
	private String getDriverName(ServiceProfile item) {
		return item.driver != null ? Html.fromHtml(String.format("%s", item.driver)).toString() : item.login;
	}

	@Override
	protected int getListViewId() {
		return R.id.simple_list_content;
	}

	@Override
	public void initListItemView(final ServiceProfile item, View view) {
		super.initListItemView(item, view);
		((RadioButton)view.findViewById(R.id.service_profile_item_set_default)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View sender) {
				// Only a checked click sets the default. The following update redraws every row,
				// so the previous default's radio is cleared through updateListItemView.
				if (((RadioButton)sender).isChecked())
					getServices().getServiceProfiles().getProfiles().setDefaultProfile(item);
				update();
			}
		});
	}
	
	@Override
	protected void executeItem(ServiceProfile item) {
		Bundle extras = new Bundle();
		extras.putBoolean(ServiceProfileActivity.Param_IsDefault, getServices().getServiceProfiles().getProfiles().isDefaultProfile(item));
		// The editor gets a clone rather than the stored instance, and the current default flag
		// goes along as an extra.
		Navigator.showEditor(getContext(), Request_EditProfile, ServiceProfileActivity.class, CloneUtil.clone(item), false, extras);
	}

	@Override
	protected boolean executeItemLongClick(final ServiceProfile item) {
		new AlertDialog.Builder(getContext())
			.setTitle(item.serverUrl)
			.setMessage(R.string.remove_taxi_service)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The profile is removed by id straight from the store. The rows are then
					// rebuilt and redrawn.
					getServices().getServiceProfiles().getProfiles().removeProfile(item.id);
					fillItems();
					update();
			}})
			.setCancelable(true)
			.create().show();
		
		// Returning true marks the long press as consumed.
		return true;
	}
	
	public void createProfile() {
		ServiceProfile profile = new ServiceProfile();
		createProfile(profile);
	}
	
	public void createProfile(ServiceProfile profile) {
		Bundle extras = new Bundle();
		// The checkbox starts checked only when no profiles exist yet. For example, with a count
		// of 0 the first added profile comes in as the default.
		extras.putBoolean(ServiceProfileActivity.Param_IsDefault, getServices().getServiceProfiles().getProfiles().getProfileCount() == 0);
		
		Navigator.showEditor(
				getContext(),
				Request_AddProfile,
				ServiceProfileActivity.class, profile,
				true,
				extras);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && 
	        (requestCode == Request_EditProfile || requestCode == Request_AddProfile)) {
			// Read with the same literal key that ServiceProfileActivity uses for its delete
			// result.
			ServiceProfile profile = (ServiceProfile)data.getSerializableExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object");
			if (data.getBooleanExtra(ServiceProfileActivity.Param_DeleteService, false)) {
				getServices().getServiceProfiles().getProfiles().removeProfile(profile.id);
			} else {
				getServices().getServiceProfiles().getProfiles().saveProfile(profile);
				// This is checked after saving. Default before and unchecked now clears the
				// default. Not default and checked now makes it the default. When the two agree,
				// nothing changes.
				boolean isInitialDefault = getServices().getServiceProfiles().getProfiles().isDefaultProfile(profile);
				boolean isDefault = data.getBooleanExtra(ServiceProfileActivity.Param_IsDefault, false);
				if (isInitialDefault && !isDefault)
					getServices().getServiceProfiles().getProfiles().setDefaultProfile(null);
				if (!isInitialDefault && isDefault)
					getServices().getServiceProfiles().getProfiles().setDefaultProfile(profile);
			}
			fillItems();
			update();
		}
	}

	/**
	 * The two request codes tell edit from add, but both results are handled the same way.
	 */
	protected static int Request_EditProfile = 8000;
	protected static int Request_AddProfile = 8001;

	/**
	 * Rebuilds the rows by index from the profile store, in the store's order.
	 */
	protected void fillItems() {
		clearItems();
		for (int i = 0; i < getServices().getServiceProfiles().getProfiles().getProfileCount(); ++i)
			addItem(getServices().getServiceProfiles().getProfiles().getProfile(i));
	}
	
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		fillItems();
	}
}
