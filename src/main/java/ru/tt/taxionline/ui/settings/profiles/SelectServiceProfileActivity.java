/*
 * Shows a list of service profiles handed in by the caller and returns the one the user taps.
 * createAndShow puts the profile list into the launching intent as a serializable extra and starts
 * this activity for a result. onStart rebuilds the list from that extra each time the activity
 * starts. A tap reaches selectProfile through the list aspect's executeItem, and selectProfile
 * returns the chosen profile under Param_Profile with RESULT_OK. The list works only once
 * registerAspects has handed it to the activity's aspect registry.
 */
package ru.tt.taxionline.ui.settings.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.StylizedListAspect;

public class SelectServiceProfileActivity extends BaseActivity {
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.simple_list);
		setTitle(getString(R.string.taxi_services));
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	protected class SelectProfileActivity_List extends StylizedListAspect<ServiceProfile> {
		@Override
		protected int getListViewId() {
			return R.id.simple_list_content;
		}

		@Override
		protected void executeItem(ServiceProfile item) {
			selectProfile(item);
		}
		
		@Override
		public int getListItemViewLayout(ServiceProfile item) {
			return R.layout.service_profile_list_item_select;
		}
		
		@Override
		protected void updateListItemView(ServiceProfile item, View view) {
			// Each row shows the profile's server URL as the name and its login as the driver
			// line.
			super.updateListItemView(item, view);
			((TextView)view.findViewById(R.id.service_profile_item_name)).setText(item.serverUrl);
			((TextView)view.findViewById(R.id.service_profile_item_driver_name)).setText(item.login);
		}
	}
	
	protected SelectProfileActivity_List list = new SelectProfileActivity_List();
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clearing first keeps a repeated onStart, such as on return from another screen, from
		// appending the same profiles a second time.
		list.clearItems();
		@SuppressWarnings("unchecked")
		List<ServiceProfile> profiles = (List<ServiceProfile>)getIntent().getSerializableExtra(Param_Profiles);
		for (ServiceProfile profile : profiles)
			list.addItem(profile);
	}
	
	public void selectProfile(ServiceProfile profile) {
		Intent intent = new Intent();
		intent.putExtra(Param_Profile, profile);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(list);
	}
	
	/**
	 * Callers read the chosen profile back under Param_Profile in their onActivityResult.
	 */
	public static String Param_Profiles = "ru.tt.taxionline.ui.settings.profiles.SelectServiceProfileActivity.Param_Profiles";
	public static String Param_Profile = "ru.tt.taxionline.ui.settings.profiles.SelectServiceProfileActivity.Param_Profile";
	
	public static void createAndShow(Activity context, int requestCode, List<ServiceProfile> profiles) {
		Intent intent = new Intent(context, SelectServiceProfileActivity.class);
		// The cast needs a serializable list implementation, such as ArrayList, or it fails at run
		// time.
		intent.putExtra(Param_Profiles, (Serializable)profiles);
		context.startActivityForResult(intent, requestCode);
	}
}
