/*
 * A value dialog that lists choices as radio buttons in a RadioGroup and returns the tag object of
 * the checked button. Subclasses fill the group in onNeedItems, called each time the view is
 * built, by calling addRadioButton.
 */
package ru.tt.taxionline.ui.controls;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ru.tt.taxionline.R;

public abstract class SingleValueSelectDialog<T> extends ValueEditDialog<T> {

	protected RadioGroup radiogroup; 	

	public SingleValueSelectDialog(Context context, String title, String message, String stateUniqueKey) {
		super(context, title, message, stateUniqueKey);
	}

	@Override
	public T getValue() {
		// With no button checked, RadioGroup returns -1 here.
		int selectedViewId = radiogroup.getCheckedRadioButtonId();
		View selectedView = radiogroup.findViewById(selectedViewId);
		return getValue(selectedView);		
	}
	
	@SuppressWarnings("unchecked")
	protected T getValue(View selectedView) {
		// The tag holds the value object given to addRadioButton.
		return (T) selectedView.getTag();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.list_value_select;
	}
	
	@Override
	protected int getEditorViewId() {
		return R.id.radiogroup;
	}
	
	@Override
	protected void initEditorView(View view) {
		radiogroup = (RadioGroup) view.findViewById(getEditorViewId());		
		onNeedItems();
	}
	
	protected void addRadioButton(String displayText, T value, boolean checked) {
		RadioButton rb = new RadioButton(context);
		rb.setText(displayText);
		rb.setTag(value);
		radiogroup.addView(rb);
		// check has to follow addView, because the group gives the button its id when the button
		// is added. If several buttons are added as checked, the last one stays selected.
		if (checked) {
			radiogroup.check(rb.getId());
		}
	}

	protected abstract void onNeedItems();
}
