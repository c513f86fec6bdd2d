/*
 * Lets the user pick which order types, border and service, the operations list shows. init builds
 * one checkbox per type, all checked, and subscribeToSharedObjects registers a filter on the
 * shared list filters. Every checkbox click or restore then asks those filters to run again. The
 * checked types are saved to the instance-state Bundle as enum names and restored by name.
 */
package ru.tt.taxionline.ui.accounting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.OrderOperation;
import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.common.SharedObjects;
import ru.tt.taxionline.ui.lists.FilteredListAspect;

public class AccountingOrders_OrderTypeFilterAspect extends FragmentAspect {
	private static final String StateKey = "ru.taxionline.tt.ui.accounting.AccountingOrders_OrderTypeFilterAspect.State";

	private LinearLayout viewGroup;
	/**
	 * Pairs a checkbox with the order type it toggles.
	 */
	private class FilterInfo {
		public CheckBox checkBox;
		public OrderOperation.OrderTypes orderType;
	}
	private List<FilterInfo> filters = new ArrayList<FilterInfo>();

	private final FilteredListAspect.Filter<OrderOperation> filter = new FilteredListAspect.Filter<OrderOperation>() {
		@Override
		public boolean filter(OrderOperation candidate) {
			// An operation passes when any checked box matches its type; with both boxes
			// unchecked, nothing passes.
			for (FilterInfo info : filters) {
				if (info.checkBox.isChecked() && candidate.getType() == info.orderType) {
					return true;
				}
			}
			return false;
		}		
	};
	
	/**
	 * Set in subscribeToSharedObjects; updateFilters dereferences it, so checkbox clicks and state
	 * restore must come after subscription.
	 */
	private FilteredListAspect.Filters<OrderOperation> listFilters;
	
	@Override
	protected void init() {
		viewGroup = (LinearLayout)getViewById(R.id.order_type_filter);
		createChildItems();
	}

	private void createChildItems() {
		viewGroup.removeAllViews();
		addFilterSwitchView(R.string.border, OrderOperation.OrderTypes.Border);
		addFilterSwitchView(R.string.service, OrderOperation.OrderTypes.Service);
	}

	private void addFilterSwitchView(int resId, OrderOperation.OrderTypes orderType) {
		CheckBox view = createFilterView(resId);
		FilterInfo info = new FilterInfo();
		info.orderType = orderType;
		info.checkBox = view;
		filters.add(info);
		viewGroup.addView(view);
	}
	
	private CheckBox createFilterView(int resId) {
		CheckBox view = (CheckBox) LayoutInflater.from(getContext().getActivity()).inflate(R.layout.accounting_orders_filter, null);
		// Every type starts checked, so before any click or restore all operations pass.
		view.setChecked(true);
		String title = getContext().getString(resId);
		view.setText(title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateFilters();
			}
		});
		return view;
	}

	protected void updateFilters() {
		listFilters.notifyFilterChanged();
	}

	protected OrderOperation.OrderTypes[] getActiveOrderTypes()  {
		ArrayList<OrderOperation.OrderTypes> result = new ArrayList<OrderOperation.OrderTypes>();
		for (FilterInfo info : filters) {
			if (info.checkBox.isChecked()) {
				result.add(info.orderType);
			}
		}
		// Sized to the checked count; for example, only Service checked gives a one-element array.
		OrderOperation.OrderTypes[] array = new OrderOperation.OrderTypes[result.size()];
		return result.toArray(array);
	}

	protected String[] getActiveOrderTypesAsStrings()  {
		OrderOperation.OrderTypes[] orderTypes = getActiveOrderTypes();
		String[] result = new String[orderTypes.length];
		for (int i = 0; i < orderTypes.length; i++) {
			result[i] = orderTypes[i].name();
		}
		return result;
	}

	protected void setActiveOrderTypes(OrderOperation.OrderTypes[] value)  {
		List<OrderOperation.OrderTypes> activeTypes = Arrays.asList(value);
		for (FilterInfo info : filters) {
			// Each box is checked exactly when its type appears in value; an empty array unchecks
			// both.
			boolean isActive = activeTypes.contains(info.orderType);
			info.checkBox.setChecked(isActive);
		}
		updateFilters();
	}

	protected void setActiveOrderTypesAsStrings(String[] value)  {
		OrderOperation.OrderTypes[] orderTypes = new OrderOperation.OrderTypes[value.length];
		for (int i = 0; i < value.length; i++) {
			// valueOf throws IllegalArgumentException for a name that is not an OrderTypes
			// constant.
			orderTypes[i] = OrderOperation.OrderTypes.valueOf(value[i]); 
		}
		setActiveOrderTypes(orderTypes);
	}
	
	@Override
	public void subscribeToSharedObjects(SharedObjects sharedObjects) {
		super.subscribeToSharedObjects(sharedObjects);
		listFilters = sharedObjects.get(FilteredListAspect.Filters.class);
		// Runs the filters at once so the list reflects the current checkbox states.
		listFilters.setFilter("by order type", filter);
		updateFilters();
	}
	
	@Override
	public void saveInstanceState(Bundle state) {
		super.saveInstanceState(state);
		// Example: with only Border checked, the saved value is the one-element array Border.
		state.putStringArray(StateKey, getActiveOrderTypesAsStrings());
	}

	@Override
	public void restoreInstanceState(Bundle state) {
		super.restoreInstanceState(state);
		if (state != null) {
			String[] orderTypes = state.getStringArray(StateKey);
			// A Bundle without this key leaves the checkboxes as they are.
			if (orderTypes != null) {
				setActiveOrderTypesAsStrings(orderTypes);
			}
		}
	}
	
}
