/*
 * Base list aspect for settings screens, where each row is built from a
 * CustomPreferenceViewDescription. The row's type chooses its layout and how it edits its
 * preference. Integers can be set through a cached select dialog or an inline radio group,
 * booleans through a checkbox, and sounds through the system ringtone picker. Separators show only
 * a title. Subclasses supply the select dialog and the radio variants. The sound pick returns
 * through onActivityResult, which uses the static currentItem set when the picker was opened.
 * Dialog state is saved and restored through the activity bundle.
 */
package ru.tt.taxionline.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.settings.Preference;
import ru.tt.taxionline.ui.controls.SingleValueSelectDialog;
import ru.tt.taxionline.ui.controls.ValueEditDialog;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.utils.StrIntTuple;

public abstract class CustomSettingsListAspect extends ListAspect<CustomPreferenceViewDescription> {

	@Override
	protected void init() {
		super.init();
		// Rows use several different layouts, so the adapter must know that views differ by type.
		adapter.setHasManyViewTypes(true);
	}
	
	@Override
	protected int getListViewId() {
		return R.id.simple_list_content;
	}

	@Override
	public int getListItemViewLayout(CustomPreferenceViewDescription item) {
		// Any type not listed here gets layout 0.
		int layout = item.type == PreferenceEditTypes.SelectInteger ? R.layout.preference_select_integer
				: item.type == PreferenceEditTypes.Checkbox ? R.layout.checkbox
				: item.type == PreferenceEditTypes.Separator ? R.layout.preference_separator
				: item.type == PreferenceEditTypes.RadioGroup ? R.layout.preference_radio_group
				: item.type == PreferenceEditTypes.SelectSound ? R.layout.preference_select_sound : 0;
		return layout;
	}

	@Override
	protected void updateListItemView(CustomPreferenceViewDescription item, View view) {
		if (item.type == PreferenceEditTypes.SelectInteger) {
			// These unchecked casts rely on each description pairing its type with a preference of
			// the matching value type.
			Preference<Integer> intPref = (Preference<Integer>)item.preference;
			updateListItemViewForSelectIntegerPreference(item, view, intPref);
		}
		else if (item.type == PreferenceEditTypes.SelectSound) {
			Preference<Uri> intPref = (Preference<Uri>)item.preference;
			updateListItemViewForSelectSoundPreference(item, view, intPref);
		}
		else if (item.type == PreferenceEditTypes.Checkbox) {
			Preference<Boolean> boolPref = (Preference<Boolean>)item.preference;
			updateListitemViewForCheckboxPreference(item, view, boolPref);
		}
		else {
			// Separators only show their title text and never read their preference.
			if (item.type == PreferenceEditTypes.Separator) {
				TextView textView = (TextView)view.findViewById(R.id.preference_separator_title);
				textView.setText(item.resId);
			}
			if (item.type == PreferenceEditTypes.RadioGroup) {
				Preference<Integer> intPref = (Preference<Integer>)item.preference;
				updateListItemViewForRadioGroupPreference(item, view, intPref);
			}
		}
	}
	
	/**
	 * Being static, this field is shared by every instance. It remembers which sound row opened
	 * the ringtone picker until onActivityResult handles the answer.
	 */
	private static CustomPreferenceViewDescription currentItem = null;
	
