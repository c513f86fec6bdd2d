/*
 * A value-edit dialog for an integer typed into an EditText, with a numeric text watcher attached.
 * Subclasses supply the layout, the editor id and what to do with the value. An empty editor gives
 * null, and null is saved as no Bundle entry, so a restored dialog starts empty again.
 */
package ru.tt.taxionline.ui.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ru.tt.taxionline.ui.common.TextWatcherNummeric;

public abstract class IntegerValueEditDialog extends ValueEditDialog<Integer>{

	public IntegerValueEditDialog(Context context, String title, String message, String stateUniqueKey) {
		super(context, title, message, stateUniqueKey);
	}

	protected EditText editorView;
	
	@Override
	public Integer getValue() {
		if (editorView != null) {
			String stringValue = editorView.getText().toString();
			// Empty text maps to null, and other text goes through Integer.parseInt: "42" gives
			// 42.
			return (stringValue == null || stringValue.length() == 0) ? null : Integer.parseInt(stringValue);
		} else {
			return null;
		}
	}

	@Override
	protected void initEditorView(View view) {
		editorView = (EditText) view.findViewById(getEditorViewId());
		editorView.addTextChangedListener(new TextWatcherNummeric());
		// restoreState sets restoredValue before show builds the view, so the editor is pre-filled
		// with it.
		if (restoredValue!=null) {
			editorView.setText(String.valueOf(restoredValue.intValue()));
		}
	}

	@Override
	protected void saveValueState(Bundle state, String key, Integer value) {
		if (value != null) {
			state.putInt(key, value);
		}
	}

	@Override
	protected Integer restoreValueFromSavedState(Bundle state, String key) {
		// an empty editor saves no value
		return state.containsKey(key) ? state.getInt(key) : null;
	}	
}
