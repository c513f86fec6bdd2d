/*
 * A value-edit dialog for free text in an EditText; subclasses supply the layout, the editor id
 * and the handling of the value. The text is saved and restored as a Bundle string, and it
 * pre-fills the editor when the dialog reopens after a restore.
 */
package ru.tt.taxionline.ui.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public abstract class StringValueEditDialog extends ValueEditDialog<String> {

	public StringValueEditDialog(Context context, String title,
			String message, String stateUniqueKey) {
		super(context, title, message, stateUniqueKey);
	}

	protected EditText editorView;

	@Override
	public String getValue() {
		// Returns null until the view has been built.
		return editorView == null ? null : editorView.getText().toString();
	}

	@Override
	protected void saveValueState(Bundle state, String key, String value) {
		state.putString(key, value);
	}

	@Override
	protected String restoreValueFromSavedState(Bundle state, String key) {
		return state.getString(key);
	}

	@Override
	protected void initEditorView(View view) {
		editorView = (EditText) view.findViewById(getEditorViewId());
		if (restoredValue!=null) {
			editorView.setText(restoredValue);
		}
	}

}
