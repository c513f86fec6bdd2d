/*
 * Builds a row of time buttons inside the activity's view, one per integer in values, and
 * publishes the chosen time and a long-press event as shared objects that other aspects can watch.
 * init looks up the container and builds the buttons, and setValues rebuilds them, so setValues
 * has to come after init because createChildItems uses viewGroup. Each button carries its value as
 * a tag. A click stores that value as the selection and re-syncs every toggle's checked state. A
 * long press does the same and then fires the long-click event.
 */
package ru.tt.taxionline.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;

public class SelectTimeAspect extends ActivityAspect {
	
	/**
	 * Holds the selected time, starting at 0; setTime is private, so only the enclosing aspect
	 * changes it.
	 */
	public static class SelectedTime extends SharedObject<Integer> {
		public SelectedTime() {
			super();
			setData(0);
		}			
		private void setTime(int time) {
			setData(time);
		}
	}
	
	/**
	 * Carries no data: fire() only signals the watchers of this shared object that a button was
	 * long-pressed.
	 */
	public static class LongClickOnTime extends SharedObject<Void> {
		public void fire() {
			onDataChanged();
		}
	}
	
	/* Properties */
	
	private List<Integer> values = new ArrayList<Integer>();
	
	/**
	 * The selection changes only when selected is non-null and present in the new values,
	 * otherwise the old selection stays. For example, values {5, 10, 15} with selected 20 keep the
	 * previous time, even when that time is absent from the new values.
	 */
	public void setValues(Collection<Integer> values, Integer selected) {
		this.values.clear();
		this.values.addAll(values);
		if (selected != null) {
			if (values.contains(selected)) {
				selectedValue.setTime(selected);				
			}
		}
		createChildItems();		
	}		
	
	/* External objects */
	
	private final SelectedTime selectedValue = new SelectedTime();
	private final LongClickOnTime longClickEvent = new LongClickOnTime();
	
	@Override
	public void exposeSharedObjects(SharedObjects objects) {
		// Both objects are exposed so other aspects can read the selection and hear long presses.
		objects.add(selectedValue);
		objects.add(longClickEvent);
	}
		
	/* Content */
	
	private ViewGroup viewGroup;

	@Override
	protected void init() {
		viewGroup = (ViewGroup) getViewById(getViewGroupId());
		createChildItems();
	}
	
	/**
	 * Protected so a subclass can build the buttons into a different container.
	 */
	protected int getViewGroupId() {
		return R.id.new_order_sending_time_buttons;
	}

	private void createChildItems() {
		// Clearing first keeps repeated rebuilds from stacking duplicate buttons.
		viewGroup.removeAllViews();
		for (Integer value : values) {
			View childView = createChildView(value);
			if (childView != null) {
				viewGroup.addView(childView);
			}
		}
	}

	private View createChildView(Integer value) {
		String valueToString = value.toString();
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewToReturn = li.inflate(getChildItemResId(), null);
		View child = viewToReturn.findViewById(getButtonId());
		// The tag stores the Integer value, and both listeners read it back from the clicked view.
		child.setTag(value);
		
		// Set time text (simple button)
		View simpleButton = child;
		if (simpleButton instanceof TextView) {
			((TextView) simpleButton).setText(valueToString);
		}
		
		// Set time text (on/off toggle button)
		View onOffToggleButton = child;
		// ToggleButton extends TextView, so a toggle passes both checks. Giving it the same on and
		// off text keeps the label fixed: value 15 shows "15" whether it is checked or not.
		if (onOffToggleButton instanceof ToggleButton) {
			((ToggleButton) onOffToggleButton).setTextOff(valueToString);
			((ToggleButton) onOffToggleButton).setTextOn(valueToString);
			if (value.equals(selectedValue.getData())) {
				((ToggleButton) onOffToggleButton).setChecked(true);
			}
		}							
				
		child.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Integer buttonTag = (Integer)view.getTag();
				
				onNewValueSelected(buttonTag);
			}

		});
		
		child.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				Integer buttonTag = (Integer)v.getTag();
				
				onViewLongClick(buttonTag);

				// Returning true consumes the long press, so the plain click listener does not
				// also run for it.
				return true;
			}
		});				
		
		return viewToReturn;
	}

	private int getChildItemResId() {
		return R.layout.select_time_button;
	}

	private int getButtonId() {
		return R.id.select_time_button;
	}

	protected void onNewValueSelected(Integer value) {
		selectedValue.setTime(value);
		updateChildState();
	}

	private void updateChildState() {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			// Each child of viewGroup is the inflated wrapper, so the button is looked up inside
			// it by id.
			View child = viewGroup.getChildAt(i).findViewById(getButtonId());
			if (child instanceof ToggleButton) {				
				Integer buttonTag = (Integer)child.getTag();
				// Only the button whose tag equals the selected time ends up checked, and all
				// other toggles are unchecked.
				boolean isChecked = selectedValue.getData().equals(buttonTag);
				((ToggleButton) child).setChecked(isChecked);
			}
		}
	}

	/**
	 * The selection is stored before the event fires, so listeners that read the selected time see
	 * the pressed value.
	 */
	protected void onViewLongClick(Integer valueToString) {
		onNewValueSelected(valueToString);
		longClickEvent.fire();
	}


}
