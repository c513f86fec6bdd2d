/*
 * A single-value editor screen. showEditor starts it with a title, hint, initial value and input
 * type as intent extras, and onStart copies those into the views. Any text saved across recreation
 * then replaces the initial value. The save button returns the edited text under Param_Value with
 * RESULT_OK and closes the screen.
 */
package ru.tt.taxionline.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;

public class SettingsPropertyActivity extends BaseActivity {
	/**
	 * Held from onCreate until onStart so that the restored text is applied after the intent
	 * extras. It is set to null once used, so a later onStart does not reapply stale text.
	 */
	private Bundle savedInstanceState = null;

	public static final String Param_Hint = SettingsPropertyActivity.class.getName() + ".Param_Hint";
	public static final String Param_Title = SettingsPropertyActivity.class.getName() + ".Param_Title";
	public static final String Param_Value = SettingsPropertyActivity.class.getName() + ".Param_Value";
	public static final String Param_ValueType = SettingsPropertyActivity.class.getName() + ".Param_ValueType";

	protected TextView title;
	protected EditText editor;
	protected TextView hint;
	protected Button buttonSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getIntent() != null) {
			applyIntent(getIntent().getExtras());
		}
		// This runs after the intent extras on purpose, so text the user had typed before
		// recreation wins over the caller's initial value.
		if (savedInstanceState != null) {
			applyIntent(savedInstanceState);
			savedInstanceState = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the editor text is saved, because the title, hint and input type come back from the
		// unchanged intent.
		outState.putString(Param_Value, editor.getText().toString());
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.settings_property);
		title = (TextView)findViewById(R.id.settings_property_title);
		editor = (EditText)findViewById(R.id.settings_property_editor);
		hint = (TextView)findViewById(R.id.settings_property_hint);
		buttonSave = (Button)findViewById(R.id.settings_property_save);

		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	/**
	 * Each view changes only if its key is present, so a bundle holding just Param_Value, such as
	 * the saved state, leaves the title, hint and input type as they are.
	 */
	protected void applyIntent(Bundle bundle) {
		if (bundle.containsKey(Param_Title)) {
			title.setText(bundle.getString(Param_Title));
		}

		if (bundle.containsKey(Param_Hint)) {
			hint.setText(bundle.getString(Param_Hint));
		}

		if (bundle.containsKey(Param_Value)) {
			editor.setText(bundle.getString(Param_Value));
		}

		if (bundle.containsKey(Param_ValueType)) {
			// The int goes straight to setInputType, so callers pass android.text.InputType flag
			// values.
			editor.setInputType(bundle.getInt(Param_ValueType));
		}
	}

	void complete() {
		Intent data = new Intent();
		data.putExtra(Param_Value, editor.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The result reaches the caller's onActivityResult under requestCode, with the text under
	 * Param_Value.
	 */
	static void showEditor(Activity context, int requestCode, String title, String hint, String value, int valueType) {
		Intent intent = new Intent(context, SettingsPropertyActivity.class);
		intent.putExtra(Param_Title, title);
		intent.putExtra(Param_Hint, hint);
		intent.putExtra(Param_Value, value);
		intent.putExtra(Param_ValueType, valueType);
		context.startActivityForResult(intent, requestCode);
	}
}