	private void updateListItemViewForSelectSoundPreference(final CustomPreferenceViewDescription item,
			final View view, final Preference<Uri> intPref) {
		TextView text1 = (TextView)view.findViewById(R.id.preference_title);
		TextView text2 = (TextView)view.findViewById(R.id.preference_value);
		text1.setText(item.resId);
		// The title starts as the no-sound text. It stays that way for a null value or a ringtone
		// that cannot be resolved.
		String title = getContext().getText(R.string.settings_sounds_for_events_no_sound).toString();
		final Uri value = intPref.getValue();
		if (value != null) {
			// A value equal to the preference default is shown with the default label, not the
			// ringtone's own title.
			if (value.equals(intPref.getDefaultValue())) {
				title = getContext().getText(R.string.settings_sounds_for_events_default).toString();
			}
			else {
				Ringtone ringtone = RingtoneManager.getRingtone(getContext(), value);
				if (ringtone != null) {
					title = ringtone.getTitle(getContext());
				}
			}
		}
		text2.setText(title);
		
    	view.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Выбор звука");
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, intPref.getDefaultValue());
    			// Passing the current value lets the picker start on the sound that is already
    			// selected.
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, value);
    			currentItem = item;
    			// This request code is the one onActivityResult checks before storing the picked
    			// URI.
    			getContext().startActivityForResult(intent, 5);
    		}
    	});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result received while a sound row is pending clears that row. Only an OK result with
		// request code 5 writes a value, so a cancel leaves the preference unchanged.
		if (currentItem != null) {
			Preference<Uri> preference = (Preference<Uri>)currentItem.preference;
			if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			    Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			    // A null pick is stored as null and shown afterwards as the no-sound title.
			    preference.setValue(uri);
			}
			currentItem = null;
		}
	}
	
	
	private void updateListitemViewForCheckboxPreference(final CustomPreferenceViewDescription item,
			final View view, final Preference<Boolean> boolPref) {

		final CheckBox checkBoxView = (CheckBox) view.findViewById(R.id.checkbox);
		// The listener is removed before setting the state. Otherwise, on a reused row view,
		// setChecked would fire the old listener and write this value into another row's
		// preference.
		checkBoxView.setOnCheckedChangeListener(null);
		checkBoxView.setChecked(boolPref.getValue());
		checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            final Preference<Boolean> preference =  boolPref;
 
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.setValue(isChecked);
            }
        });
				
		TextView textView = (TextView) view.findViewById(R.id.preference_title);
		textView.setText(item.resId);
		
		// A tap anywhere on the row toggles the box, and the box's listener then saves the value.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBoxView.toggle();
			}
		});
	}
	
	/**
	 * This marker identifies radio rows added by this class, so they can be told apart from the
	 * group's own children.
	 */
	private static final Object RADIO_ITEM_TAG = new Object();

	private void updateListItemViewForRadioGroupPreference(CustomPreferenceViewDescription item,
			View view, final Preference<Integer> intPref) {

		List<StrIntTuple> items = getValueVariantsForPreference(item, intPref);
		if (items != null) {
			ViewGroup group = (ViewGroup)view;
			// The loop runs backwards so that removing a child does not shift the indices still to
			// be checked. Only tagged rows are removed, which keeps a reused view from piling up
			// old options.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (group.getChildAt(i).getTag() == RADIO_ITEM_TAG) group.removeViewAt(i);
			}
			LayoutInflater inflater = getContext().getLayoutInflater();
			final List<RadioButton> buttons = new ArrayList<RadioButton>(items.size());
			// One shared listener gives single-choice behaviour. Checking a button unchecks the
			// others and stores the checked button's id as the value.
			CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						for (RadioButton rb : buttons) {
							if (!rb.equals(buttonView)) rb.setChecked(false);
						}
						intPref.setValue(buttonView.getId());
					}
				}
			};
			for (StrIntTuple variant : items) {
				View itemView = inflater.inflate(R.layout.preference_radio_item, group, false);
				itemView.setTag(RADIO_ITEM_TAG);
				TextView text1 = (TextView)itemView.findViewById(R.id.preference_title);
				text1.setText(variant.getT1());
				final RadioButton rb = (RadioButton)itemView.findViewById(R.id.radio_button);
				// The view id is set to the variant's integer, which the listener reads back as
				// the value. Example: variants ("A",1) and ("B",2) with value 2 start with B
				// checked; tapping A unchecks B and stores 1.
				rb.setId(variant.getT2());
				// The checked state is set before the listener is attached, so the initial state
				// is not saved back.
				rb.setChecked(variant.getT2() == intPref.getValue());
				rb.setOnCheckedChangeListener(checkListener);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rb.toggle();
					}
				});
				buttons.add(rb);
				group.addView(itemView);
			}
		}
	}

	private void updateListItemViewForSelectIntegerPreference(final CustomPreferenceViewDescription item,
			final View view, final Preference<Integer> intPref) {
		TextView text1 = (TextView)view.findViewById(R.id.preference_title);
		final TextView text2 = (TextView)view.findViewById(R.id.preference_value);
		text1.setText(item.resId);
		text2.setText(intPref.getValueStringRepresentation());
    	view.setOnClickListener(new View.OnClickListener() {
    		final Preference<Integer> preference =  intPref;
    		@Override
    		public void onClick(View v) {
    			@SuppressWarnings("unchecked")
    			ValueEditDialog<Integer> dialog = (ValueEditDialog<Integer>)valueEditDialogs.get(preference);
    			if (dialog == null) {
    				dialog = createSelectDialog(item, preference, text2);
    				valueEditDialogs.put(preference, dialog);
    			}
    			if (!dialog.isShowing()) dialog.show();
    		}
    	});
	}
	
	/**
	 * Builds a radio-list dialog from the parallel arrays titles and values. When titles is null,
	 * each value's own text is used. The current value is compared with equals, so the preference
	 * must hold a non-null value.
	 */
	protected SingleValueSelectDialog<Integer> createSelectIntegerDialog(final Preference<Integer> preference,
			final TextView summary, String title, String message, String key,
			final String[] titles, final Integer[] values) {
		return new SingleValueSelectDialog<Integer>(getContext(), title, message, key) {
			
			@Override
			protected void onNeedItems() {
				for (int i = 0; i < values.length; i++) {
					Integer value = values[i];
					addRadioButton(titles == null ? value.toString() : titles[i],
							value, preference.getValue().equals(value));
				}
			}
			
			@Override
			protected void initEditorView(View view) {
				super.initEditorView(view);
			}

			@Override
			protected void onNewValue(Integer value) {
				preference.setValue(value);
				int titleIndex = 0;
				// A linear search finds the first index whose value equals the chosen one, so that
				// the matching title can be shown in the summary.
				while (titleIndex < values.length) {
					if (values[titleIndex].equals(value)) break;
					titleIndex++;
				}
				summary.setText(titles == null ? value.toString() : titles[titleIndex]);
			}

			@Override
			protected void saveValueState(Bundle state, String key, Integer value) {
				state.putInt(key, value);
			}

			@Override
			protected Integer restoreValueFromSavedState(Bundle state, String key) {
				// If the key is absent, Bundle.getInt returns 0.
				return state.getInt(key);
			}
					
		};
	}
	
	/**
	 * This is keyed by preference and holds only dialogs that have already been opened, so only
	 * those take part in state saving.
	 */
	private final Map<Preference<?>, ValueEditDialog<?>> valueEditDialogs = new HashMap<Preference<?>, ValueEditDialog<?>>();
	
	/**
	 * Метод возвращает настроенный диалог для настроечного параметра типа Integer
	 * через рэдио-кнопки.
	 */
	protected abstract SingleValueSelectDialog<Integer> createSelectDialog(
			CustomPreferenceViewDescription item, Preference<Integer> preference, TextView summary);

	@Override
	public void saveInstanceState(Bundle state) {
		super.saveInstanceState(state);
		
		// Every cached dialog writes into the same bundle, so each one must use its own key.
		for (ValueEditDialog<?> dialog : valueEditDialogs.values()) {
			dialog.saveState(state);
		}
	}
	
	@Override
	public void restoreInstanceState(Bundle state) {
		super.restoreInstanceState(state);
		
		for (ValueEditDialog<?> dialog : valueEditDialogs.values()) {
			dialog.restoreState(state);
		}
	}
	
	/**
	 * Метод должен вернуть список вариантов значений для настроечного параметра.
	 * 
	 * @param item представление настроечного параметра
	 * @param preference настроечный параметр
	 */
	protected abstract List<StrIntTuple> getValueVariantsForPreference(
		CustomPreferenceViewDescription item, Preference<Integer> preference);
}
