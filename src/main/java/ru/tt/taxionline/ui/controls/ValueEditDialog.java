/*
 * Base for dialogs that edit one value of type T and survive activity recreation. show builds an
 * AlertDialog around an editor inflated by the subclass. OK reads getValue and passes it to
 * onNewValue, and either button clears the dialog reference. saveState records the value and a
 * showing flag only while the dialog is visible, and restoreState reopens the dialog with that
 * value in restoredValue for the editor to read.
 */
package ru.tt.taxionline.ui.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ru.tt.taxionline.R;
import ru.tt.taxionline.utils.ResourceHelper;

public abstract class ValueEditDialog<T> {

	protected final Context context;
	private final String title;
	private final String message;
	/**
	 * Appended to both state keys so that several dialogs can save into one Bundle without
	 * clashing. The three-argument constructor uses an empty suffix.
	 */
	private final String stateUniqueKey;
	
	public ValueEditDialog(Context context, String title, String message, String stateUniqueKey) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.stateUniqueKey = stateUniqueKey;
	}
	
	public ValueEditDialog(Context context, String title, String message) {
		this(context,title,message,"");
	}
	
	private AlertDialog dialog = null;
	protected T restoredValue = null;

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
	
	public void show() {
		// Showing again replaces any existing dialog instead of stacking a second one.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setView(createView())
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					applyNewValue();					
					onDialogClosing();
				}
			})
			.setNegativeButton(ResourceHelper.getString(R.string.cancel, "Отмена"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {				
					onDialogClosing();
				}
			});
		dialog = builder.show();
	}
	
	protected void onDialogClosing() {
		// Only the two buttons reach this, so isShowing also checks dialog.isShowing; a dialog
		// closed any other way then reads as not showing.
		dialog = null;		
	}

	protected void applyNewValue() {
		onNewValue(getValue());
	}

	public abstract T getValue();
	protected abstract void onNewValue(T newValue);
	
	protected View createView() {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(getLayoutId(), null);
		initEditorView(view);
		return view;
	}
	
	protected abstract int getLayoutId();

	protected abstract int getEditorViewId();
	
	protected abstract void initEditorView(View view);
	
	
	
	private static final String StateKeyShowing = "ru.tt.taxionline.ui.controls.ValueEditDialog.isShowing";
	private static final String StateKeyValue = "ru.tt.taxionline.ui.controls.ValueEditDialog.value";
	
	public void saveState(Bundle state) {
		if (isShowing()) {
			// Example: with suffix "fare", a visible dialog writes the value key plus "fare" and
			// the showing key plus "fare" set to true. A hidden dialog writes nothing.
			saveValueState(state, StateKeyValue+stateUniqueKey, getValue());
			state.putBoolean(StateKeyShowing+stateUniqueKey, true);
		}
	}
	
	public void restoreState(Bundle state) {
		boolean needToRestore = state.getBoolean(StateKeyShowing+stateUniqueKey, false);
		if (needToRestore) {
			// restoredValue has to be set before show, because show calls createView, which calls
			// initEditorView, where subclasses read it.
			restoredValue = restoreValueFromSavedState(state, StateKeyValue+stateUniqueKey);
			show();
		}
	}

	protected abstract void saveValueState(Bundle state, String key, T value);
	protected abstract T restoreValueFromSavedState(Bundle state, String key);
		
}
