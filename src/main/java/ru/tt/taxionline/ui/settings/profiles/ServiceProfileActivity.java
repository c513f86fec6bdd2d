/*
 * Edits one service profile on top of the generic data-edit activity. Three edit aspects bind the
 * server URL, login and password fields. Each one copies its value between the profile and its
 * field and reports an error when the field is empty. The default-profile checkbox sits outside
 * the aspects. Its state comes in under Param_IsDefault, is kept across recreation by
 * onSaveInstanceState, and goes out in the result intent. Delete returns RESULT_OK with
 * Param_DeleteService set and leaves the removal to the caller.
 */
package ru.tt.taxionline.ui.settings.profiles;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.dataedit.DataEditActivity;
import ru.tt.taxionline.ui.dataedit.DataEditAspect;
import ru.tt.taxionline.utils.UriUtils;

public class ServiceProfileActivity extends DataEditActivity<ServiceProfile> {
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.service_profile);
        // The views are looked up here so that the overrides below, which use isDefault and
        // buttonDelete, find them set.
        isDefault = (CheckBox)findViewById(R.id.service_profile_is_default);
        buttonSave = (Button)findViewById(R.id.service_profile_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndGoBack();
			}
		});

        buttonDelete = (Button)findViewById(R.id.service_profile_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
        
        etServerUrl = (EditText)findViewById(R.id.service_profile_server);
        etServerUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View sender, boolean hasFocus) {
				String serverUrl = ((EditText) sender).getText().toString();
				// This runs on every focus change, gaining or losing, and rewrites the text only
				// when normalisation changed it, for example "a.ru;;b.ru" loses its empty middle
				// entry.
				String newServerUrl = formatServers(serverUrl);
				if (!serverUrl.equals(newServerUrl)) {
					((EditText) sender).setText(newServerUrl);
				}
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	public void delete() {
		new AlertDialog.Builder(this)
			.setTitle(object.serverUrl)
			.setMessage(R.string.remove_taxi_service)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.putExtra(Param_DeleteService, true);
					// This literal key is the same one the profile list reads in onActivityResult
					// to get the profile to remove.
					intent.putExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object", (Serializable)object);
					setResult(RESULT_OK, intent);
					finish();
				}})
			.setCancelable(true)
			.create().show();
	}
	
	@Override
	public void update() {
		// The title must be set before the base update runs. A new profile shows the add caption,
		// and an existing one shows getServiceTitle.
		setTitle(isNew ? getString(R.string.add_taxi_service) : getServiceTitle());
		super.update();
		// Delete is offered only when an existing profile is being edited (isNew false).
		buttonDelete.setVisibility(isNew ? View.GONE : View.VISIBLE);
	}

	//========================================== Activity properties ==============================================
	private String getServiceTitle() {
		// Needs both fields: serviceName "Alpha" and driver "Unit 7" give "Alpha, Unit 7". If
		// either is null, the raw serverUrl is shown instead.
		return (object.serviceName != null && object.driver != null) ? 
				String.format("%s, %s", object.serviceName, object.driver) : 
				object.serverUrl;
	}
	public static final String Param_DeleteService = "ru.tt.taxionline.ui.settings.profiles.ServiceProfileActivity.Param_DeleteService";
	public static final String Param_IsDefault = "ru.tt.taxionline.ui.settings.profiles.ServiceProfileActivity.Param_IsDefault";
	//========================================== End of Activity properties ========================================
	
	//========================================== States =============================================================
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a boxed Boolean through putSerializable. This still reads back correctly with
		// getBoolean in applyIntent.
		outState.putSerializable(Param_IsDefault, isDefault.isChecked());
	}
	
	@Override
	protected void applyIntent(Bundle data) {
		super.applyIntent(data);
		// The checkbox is overridden only when the bundle carries the key, so without it the
		// layout's default state stays.
		if (data.containsKey(Param_IsDefault))
			isDefault.setChecked(data.getBoolean(Param_IsDefault));
	}

	@Override
	protected Intent createResultIntent() {
		Intent data = super.createResultIntent();
		// The caller compares this flag with the stored default to decide whether to set or clear
		// the default profile.
		data.putExtra(Param_IsDefault, isDefault.isChecked());
		return data;
	}
	//========================================== End of States ======================================================
	
	//========================================== Aspects ============================================================
	@Override
	protected void registerEditAspects(List<DataEditAspect<ServiceProfile>> editAspects) {
		// One aspect per field, in URL, login, password order.
		editAspects.add(new ServiceProfileActivityEditUrlAspect());
		editAspects.add(new ServiceProfileActivityEditLoginAspect());
		editAspects.add(new ServiceProfileActivityEditPassAspect());
	}
	
	/**
	 * Shared base for the three field aspects. Each subclass supplies only the editor id, the
	 * error text, the value to show and how to write it back.
	 */
	protected abstract class ServiceProfileActivityEditBaseAspect extends DataEditAspect<ServiceProfile> {
		TextView view;

		@Override
		protected void validate(DataEditAspect.Errors errors) {
			// Only truly empty text fails. A value of spaces passes validation here.
			if (view.getText().toString().length() == 0)
				errors.append(view, getString(getErrorMessageId()));
		}
		
		abstract protected int getErrorMessageId();
		abstract protected CharSequence getDataForUi(ServiceProfile object);
		abstract protected int getEditorResId();
		
		@Override
		protected void moveDataToUi(ServiceProfile object) {
			view.setText(getDataForUi(object));
		}
		
		@Override
		protected void initEditors(List<View> editors) {
			// The view lookup has to happen here, before moveDataToUi or validate use view.
			// Otherwise both would fail on a null field.
			initEditFields();
			editors.add(view);
		}
		
		private void initEditFields() {
			view = (TextView)getContext().findViewById(getEditorResId());
		}
		
		protected String getEditorText() {
			// Falls back to an empty string while the editor is not yet bound.
			return view != null ? view.getText().toString() : "";
		}
	}
	
	protected class ServiceProfileActivityEditUrlAspect extends ServiceProfileActivityEditBaseAspect {
		@Override
		protected int getErrorMessageId() {
			return R.string.server_addres_must_be_specified;
		}

		@Override
		protected CharSequence getDataForUi(ServiceProfile object) {
			return object.serverUrl;
		}

		@Override
		protected int getEditorResId() {
			return R.id.service_profile_server;
		}

		@Override
		protected int getErrorsViewId() {
			return R.id.service_url_error;
		}

		@Override
		protected void moveUiToData(ServiceProfile object) {
			// The URL text is normalised again on save, so a value typed without leaving the field
			// is still formatted. The same string is stored as serverUrl and split into the
			// servers list.
			String serversUrls = formatServers(getEditorText());
			object.serverUrl = serversUrls;
			object.servers = getServersList(serversUrls);
		}

		private ArrayList<String> getServersList(String serversUrls) {
			// An empty string gets an explicit empty list, because "".split(";") would give a list
			// with one empty entry.
			if (TextUtils.isEmpty(serversUrls)) {
				return new ArrayList<String>();
			} else {
				ArrayList<String> list = new ArrayList<String>();
				// Trailing empty pieces are dropped by split: "a;b;" gives ["a", "b"].
				for (String url : serversUrls.split(UrlsSeparator)) {
					list.add(url);
				}
				return list;
			}
		}
	}
	
	private static final String UrlsSeparator = ";"; 
	
	/**
	 * Splits on the separator, skips empty pieces and writes each formatted URL followed by ";".
	 * For example, "x;;y" becomes f(x) + ";" + f(y) + ";". Any non-empty result therefore ends
	 * with the separator, and empty input returns "".
	 */
	private String formatServers(String serverUrls) {
		String formattedUrls = "";
		
		for (String url : serverUrls.split(UrlsSeparator)) {
			if (!TextUtils.isEmpty(url)) {
				formattedUrls += formatServerUrl(url);
				formattedUrls += UrlsSeparator;
			}
		}
		
		return formattedUrls;
	}

	/**
	 * Turns backslashes into forward slashes and strips every space before handing the URL to
	 * UriUtils.appendSchemeAndPortByDefault.
	 */
	private String formatServerUrl(String oldServerUrl) {
		if (!TextUtils.isEmpty(oldServerUrl))
			return UriUtils.appendSchemeAndPortByDefault(oldServerUrl.replace("\\", "/").replaceAll(" ", ""));
		else
			return "";
	}
	
	protected class ServiceProfileActivityEditLoginAspect extends ServiceProfileActivityEditBaseAspect {
		@Override
		protected int getErrorMessageId() {
			return R.string.login_must_be_specified;
		}

		@Override
		protected CharSequence getDataForUi(ServiceProfile object) {
			return object.login;
		}

		@Override
		protected int getEditorResId() {
			return R.id.service_profile_login;
		}

		@Override
		protected void moveUiToData(ServiceProfile object) {
			// The login is stored exactly as typed, with no trimming.
			object.login = getEditorText();
		}

		@Override
		protected int getErrorsViewId() {
			return R.id.service_login_error;
		}
	}
	
	protected class ServiceProfileActivityEditPassAspect extends ServiceProfileActivityEditBaseAspect {
		@Override
		protected int getErrorMessageId() {
			return R.string.password_must_be_specified;
		}
		
		@Override
		protected CharSequence getDataForUi(ServiceProfile object) {
			return object.password;
		}
		
		@Override
		protected int getEditorResId() {
			return R.id.service_profile_password;
		}
		
		@Override
		protected void moveUiToData(ServiceProfile object) {
			// The password is copied as typed, with no trimming or formatting.
			object.password = getEditorText();
		}

		@Override
		protected int getErrorsViewId() {
			return R.id.service_pass_error;
		}
	}
	//========================================== End of Aspects =====================================================
	
	//========================================== UI =================================================================
	protected CheckBox isDefault;
	protected Button buttonSave;
	protected Button buttonDelete;
	protected EditText etServerUrl;
	//========================================== End of UI===========================================================
}
